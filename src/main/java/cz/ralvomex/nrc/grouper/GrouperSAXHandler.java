/*
 * Builds the grouper definition from a manual XML document by turning elements into calls on a
 * GrouperService set beforehand through setGrouperService. A node element opens a GrouperNode that
 * the following condition, stack and drg elements fill, and the node is registered when its
 * element closes. Lists with their items, and dg entries with their dginfo children, are collected
 * the same way and registered on close, while inputLinePart, proc, plus and manual elements go to
 * the service at once. The current node, list and diagnosis entry are each held in a single field,
 * so only one of each kind is open at a time.
 */
package cz.ralvomex.nrc.grouper;

import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.model.GrouperAppA;
import cz.ralvomex.nrc.grouper.model.GrouperLinePart;
import cz.ralvomex.nrc.grouper.model.GrouperNode;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Zpracovani SAX udalosti XML dokumentu definujicich manual.
 *
 */
public class GrouperSAXHandler extends DefaultHandler {
	/**
	 * Static, so calling setGrouperService on any instance changes the service for every handler;
	 * it has to be set before parsing, because the element handlers that store results call it.
	 */
	private static GrouperService grouperService;
	private final static String node = "node";
	private final static String condition = "condition";
	private final static String stack = "stack";
	private final static String drg = "drg";
	private final static String mdc = "mdc";
	private final static String list = "list";
	private final static String item = "item";
	private final static String dg = "dg";
	private final static String dginfo = "dginfo";
	private final static String inputLinePart = "inputLinePart";
	private final static String proc = "proc";
	private final static String manual = "manual";
	private final static String icd = "icd";
	private final static String plus = "plus";
	
	/**
	 * Created at the first list and cleared at each later one, so it holds only the items of the
	 * list currently being read.
	 */
	private LinkedList ll;
	private String listName;
	private GrouperAppA appA;
	private GrouperNode gn;
	
	public void setGrouperService(GrouperService service) {
		grouperService = service;
	}

	public void startElement(String nameSpaceURI, String localName,
		String qName, Attributes atts) throws SAXException {

		if (node.equals(qName)) {
			String nodeName = atts.getValue("name");
			gn = new GrouperNode(nodeName);
			// Any case of "Y" marks the root node; the service learns the root by its name here,
			// while the node itself is stored only when its element ends.
			if ("Y".equalsIgnoreCase(atts.getValue("rootNode"))) {
				gn.setRootNodeFlag(1);
				grouperService.setRootNode(nodeName);
			} else {
				gn.setRootNodeFlag(0);
			}
		}
		if (condition.equals(qName)) {
			String leftOperand = atts.getValue("leftOP");
			int operator = GrouperNode.txt2intOperator(atts.getValue("operator"));
			String rightOperand = atts.getValue("rightOP");
			
			String trueNodeName = atts.getValue("trueNode");
			String falseNodeName = atts.getValue("falseNode");
			gn.setNodeCondition(leftOperand, operator, rightOperand,
				trueNodeName, falseNodeName);
		}
		if (stack.equals(qName)) {
			// A stack element stores operator OP_STACK with only a false branch.
			gn.setNodeCondition(null, GrouperNode.OP_STACK, null, null, atts
				.getValue("falseNode"));
		}
		if (drg.equals(qName)) {
			// pokud chybi atribut drg, pouzit MDC + "000"
			if (null == atts.getValue("drg")) {
				gn.setNodeDrg(atts.getValue("mdc") + "000");
			} else {
				gn
					.setNodeDrg(atts
						.getValue("drg"));
			}
			// Only the exact string "true" sets CC; "TRUE" or a missing attribute gives false.
			if ("true".equals(atts.getValue("cc"))) {
				gn.setCC(true);
			} else {
				gn.setCC(false);
			}
		}
		if (list.equals(qName)) {
			listName = atts.getValue("name");
			if (ll == null) {
				ll = new LinkedList();
			} else {
				ll.clear();
			}
		}
		if (item.equals(qName)) {
			ll.add(atts.getValue("value"));
		}
		if (inputLinePart.equals(qName)) {
			try {
			// A missing startPos or length makes parseInt fail, while a missing arrayPcs or
			// arrayPcLen defaults to 0; any failure is rethrown as a SAXException naming the part
			// id, which stops the parse.
			GrouperLinePart glp = new GrouperLinePart(atts.getValue("id"),
				Integer.parseInt(atts.getValue("startPos")),
				Integer.parseInt(atts.getValue("length")),
				atts.getValue("format"),
				atts.getValue("type"),
				Integer.parseInt(
				(atts.getValue("arrayPcs") == null) ? "0" : atts
					.getValue("arrayPcs")),
				Integer.parseInt(
				(atts.getValue("arrayPcLen") == null) ? "0" : atts
					.getValue("arrayPcLen")),
				atts.getValue("desc"),
				atts.getValue("xmlName"));
			// The min, max and default range is applied only when defValue is given; min and max
			// on their own are ignored.
			if (atts.getValue("defValue") != null) {
				glp.setValueRange(atts.getValue("minValue"),
					atts.getValue("maxValue"),
					atts.getValue("defValue"));
			}
			grouperService.addInputLinePart(glp);
			} catch (Exception e) {
				Logger.info("ODCHYCENA Chyba pri SAXU" + e.toString());
				throw new SAXException("Chybna cast vstupni vety " + atts.getValue("id"), e);
			}
		}
		if (dg.equals(qName)) {
			// The entry collects its dginfo children and is passed to the service when the dg
			// element ends.
			appA = new GrouperAppA(atts.getValue("dg"), atts.getValue("cc"));
		}
		if (dginfo.equals(qName)) {
			appA.addDrg(atts.getValue("mdc"), atts.getValue("drg"));
		}
		if (proc.equals(qName)) {
			grouperService.addProcListAppB(atts.getValue("id"));
		}
		if (manual.equals(qName)) {
			grouperService.getGrouperDefinition().setVersion(
				atts.getValue("version"));
			grouperService.getGrouperDefinition().setSubversion(
				atts.getValue("subversion"));
		}
		if (plus.equals(qName)) {
			grouperService.addIcd(atts.getValue("dg"), atts.getValue("star"));
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (node.equals(qName)) {
			grouperService.addNode(gn);
			// Cleared after the node is handed to the service; the next node element creates a new
			// one.
			gn = null;
		}
		if (dg.equals(qName)) {
			grouperService.addDgListAppA(appA);
		}
		if (list.equals(qName)) {
			// Copies the collected items into an array before the next list element clears the
			// shared list.
			String[] array = new String[ll.size()];
			Iterator it = ll.iterator();
			int i = 0;
			while (it.hasNext()) {
				array[i] = (String)it.next();
				i++;
			}
			grouperService.addList(listName, array);
		}
	}
}
