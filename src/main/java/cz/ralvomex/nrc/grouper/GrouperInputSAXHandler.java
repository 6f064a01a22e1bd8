/*
 * Groups the records of an XML input document. For each pripad element, its attributes and the kod
 * values of its nested vk and v_dg elements are collected into one shared Hashtable of line parts.
 * That table is checked, grouped by GrouperService and written out as a pripadout element. The
 * element is started when a record opens and completed when it ends, so each record is written
 * with two println calls.
 */
package cz.ralvomex.nrc.grouper;

import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.model.GrouperLine;
import cz.ralvomex.nrc.grouper.model.GrouperLinePart;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Zpracovani SAX udalosti vstupniho souboru.
 */
public class GrouperInputSAXHandler extends DefaultHandler {
	PrintStream output;
	/**
	 * Reused for every record and cleared at each pripad start; drg, error, errdg and errProc are
	 * read back from this same table after grouping.
	 */
	Hashtable lineParts = new Hashtable();
	GrouperService gd;
	GrouperLine gl = new GrouperLine();
	/**
	 * Holds the procedure codes from vk and the secondary diagnosis codes from v_dg of the current
	 * record; both are cleared at each pripad start.
	 */
	Vector vkVector = new Vector();
	Vector dgVector = new Vector();
	
	public static final String space30 = "                               ";
	/**
	 * Konstruktor.
	 * @param gd sluzba grouperu s definici manualu
	 * @param outputFile vystup zgroupovanych pripadu
	 */
	public GrouperInputSAXHandler(GrouperService gd, PrintStream outputFile) {
		this.gd = gd;
		output = outputFile;
	}
	
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws org.xml.sax.SAXException {
		Logger.debug("Start elementu " + qName);
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals("pripad")) {
			//
			// zacatek noveho zaznamu
			//
			lineParts.clear();
			vkVector.clear();
			dgVector.clear();
			
			// napred hodnoty defaultni
			lineParts.put("drg", new String(new StringBuffer(5)));
			lineParts.put("error", "00");
			lineParts.put("errdg", (space30.substring(0, 14)).toCharArray());
			lineParts.put("errProc", (space30.substring(0, 15)).toCharArray());
			
			// Only attributes that are present are copied, so a key missing here stays absent from
			// the table during the checks.
			if (attributes.getValue("datpri") != null) {
				lineParts.put("receptionDate", attributes.getValue("datpri"));
			}
			if (attributes.getValue("datpro") != null) {
				lineParts.put("releaseDate", attributes.getValue("datpro"));
			}
			if (attributes.getValue("datnar") != null) {
				lineParts.put("birthDate", attributes.getValue("datnar"));
			}
			if (attributes.getValue("pohlavi") != null) {
				lineParts.put("gender", attributes.getValue("pohlavi"));
			}
			if (attributes.getValue("ukonceni") != null) {
				lineParts.put("dischargeDisposition", attributes
					.getValue("ukonceni"));
			}
			if (attributes.getValue("z_dg") != null) {
				lineParts.put("dg", attributes.getValue("z_dg"));
			}
			if (attributes.getValue("porvaha") != null) {
				lineParts.put("birthWeight", attributes.getValue("porvaha"));
			}
			// The start tag is left open here; endElement appends the result attributes and the
			// closing "/>".
			output.println("<pripadout id=\"" + escapeXml(attributes.getValue("id")) + "\"");
		}
		
		if (qName.equals("vk")) {
			vkVector.add(attributes.getValue("kod"));
		}
		if (qName.equals("v_dg")) {
			dgVector.add(attributes.getValue("kod"));
		}
	}

	public void endElement(String uri, String localName, String qName)
		throws org.xml.sax.SAXException {
		if (qName.equals("pripad")) {
			//
			// konec zaznamu, vlastni zpracovani
			//
			try {
				// dgs2 is built before the main diagnosis is appended, so it holds only the v_dg
				// codes, while dgs holds those codes followed by the z_dg value.
				lineParts.put("procs",
					(String[]) vkVector.toArray(new String[] {}));
				lineParts.put("dgs2",
					(String[]) dgVector.toArray(new String[] {}));
				dgVector.add(lineParts.get("dg"));
				lineParts.put("dgs",
					(String[]) dgVector.toArray(new String[] {}));
				
				// The derived values and checks all act on the same table that setLineParts then
				// hands to the reused GrouperLine before groupLine runs.
				GrouperLinePart.computeAge(lineParts);
				GrouperLinePart.computeLos(lineParts);
				GrouperLinePart.checkAge(lineParts);
				GrouperLinePart.checkSex(lineParts);
				GrouperLinePart.checkDischargeDisposition(lineParts);

				GrouperLinePart.checkBaseDg(gd, lineParts);
				GrouperLinePart.checkDg(gd, lineParts);
				GrouperLinePart.checkProc(gd, lineParts);
				gl.setLineParts(lineParts);
				Logger.debug("Pred zagroupovanim");
				gd.groupLine(gl, "");
				Logger.debug("Po zagroupovani zapis do XML");
				// The error fields are stored as char arrays and trimmed, so an unchanged default
				// of 14 spaces becomes an empty dgerrors attribute.
				output.println(" drg=\"" + lineParts.get("drg") + "\""
					+ " err=\"" + lineParts.get("error") + "\"" + " dgerrors=\"" + 
						(new String((char [])lineParts.get("errdg"))).trim() + "\"" + 
						" procerrors" 
						+ "=\"" + (new String((char [])lineParts.get("errProc"))).trim() + "\"" + " ver=\"" 
						+ gd.getGrouperDefinition().getVersion()  
						+ "\"/>");
			} catch (GrouperException ex) {
				Logger.error("GrouperException v endElement " + ex.toString());
				// Wrapping the exception in SAXException stops the parse, and the caller in
				// Grouper logs it.
				throw new org.xml.sax.SAXException(ex);
			}
		}
	}

	/**
	 * Nahradi znaky se zvlastnim vyznamem v XML atributu entitami.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first, so the entities added for < and the quote are not
		// escaped again; for a&"b the result is a&amp;&quot;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
