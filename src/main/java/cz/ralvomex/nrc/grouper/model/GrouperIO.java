package cz.ralvomex.nrc.grouper.model;

import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Trida predstavujici vstupni nebo vystupni radek
 * 
 * 
 */
public class GrouperIO {
	/**
	 * Blank text from which parseInputLine cuts the diagnosis and procedure flags.
	 */
	public static final String space30 = "                               ";

	private String line;

	/**
	 * vrati jednu cast vstupniho nebo vystupniho radku podle atributu partId
	 * 
	 * @param id
	 * @param gd grouper definice obsahujici jake elementy radku se maji cist ci
	 *            zapisovat
	 * @return
	 */
	public static GrouperLinePart getLinePart(String id, GrouperService gd) {
		// Delegates to the service's input part definitions. The definition here does not depend
		// on the state of any line.
		return gd.getInputLinePart(id);
	}

	/** definice vstupnich nebo vystupnich casti radku */
	private Hashtable lineParts = new Hashtable();

	/**
	 * Never assigned in this class. The parse and output methods receive their service as a
	 * parameter instead.
	 */
	GrouperService gd;

	/**
	 * Replaces the table by reference, so later parsing clears and fills the table the caller
	 * passed in.
	 */
	public void setLineParts(Hashtable lineParts) {
		this.lineParts = lineParts;
	}

	/**
	 * vrati hodnotu v rozparsovane casti radku
	 * 
	 * @param partName
	 * @return
	 */
	public Object getLinePartValue(String partName) throws GrouperException {
		// Values are a String for scalar parts, a String[] for "Array" parts and a char[] for the
		// two error-flag parts.
		return lineParts.get(partName);
	}

	/**
	 * vytahne zpracovana data a chyby s lineParts a vytvori vysledny radek
	 * 
	 * @return
	 * @throws GrouperException
	 */
	public String getOutputLine(GrouperService gs) throws GrouperException {
		// The first 268 input characters are echoed unchanged, and the results are appended after
		// them. With a 5-char DRG, a 2-char error code, 14 diagnosis flags and 15 procedure flags,
		// the line is 268 + version length + 36 characters. Requires parseInputLine to have run,
		// because that pads line to 268.
		StringBuffer outputLine = new StringBuffer(line.substring(0, 268));

		// nastav verzi grouperu
		outputLine.append(gs.getGrouperDefinition().getVersion());

		// skupina nemocnych
		outputLine.append(((""+getLinePartValue(GrouperLinePart.LABEL_DRG)) + "     ")
				.substring(0, 5));

		// chyby grouperu
		outputLine.append((String) getLinePartValue(GrouperLinePart.LABEL_ERRORS));

		// chybne vstupy z dg
		outputLine.append(new String((char[]) getLinePartValue(GrouperLinePart.LABEL_DGERRORS)));

		// chyby z procs
		outputLine.append(new String((char[]) getLinePartValue(GrouperLinePart.LABEL_PROCERRORS)));

		// The flag arrays can grow beyond 14 or 15 chars when more items are checked, which
		// lengthens the line.
		return outputLine.toString();
	}

