/*
 * Holds a DRG grouping definition in memory and groups input lines against it. The definition is
 * made of nodes, sorted value lists, input line parts, appendix A diagnosis records, appendix B
 * procedure codes, diagnoses and a definition object that names the root node. It is either loaded
 * from the stores when the service is built, or rebuilt by SAX-parsing an XML file whose handler
 * calls the add methods, and then saved to a zip archive in the grouper home directory. Grouping
 * starts at the root node and calls each node's eval to get the next node name until it reaches a
 * node carrying a DRG, which gets a CC digit appended. Grouping calls wait in 100 ms steps while
 * an XML definition is being read.
 */
package cz.ralvomex.nrc.grouper.service;

import cz.ralvomex.nrc.grouper.GrouperSAXHandler;
import cz.ralvomex.nrc.grouper.GrouperSetup;
import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.exception.GrouperStoreException;
import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.model.GrouperAppA;
import cz.ralvomex.nrc.grouper.model.GrouperDefinition;
import cz.ralvomex.nrc.grouper.model.GrouperDiags;
import cz.ralvomex.nrc.grouper.model.GrouperLine;
import cz.ralvomex.nrc.grouper.model.GrouperLinePart;
import cz.ralvomex.nrc.grouper.model.GrouperNode;
import cz.ralvomex.nrc.grouper.store.GrouperAppAStore;
import cz.ralvomex.nrc.grouper.store.GrouperAppBStore;
import cz.ralvomex.nrc.grouper.store.GrouperDefinitionStore;
import cz.ralvomex.nrc.grouper.store.GrouperDiagsStore;
import cz.ralvomex.nrc.grouper.store.GrouperLinePartStore;
import cz.ralvomex.nrc.grouper.store.GrouperListStore;
import cz.ralvomex.nrc.grouper.store.GrouperNodeStore;
import cz.ralvomex.nrc.grouper.store.GrouperStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class GrouperService implements Serializable{
	
	private static final long serialVersionUID = -2214234404863427612L;

	/**
	 * The single instance is created eagerly at class load and is reachable only through
	 * getInstance, because the constructor is private.
	 */
	private static GrouperService service = new GrouperService();
	/**
	 * Reused by the string overload of groupLine and read by getInputLinePartValue, so that method
	 * always reflects the line most recently parsed from a string.
	 */
	GrouperLine gl = new GrouperLine();

// Hash obsahujici jednotlive nody
	private Hashtable nodeTable;
// Hash obsahujici jednotlive Slistkz ke klicovani
	private Hashtable listTable;
	/**
	 * Keeps list names in insertion order for saveTable; adding the same name twice appends it
	 * again, while listTable keeps only the last values.
	 */
	private ArrayList listNames;
// Hash obsahujici jednotlive vstupni hodnoty
	private Hashtable inputLine;
// Hash obsahujici vsechny pouzite diagnozy
	private Hashtable dgListAppA;
	/**
	 * Maps a procedure code to the marker "a"; only whether a key is present matters, since
	 * getAppB returns null for unknown codes.
	 */
	private Hashtable procListAppB;
	private GrouperDiags diags;
	private GrouperDefinition definition;
	
	/**
	 * Volatile so that grouping threads polling isReadingDefinition see the value set by the
	 * thread reading the XML.
	 */
	private volatile boolean readingDefinition;

	/**
	 * Empty tables from reset are kept if the definition store is not initialized, because init
	 * then returns before loading anything.
	 */
	private GrouperService() {
		reset();
		if (null == GrouperSetup.getInstance().getXmlFileName()) {
			init();
		}
	}

	public static GrouperService getInstance() {
		return service;
	}
	
	public void printStat(){
		Logger.info("Statistika GrouperDefinition");
		Logger.info("nodeTable  "+nodeTable.size());
		Logger.info("listTable  "+listTable.size());
		Logger.info("inputLine  "+inputLine.size());
		Logger.info("dgListAppA "+dgListAppA.size());
		Logger.info("dgListAppB "+procListAppB.size());
		Logger.info("diags "+diags.size());
	}
	
	public void save() throws GrouperStoreException {
		try {
			Logger.debug("Otevreni souboru s definici grouperu "+
					GrouperSetup.getInstance().getGrouperHome()+File.separator+GrouperStore.ARCHIVE_NAME);
		// Any archive already at this path is overwritten, because FileOutputStream truncates an
		// existing file.
		FileOutputStream dest = new FileOutputStream(GrouperSetup.getInstance().getGrouperHome()+
				File.separator+GrouperStore.ARCHIVE_NAME);
		CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
		// Every store writes its own entries into the one zip archive; finish and close must
		// follow the last write or the jar is incomplete. Errors are logged and rethrown.
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
		
		GrouperAppAStore.getInstance().save(out, dgListAppA);
		GrouperAppBStore.getInstance().save(out, procListAppB);
		GrouperNodeStore.getInstance().save(out, nodeTable);
		GrouperListStore.getInstance().saveTable(out, listNames, listTable);
		GrouperLinePartStore.getInstance().save(out, inputLine);
		GrouperDiagsStore.getInstance().save(out, diags);
		GrouperDefinitionStore.getInstance().save(out, definition);

		out.finish();
		out.close();
		}catch(Exception e){
			Logger.error("Chyba pri ulozeni definice.", e);
			throw new GrouperStoreException("Chyba pri ulozeni definice.", e);
		}
		
	}
	/**
	 * Sorts the caller's array in place before storing it; searchList depends on this because it
	 * uses binary search. An empty array would later be treated by getList as a list that is not
	 * yet loaded.
	 */
	public void addList(String listName, String[] listValues){
		Arrays.sort(listValues);
		listTable.put(listName, listValues);
		listNames.add(listName);
	}

	/**
	 * Empty list and appendix tables make the first searchList, getAppAList or getAppB call load
	 * them from the stores.
	 */
	public void reset() {
		nodeTable = new Hashtable(800);
		listTable = new Hashtable(500);
		listNames = new ArrayList(500);
		inputLine = new Hashtable(20);
		dgListAppA = new Hashtable(13000);
		procListAppB = new Hashtable(1200);
		diags = new GrouperDiags();
		definition = new GrouperDefinition();
		readingDefinition = false;
	}
	
	public void init() {
		readingDefinition = false;
		if (!GrouperDefinitionStore.getInstance().isInitialized()){
			return;
		}

		// seznamy a appendixy A/B se nacitaji az pri prvnim pouziti
		definition = (GrouperDefinition) GrouperDefinitionStore.getInstance().load();
		inputLine = (Hashtable) GrouperLinePartStore.getInstance().load();
		nodeTable = (Hashtable) GrouperNodeStore.getInstance().load();
		diags = (GrouperDiags) GrouperDiagsStore.getInstance().load();
	}
	
	/**
	 * The tables are not cleared here, so the handler's entries are added on top of the current
	 * ones unless reset was called first. The stores are put back into read mode only when parsing
	 * and saving both succeed, but the reading flag is always cleared in finally, so waiting
	 * grouping calls can go on.
	 */
	public synchronized void readXMLDefinitionManual(File xmlFile)
			throws GrouperException {
		setReadingDefinition(true);
		try {
			GrouperAppAStore.getInstance().initWriteMode();
			GrouperAppBStore.getInstance().initWriteMode();
			GrouperDefinitionStore.getInstance().initWriteMode();
			GrouperLinePartStore.getInstance().initWriteMode();
			GrouperListStore.getInstance().initWriteMode();
			GrouperNodeStore.getInstance().initWriteMode();
			GrouperDiagsStore.getInstance().initWriteMode();
			
			GrouperSAXHandler gsh = new GrouperSAXHandler();
			gsh.setGrouperService(GrouperService.getInstance());
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// externi entity se nenacitaji
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = factory.newSAXParser();

			// Parsing never passes gsh, the handler that was just wired to this service; it hands
			// the parser a fresh handler instead, which writes into this service too because the
			// handler's service field is static.
			FileInputStream xmlStream = new FileInputStream(xmlFile);
			try {
				sp.parse(xmlStream, new GrouperSAXHandler());
			} finally {
				xmlStream.close();
			}
			
			this.save();
			
			GrouperAppAStore.getInstance().initReadMode();
			GrouperAppBStore.getInstance().initReadMode();
			GrouperDefinitionStore.getInstance().initReadMode();
			GrouperLinePartStore.getInstance().initReadMode();
			GrouperListStore.getInstance().initReadMode();
			GrouperNodeStore.getInstance().initReadMode();
			GrouperDiagsStore.getInstance().initReadMode();
		} catch (SAXException e) {
			e.printStackTrace();
			throw new GrouperException("Chyba pri saxovani SAXException", e);
		} catch (ParserConfigurationException ee) {
			throw new GrouperException("Chyba pri saxovani ParserConfiguration");
		} catch (FileNotFoundException e) {
			throw new GrouperException("Chyba pri saxovani FileNotFound "
					+ xmlFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw new GrouperException("Chyba pri saxovani IOException");
		} catch (GrouperStoreException e) {
			throw new GrouperException("Chyba pri praci s archivem definice.", e);
		}finally{
			setReadingDefinition(false);
			
		}
	}

	/**
	 * Not synchronized. An interrupt during the wait is logged and the loop goes on, so it ends
	 * only when the flag clears. Example: root "A" evaluates to "B", and B carries DRG "0101" with
	 * CC on; if computeCC returns 3, the line gets "01013". If eval returns null, the loop ends
	 * without setting a DRG.
	 */
	public void groupLine(GrouperLine gline, String lineId)
			throws GrouperException {
		while (this.isReadingDefinition()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Logger.error("Preruseno cekani na nacteni definice.", e);
			}
		}
		
		String gnName = getRootNodeName();
		// bez nactene definice nebo korenoveho uzlu nelze groupovat
		GrouperNode gn = (gnName == null) ? null : getNode(gnName);
		if (gn == null) {
			throw new GrouperException("Nenalezen uzel s nazvem " + gnName);
		}
		gn.clearNodeStack();
		Logger.debug("Vyrazim z uzlu "+gnName);
		while (gnName != null) {
			gn = getNode(gnName);
			if (gn == null) {
				throw new GrouperException("Nenalezen uzel s nazvem " + gnName);
			}

			// jsem v koncovem uzlu, tady vracim skupinu
			if (gn.isDRGNode() != null) {
				String mojeDRG = gn.isDRGNode();
				if(gn.getCC()){
					// The int from computeCC is appended as decimal text, so a CC of 2 adds "2".
					mojeDRG += computeCC(gline);
				}else{
					mojeDRG += "0";
				}
				gline.setDRG(mojeDRG);
				return;
			}

			gnName = gn.eval(gline, this);
			Logger.debug("Pokracuji na uzel "+gnName);
		}

	}

	/**
	 * readXMLDefinitionManual is synchronized on the same instance, so this method cannot start
	 * while that runs, and the reverse also holds.
	 */
	public synchronized String groupLine(String inputLine, String lineId) throws GrouperException {
		while (this.isReadingDefinition()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Logger.error("Preruseno cekani na nacteni definice.", e);
			}
		}
		// The shared field gl is reused for every call; the method is synchronized, so concurrent
		// string-based grouping calls run one after another.
		gl.parseInputLine(inputLine, this);

		groupLine(gl, lineId);

		return gl.getOutputLine(GrouperService.getInstance());

	}

	/**
	 * Starts at 1 and raises the result to the highest appendix A CC among secondary diagnoses. A
	 * diagnosis is skipped if it is blank, equals the main diagnosis, or appears in list "AppC
	 * <dg>" that contains the main diagnosis. It returns at once when a CC above 2 is found.
	 * Example: CCs 2 then 3 give 2, then 3 with an early return. Codes missing from appendix A are
	 * only logged. A non-integer cc makes parseInt throw NumberFormatException.
	 */
	private int computeCC(GrouperLine line) throws GrouperException {
		int ret = 1;

		// This local array hides the diags field of the same name.
		String[] diags = (String[]) line.getLinePartValue("dgs");

		String dg = (String) line.getLinePartValue("dg");

		for (int i = 0; i < diags.length; i++) {
			if (!diags[i].trim().equals("") && !(diags[i].equals(dg))
					&& !(getInstance().searchList("AppC " + diags[i].trim(), dg))) {
				
				GrouperAppA appA = getInstance().getAppAList(diags[i]);
				if (appA == null) {
					Logger.debug("Nenalezena diagnoza "+diags[i]+" v Appendixu A");
				}else{
					Logger.debug("Pro DG "+diags[i]+" mam CC="+appA.getCc());
					int dgCC = Integer.parseInt(appA.getCc());

					if (dgCC > ret) {
						ret = dgCC;
					}
					if (dgCC > 2) {
						return ret;
					}

				}
				
			}

		}
		return ret;
	}
	
	public GrouperDiags getGrouperDiags(){
		return diags;
	}

	/**
	 * An empty array stored under a name marks a list whose values have not been loaded; it is
	 * replaced from the store and cached. An unknown name returns null.
	 */
	private String[] getList(String listName) {
		String[] list = (String[]) listTable.get(listName);
		if(null != list && list.length == 0 ){
			list = (String[]) GrouperListStore.getInstance().loadElement(listName);
			listTable.put(listName, list);
		}
		return list;
		
	}
	
	/**
	 * Loads the whole table from the store when it is empty, then binary-searches the sorted
	 * array. Example: for ["A10","B20","C30"], "B20" is found at index 1 and gives true, while
	 * "B21" yields a negative insertion point and gives false.
	 */
	public boolean searchList(String listName, String searchValue) throws GrouperException {
		
		if (listTable.isEmpty()){
			listTable = (Hashtable) GrouperListStore.getInstance().load();
		}
		String[] list = getList(listName);
		if (list == null){
			return false;
		}
		if (Arrays.binarySearch(getList(listName), searchValue) >= 0){
			return true;
		}else{
			return false;
		}		
	}
	
	public void addNode(GrouperNode grouperNode) {
		nodeTable.put(grouperNode.getNodeName(), grouperNode);
	}

	public void addInputLinePart(GrouperLinePart glp) {
		inputLine.put(glp.getPartId(), glp);
	}
	
	public void addIcd(String dg, String star){
		diags.add(dg, star);
	}

	public int getInputLinePartCount() {
		return inputLine.size();
	}

	public Enumeration getGrouperLinePartEnumeration() {
		return inputLine.elements();
	}

	/**
	 * Reads from gl, not from a GrouperLine passed to the other groupLine overload.
	 */
	public Object getInputLinePartValue(String name) throws GrouperException {
		return gl.getLinePartValue(name);
	}
	
	public GrouperLinePart getInputLinePart(String name){
		return (GrouperLinePart) inputLine.get(name);
	}

	public void setRootNode(String rootNodeName) {
		definition.setRootNode(rootNodeName);
	}

	public String getRootNodeName() {
		return definition.getRootNode(); 
	}

	public Enumeration getNodeEnumeration() {
		return nodeTable.elements();
	}

	public Enumeration getListKeysEnumeration() {
		return listTable.keys();
	}

	public GrouperNode getNode(String nodeName) {
		return (GrouperNode) nodeTable.get(nodeName);
	}
	
	public void addDgListAppA(GrouperAppA appA) {
		dgListAppA.put(appA.getDg(), appA);
	}

	/**
	 * Replaces the empty table with the one loaded from the store on first use, then looks up by
	 * diagnosis code; unknown codes return null.
	 */
	public GrouperAppA getAppAList(String dg) {
		if (dgListAppA.isEmpty()){
			dgListAppA = (Hashtable) GrouperAppAStore.getInstance().load();
		}
		return (GrouperAppA) dgListAppA.get(dg);
	}

	public String getAppB(String proc) {
		if (procListAppB.isEmpty()){
			procListAppB = (Hashtable) GrouperAppBStore.getInstance().load();
		}
		return (String) procListAppB.get(proc);
	}

	public void addProcListAppB(String proc) {
		procListAppB.put(proc,"a");
	}
	
	public GrouperDefinition getGrouperDefinition(){
		return definition;
	}

	public boolean isReadingDefinition() {
		return readingDefinition;
	}

	/**
	 * Only readXMLDefinitionManual sets this, to true at its start and to false in its finally
	 * block.
	 */
	private void setReadingDefinition(boolean readingDefinition) {
		this.readingDefinition = readingDefinition;
	}

}