	/**
	 * rozparsuje vstupni radek do lineParts, dopocita vek a LOS a zkontroluje
	 * jednotlive casti radku.
	 * 
	 * @param inputLine ze vstupniho souboru
	 * @param gd grouper definice s nastavenim, kde cist jednotlive elementy
	 *            vstupni radky
	 */
	public void parseInputLine(String inputLine, GrouperService gd)
			throws GrouperException {

		// Kept for getOutputLine, which copies its first 268 characters.
		line = inputLine;
		// One instance is reused across lines, so values from the previous line must not survive.
		lineParts.clear();

		// inicializuj odpovidajici sloupce vystupni vety na "nevyplnene"
		lineParts.put(GrouperLinePart.LABEL_DRG,new String(new StringBuffer(5)));
		// "00" is the no-error state. Any later check overwrites it with its own code, so the last
		// failing check decides what is written.
		lineParts.put(GrouperLinePart.LABEL_ERRORS,"00");
		
		// 14 blank diagnosis flags. Flags not reached by checkDg stay blank.
		lineParts.put(GrouperLinePart.LABEL_DGERRORS,space30.substring(0,14).toCharArray());
		// 15 blank procedure flags.
		lineParts.put(GrouperLinePart.LABEL_PROCERRORS,space30.substring(0,15).toCharArray());
		
		// inicializovat zasobnik stavu grouperu, aby se vzdycky provadelo
		// hledani v DRG listu
		gd.getNode(gd.getRootNodeName()).clearNodeStack();

		// pokud neni delka vstupniho radku minimalni (tj. 268 znaku),
		// doplnjej se mezerami (nastavi se GORUP ERROR = '09')
		if (inputLine.length() < 268) {
			// Set before padding. A later check can overwrite "09", and it is set again after all
			// the part reads.
			GrouperLinePart.setGrouperErrorState(lineParts, "09");
			for (int i = line.length(); i < 268; i++)
				line += " ";
		}
		// After padding, the length is at least 268.
		Logger.debug("Delka vstupni vety je " + line.length());

		// Every part must fit inside the padded line, or substring throws
		// StringIndexOutOfBoundsException. Start positions are 1-based.
		Enumeration e = gd.getGrouperLinePartEnumeration();
		// iteruj vsechny casti radku definovane v grouper definici

		while (e.hasMoreElements()) {
			GrouperLinePart glp = (GrouperLinePart) e.nextElement();

			// pokud jde o pole, tj. ma type = "Array", zacne cte od StartPos po
			// array_count intervalu o delce array_length
			if ("Array".equalsIgnoreCase(glp.getType())) {
				// vytvor pole prvku typu String
				String[] partArray = new String[glp.getArray_count()];

				Logger.debug("Cteni pole " + glp.getPartId()
						+ " se zacatkem " + glp.getPartStartPos()
						+ " a delkou " + glp.getPartLen()
						+ " s poctem prvku " + glp.getArray_count()
						+ " o delce " + glp.getArray_length());

				// projed prvky pole
				for (int j = 0; j < glp.getArray_count(); j++) {
					// An element j starts at the 1-based start plus j element lengths. For
					// example, start 100 with length 7 gives offsets 99, 106 and 113 for j = 0, 1,
					// 2.
					int startPos = glp.getPartStartPos() - 1 + j
							* glp.getArray_length();

					Logger.debug(glp.getDescription() + "  " + startPos
							+ " hodnota "
							+ line.substring(startPos,
									startPos + glp.getArray_length()).trim());

					partArray[j] = line.substring(startPos,
							startPos + glp.getArray_length()).trim();
				}
				// Elements are trimmed, so an empty element is "" and checkDg and checkProc see it
				// as the end of the list.
				lineParts.put(glp.getPartId(), partArray);
			} else {
				String value = line.substring(
						glp.getPartStartPos() - 1,
						glp.getPartStartPos() - 1 + glp.getPartLen()).trim();

				if ("N".equals(glp.getPartFormat())) {
					Logger.debug("Kontrola numerickeho formatu prvku "
							+ glp.getDescription());
					// zkontroluj, jestli jde o cislo, jinak se nastavi Grouper Error = 01
					if (!value.trim().equals("")) {
						try {
							// The value is parsed only to validate it. The text is stored, not the
							// number.
							Integer.parseInt(value.trim());
						} catch (NumberFormatException ee) {
							Logger.debug("Chybna numericka polozka " + value);
							GrouperLinePart.setGrouperErrorState(lineParts, "01");
						}
					}
				}
				// Numeric parts are stored even when invalid. Only the error code records the
				// failure.
				lineParts.put(glp.getPartId(), value);
			}
		}

		// dopocitej vek v letech a dnech
		if (((String) lineParts.get("birthDate")).length() != 0
				&& ((String) lineParts.get("receptionDate"))
						.length() != 0) {
			// Needs both dates present, because computeAge parses both.
			GrouperLinePart.computeAge(lineParts);
		} else {
			// The 999 day age is above 365, so checkAge later reports "03" for a line without
			// dates.
			lineParts.put("ageDays", "999");
			lineParts.put("ageYears", "999");
			lineParts.put("ageAndLos", "9999");
		}

		if (((String)lineParts.get("los")).length() == 0
				&& ((String) lineParts.get("los")).trim().equals("")) {

			// The fallback value is overwritten when computeLos can work from the two dates.
			lineParts.put("los", "9999");
			GrouperLinePart.setGrouperErrorState(lineParts,	"02");
			GrouperLinePart.computeLos(lineParts);
		}

		// Runs in every case, because it also derives ageAndLos from ageDays and los.
		GrouperLinePart.computeLos(lineParts);

		Logger.debug("LOS " + lineParts.get("los"));

		// kontrola delky vstupniho radku
		// pokud neni delka vstupniho radku minimalni (tj. 268 znaku),
		// nastavi se GROUPER ERROR = '09'
		if (inputLine.length() < 268)
			GrouperLinePart.setGrouperErrorState(lineParts,
					"09");

		// dopocitej a zkontroluj vek ve dnech nebo letech
		GrouperLinePart.checkAge(lineParts);

		// zkontroluj pohlavi pacienta
		GrouperLinePart.checkSex(lineParts);

		// zkontroluj priznak propusteni
		GrouperLinePart.checkDischargeDisposition(lineParts);

		// zkontroluj zakladni diagnozu
		GrouperLinePart.checkBaseDg(gd, lineParts);

		// zkontroluj diagnozy
		GrouperLinePart.checkDg(gd, lineParts);

		// zkontroluj vykony nemocneho
		GrouperLinePart.checkProc(gd, lineParts);

	}

	/**
	 * nastavi drg zaznam z Hashtable
	 * 
	 * @param drg
	 */
	public void setDRG(String drg) {
		// Overwrites the blank DRG placeholder that getOutputLine pads or cuts to 5 chars.
		lineParts.put(GrouperLinePart.LABEL_DRG, drg);
	}

	/**
	 * znovu vytvori prazdnou tabulku casti radku
	 */
	public void GrouperIO() {
		// Declared void, so this is an ordinary method and not a constructor. New objects get
		// their table from the field initializer.
		lineParts = new Hashtable();
	}
}
