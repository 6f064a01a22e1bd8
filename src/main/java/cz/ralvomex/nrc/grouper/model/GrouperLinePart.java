package cz.ralvomex.nrc.grouper.model;

import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * 
 * třída definující vstupní/výstupní části řádku zpracovávaného grouperem
 * 
 * 
 */
public class GrouperLinePart implements Serializable{

	/**
	 * Keep this value fixed, or serialized part definitions will no longer deserialize.
	 */
	static final long serialVersionUID = 8009911354690183350L;

	/** unikátní ID */
	private long Id = -1;

	/**
	 * ID grouper definice, do které je část řádku zařazena
	 */
	private long grouperDefinitionId;

	/**
	 * atribut obsahující identifikátor části řádku, tj. to co grouper algoritmus
	 * označuje jako např. "age in years, ageYears"
	 */
	private String partId;

	/**
	 * pozice začátku části v řádku
	 */
	private int partStartPos;

	/**
	 * délka části v řádku
	 */
	private int partLen;

	/**
	 * atribut obsahující formát části řádku. typicky N (number)
	 */
	private String partFormat;

	/**
	 * atribut obsahující datový typ části řádku. typicky Array (pole hodnot pro parsování)
	 */
	private String type;

	/**
	 * rozsah polí - počet prvků v případě, že se jedná o pole několika hodnot
	 */
	private int array_count;

	/**
	 * delka jednoho prvku pole
	 */
	private int array_length;

	/**
	 * popisný atribut nebo název části řádku
	 */
	private String description;

	/** minimální hodnota parsovaného prvku */
	private String minValue;

	/** maximální hodnota parsovaného prvku */
	private String maxValue;

	/** default hodnota parsovaného prvku */
	private String defValue;

	/** název atributu v XML */
	private String xmlAttributeName;

	/** definuje počet milisekund na jeden den */
	public final static long milisecondsInDay = 1000 * 60 * 60 * 24;

	// chybové hodnoty
	/** příznaky chyb diagnóz */
	public final static String LABEL_DGERRORS = "errdg";

	/** vygrouperovaná DRG skupina */
	public final static String LABEL_DRG = "drg";

	/** kód zjištěné chyby */
	public final static String LABEL_ERRORS = "error";

	/** příznaky chyb výkonů */
	public final static String LABEL_PROCERRORS = "errProc";

	/** date formát použitý v grouperu */
	public static final SimpleDateFormat grouperDateFormat = new SimpleDateFormat(
			"dd/MM/yyyy");
	
	/**
	 * metoda zkontroluje zakladni diagnozu dg
	 * 
	 * @param gd
	 * @param lineParts
	 */
	public static void checkBaseDg(GrouperService gd, Hashtable lineParts) {

		// A null code from the service means the base diagnosis is unknown. A missing "dg" part
		// gives a null lookup key.
		String baseDg = (String) lineParts.get("dg");

		// kontrola diagnozy dg
		// pokud nese dg =nenalezeno v AppA, nastavi se Grouper error = '08'
		// Grouper nenalezl BDG v Appendixu A k GROUPER manuálu
		if (gd.getAppAList(baseDg) == null)
			GrouperLinePart.setGrouperErrorState(lineParts,
					"08");
	}

	/**
	 * metoda zkontroluje priznak propusteni
	 * 
	 * @param lineParts
	 */
	public static void checkDischargeDisposition(Hashtable lineParts) {

		// Throws NullPointerException if the line definition has no "dischargeDisposition" part.
		String dischargeDisposition = ((String) lineParts
				.get("dischargeDisposition")).trim();

		// kontrola dischargeDisposition
		if (dischargeDisposition.length() != 0) {

			// Index of the significant character: 0 for one char, 1 for two chars with a '0'
			// prefix. Longer values still use index 0.
			int i = 0;

			// pokud je dischargeDisposition dvouznakovy, musi prvni znak byt "0"
			if (dischargeDisposition.length() == 2) {
				if (dischargeDisposition.charAt(0) != '0') {
					Logger.debug("Priznak propusteni nezacina znaky '0' nebo ' ', ale znakem |"
							+ dischargeDisposition.charAt(0) + "|");
					GrouperLinePart.setGrouperErrorState(lineParts,
							"05");
				}

				// chceme porovnavat druhy znak v retezci
				i = 1;
			}

			// pokud znak v retezci neni jeden z "012345678"
			if ("012345678".indexOf(dischargeDisposition.charAt(i)) < 0) {
				Logger.debug("Priznak stavu propusteni neni v rozsahu 0..8 |"
						+ dischargeDisposition.charAt(i)
						+ "|");
				GrouperLinePart.setGrouperErrorState(lineParts,
						"05");
			}

			// vezmi tu spravnou hodnotu
			lineParts.put("dischargeDisposition",
					dischargeDisposition.substring(i, i + 1));
		} else {
			GrouperLinePart.setGrouperErrorState(lineParts,
					"05");
			// A blank stored value keeps the output column one character wide.
			lineParts.put("dischargeDisposition", " ");
		}
	}

	/**
	 * metoda zkontroluje hodnotu pohlavi
	 * 
	 * @param lineParts
	 */
	public static void checkSex(Hashtable lineParts) {

		// pokud je hodnota pohlavi neplatna, nastav hodnotu na U
		// nastav flag grouper error.
		if (((String) lineParts.get("gender")).length() > 0) {
			// Only the first character is examined. Lowercase and digit forms are normalized to
			// the uppercase letters accepted below.
			switch (((String) lineParts.get("gender"))
					.charAt(0)) {
			case '0':
			case 'u':
				lineParts.put("gender", "U");
				break;
			case '1':
			case 'm':
				lineParts.put("gender", "M");
				break;
			case '2':
			case 'z':
			case 'Z':
			case 'f':
				lineParts.put("gender", "F");
				break;
			case '3':
			case 'i':
				lineParts.put("gender", "I");
				break;
			case 'F':
			case 'I':
			case 'M':
			case 'U':
				break;
			default:
				// An unknown code sets "04" but keeps the original value, unlike the empty case,
				// which stores "U".
				GrouperLinePart.setGrouperErrorState(lineParts,
						"04");
				;
			}
		} else {
			GrouperLinePart.setGrouperErrorState(lineParts,
					"04");
			lineParts.put("gender", "U");
		}

	}

	/**
	 * Expects ageDays and ageYears to hold integers, which parseInputLine always sets before this
	 * runs. A non-number here throws outside the try.
	 */
	public static void checkAge(Hashtable lineParts) {
		// proved kontrolu parametru vstupniho radku
		// zkontroluj ze hodnota vysledny vek v dnech je v rozmezi 0 az 365
		int dayAge = Integer.parseInt((String) lineParts.get("ageDays"));
		int yearAge = Integer.parseInt((String) lineParts.get("ageYears"));
		if (dayAge < 0 || yearAge <0 || dayAge>365 ) {
			Logger.debug("Vek v letech "+yearAge+" dny "+dayAge);
			GrouperLinePart.setGrouperErrorState(lineParts,"03");
		}

		// zkontroluj spravnost porodni vahy (pokud je vek < 28 dni)
		try {
			int weight = 0;
			// Birth weight is checked only for newborns under 28 days. Older patients never
			// trigger "06".
			if (yearAge == 0 && dayAge < 28) {
				Logger.debug("Parse porodni vahy xx"+lineParts.get("birthWeight")+"xx" );
				weight = Integer.parseInt((String)lineParts.get("birthWeight"));
			}
			Logger.debug("Porodni vaha prevedena do int-u" +Integer.toString(weight) );

			// The 100..9000 range shares the catch with a parse failure, so both outcomes store
			// 8999 and set "06".
			if (yearAge == 0 && dayAge < 28 && (weight < 100 || weight > 9000))
				throw new NumberFormatException();
		} catch (NumberFormatException ee) {
			Logger.debug("Chybna porodni vaha "
					+ lineParts.get("birthWeight"));
			// zkontroluj spravnost porodni vahy
			lineParts.put("birthWeight", "8999");
			GrouperLinePart.setGrouperErrorState(lineParts,
					"06");
		}
	}

	/**
	 * vypočítá věk v letech a dnech k datu přijetí
	 * 
	 * @param lineParts
	 */
	public static void computeAge(Hashtable lineParts) {

		// vypocitej stari v rocich a dnech
		// grouperError = '03'
		long dayAge = 0;
		// Example: birth 15/06/2000 and reception 10/03/2010 give 10 years at first. The shifted
		// birthday 15/06/2010 is after reception, so the age becomes 9 years. The last birthday is
		// then 15/06/2009, giving 268 days.
		int yearAge = 0;

		// vytvor objekt data nemocneho
		Calendar cBirthDay = new GregorianCalendar();
		// On a parse failure the calendar keeps the current time, and the age is still computed
		// from it.
		try {
			// parsuj datum narozeni nemocneho
			cBirthDay.setTime(grouperDateFormat.parse((String) lineParts
					.get("birthDate")));
		} catch (ParseException ee) {
			Logger.debug("Spatny format data narozeni "
					+ lineParts.get("birthDate"));
			GrouperLinePart.setGrouperErrorState(lineParts,
					"03");
		}

		// vytvor objekt data prijeti
		Calendar cAgeToDate = new GregorianCalendar();
		try {
			// parsuj datum prijeti
			cAgeToDate.setTime(grouperDateFormat.parse((String) lineParts
					.get("receptionDate")));
		} catch (ParseException ee) {
			Logger.debug("Spatny format data prijeti "
					+ lineParts.get("receptionDate"));
			Logger.error("Chyba pri prevodu data prijeti", ee);
			GrouperLinePart.setGrouperErrorState(lineParts,
					"03");
		}

		// vypocti vek v letech k datu prijeti
		yearAge = cAgeToDate.get(Calendar.YEAR)
				- cBirthDay.get(Calendar.YEAR);

		// posun datum narozeni v roce na aktualni datum (rok se nastavi na
		// shodny se zadanym datem prijeti)
		cBirthDay.add(Calendar.YEAR, yearAge);

		// pokud je datum narozeni aktualniho roce vetsi nez datum prijeti
		if (cBirthDay.after(cAgeToDate)) {
			// nastav vek v rocich o jednicku mensi
			yearAge -= 1;
			// a datum o jeden rok drive, tj. datum posledni narozeniny
			cBirthDay.add(Calendar.YEAR, -1);
		}

		// vypocti rozdil dnu ------------------------------------------
		long timeDiff = cAgeToDate.getTime().getTime()
				- cBirthDay.getTime().getTime();

		// pocet dni od posledni narozeniny (modulo 365), zaokrouhleny kvuli
		// posunu casu
		dayAge = (Math.round((double) timeDiff / milisecondsInDay) % 365);

		// pokud od posledni narozeniny uplynulo alespon 365 dni
		// a vek v letech je 0, nastav rok na 1
		if ((Math.round((double) timeDiff / milisecondsInDay) >= 365) && yearAge == 0) {
			// The day count is taken modulo 365, so 365 or more days with zero years still means
			// one year.
			yearAge = 1;
		}

		Logger.debug("Vypocteny vek " + yearAge + " let " + dayAge + " dnu");
		// vloz hodnoty do hashe
		lineParts.put("ageDays", Long
				.toString(dayAge));
		lineParts.put("ageYears", Long
				.toString(yearAge));

	}

	/**
	 * Same grow-and-store logic as setGrouperDgsErrorState. The array is put back because growing
	 * replaces it.
	 */
	private static void setGrouperProcsErrorState(Hashtable lineParts,
			int errProcPosition, char value) {
		Logger.debug("Chyba vykonu  " + errProcPosition + " hodnota " + value);

		// initialize char array or make it larger
		char[] errProcs = (char[]) lineParts
				.get(LABEL_PROCERRORS);
		if (errProcs.length < errProcPosition + 1) {
			Logger.debug("Roztazeni pole chyb z " + errProcs.length
					+ " na " + (errProcPosition + 1));
			char[] tempArr = new char[errProcPosition + 1];
			System.arraycopy(errProcs, 0, tempArr, 0, errProcs.length);
			errProcs = tempArr;
		}

		errProcs[errProcPosition] = value;

		lineParts.put(LABEL_PROCERRORS, errProcs);

	}

	/**
	 * Requires the "procs" part to be an "Array" part, which gives a String[].
	 */
	public static void checkProc(GrouperService gd, Hashtable lineParts) {

		// get procs[] part
		String[] procs = (String[]) lineParts.get("procs");

		for (int i = 0; i < procs.length; i++) {

			// pokud je prazdny string, vykon neni vyplnen, stvrdni chyby
			if (procs[i].trim().equals("")) {
				GrouperLinePart.setGrouperProcsErrorState(lineParts, i, ' ');
				// The first blank entry ends the list. Entries after it are not checked and keep
				// their initial flags.
				break;
			}

			// pokud neni nalezen v Appendixu B, stvrdni chybu '1'
			else if (gd.getAppB(procs[i]) == null) {
				// pokud neni vykon nalezen v Appendixu B
				Logger.debug("Nenalezeny vykon " + procs[i] + " v Appendixu B");
				GrouperLinePart.setGrouperProcsErrorState(lineParts, i, '1');
			} else {
				GrouperLinePart.setGrouperProcsErrorState(lineParts, i, '0');
			}
		}

	}

	/**
	 * Requires the "dgs2" part to be an "Array" part. The flags are '0' for found, '1' for missing
	 * and ' ' for the first blank entry.
	 */
	public static void checkDg(GrouperService gd, Hashtable lineParts) {

		// nacti pole diagnoz
		String[] dgs = (String[]) lineParts.get("dgs2");

		for (int i = 0; i < dgs.length; i++) {

			// pokud je prazdny string, diagnoza neni vyplnena, stvrdni chyby
			if (dgs[i].trim().equals("")) {
				GrouperLinePart.setGrouperDgsErrorState(lineParts, i, ' ');
				break;
			} else {
				// pokud neni diagnoza nalezena v Appendixu A
				if (gd.getAppAList(dgs[i]) == null) {
					GrouperLinePart.setGrouperDgsErrorState(lineParts, i, '1');
				} else {
					GrouperLinePart.setGrouperDgsErrorState(lineParts, i, '0');
				}
			}
		}

	}

	/**
	 * Overwrites one flag and puts the possibly enlarged array back into lineParts.
	 */
	public static void setGrouperDgsErrorState(Hashtable lineParts,
			int errDgPosition, char value) {

		// initialize char array or make it larger
		char[] errDgs = (char[]) lineParts.get(LABEL_DGERRORS);
		if (errDgs.length < errDgPosition + 1) {
			Logger.debug("Roztazeni pole chyb z " + errDgs.length
					+ " na " + (errDgPosition + 1));
			char[] tempArr = new char[errDgPosition + 1];
			System.arraycopy(errDgs, 0, tempArr, 0, errDgs.length);
			errDgs = tempArr;
		}

		errDgs[errDgPosition] = value;

		lineParts.put(LABEL_DGERRORS, errDgs);
		Logger.debug("Chyba dg  " + errDgPosition + " hodnota " + value);
	}

	// count los
	public static void computeLos(Hashtable lineParts) {
		// pokud jsou vyplnena data (alespon by mely) dopocitej LOS a age and
		// LOS atp.
		if (lineParts.get("releaseDate") != null
				&& lineParts.get("receptionDate") != null
				&& !((String) lineParts.get("releaseDate"))
						.equals("")
				&& !((String) lineParts.get("receptionDate")).equals("")) {

			Logger.debug("Výpoet LOS");

			Calendar cReleaseDate = new GregorianCalendar();
			Calendar cReceptionDate = new GregorianCalendar();

			// If either date fails to parse, that calendar stays at the current time, and the LOS
			// is still computed.
			try {
				// parsuj datum propusteni a prijeti
				cReleaseDate.setTime(grouperDateFormat
						.parse((String) lineParts
								.get("releaseDate")));

				cReceptionDate.setTime(grouperDateFormat
						.parse((String) lineParts
								.get("receptionDate")));
			} catch (ParseException ee) {
				Logger.debug("Spatny format data prijeti nebo propusteni");
				GrouperLinePart.setGrouperErrorState(lineParts,
						"03");
			}

			// Whole days plus one, so both end days count. For example, 01/03/2010 to 05/03/2010
			// gives 4 + 1 = 5. Rounded, so a daylight-saving change does not drop a day.
			long diffLOS = cReleaseDate.getTimeInMillis()
					- cReceptionDate.getTimeInMillis();
			long dayLOS = Math.round((double) diffLOS / GrouperLinePart.milisecondsInDay);
			lineParts.put("los", Long
					.toString(dayLOS+1));

		}

		long dayAge = 0;
		try {
			dayAge = Long.parseLong((String) lineParts.get("ageDays"));
		} catch (NumberFormatException e) {
			Logger.debug("Spatny format veku ve dnech");
			GrouperLinePart.setGrouperErrorState(lineParts,
					"03");

			lineParts.put("ageDays", "0");
			dayAge = 0;
		}

		// Used only when "los" is not a number. The fallback is then also stored.
		long dayLOS = 999;
		try {
			dayLOS = Long.parseLong((String) lineParts.get("los"));
		} catch (NumberFormatException e) {
			Logger.debug("Spatny format LOS");
			GrouperLinePart.setGrouperErrorState(lineParts,
					"03");

			lineParts.put("los", "999");
			dayLOS = 999;
		}

		// Computed as days of age + LOS + 1. For example, 268 + 5 + 1 = 274.
		lineParts.put("ageAndLos", Long
				.toString((dayAge + dayLOS+1)));


	}

	/**
	 * metoda nastavi chybovy stav grouperu
	 * 
	 * @param lineParts
	 * @param errorState
	 */
	public static void setGrouperErrorState(Hashtable lineParts,
			String errorState) {
		// The line has a single error slot, so each call replaces any earlier code.
		lineParts.put("error", errorState);
	}

	public String getXmlAttributeName() {
		return xmlAttributeName;
	}

	public void setXmlAttributeName(String xmlAttributeName) {
		this.xmlAttributeName = xmlAttributeName;
	}

	public GrouperLinePart() {
	}

	public GrouperLinePart(String partId, int partStartPos, int partLen,
			String partFormat, String type, int array_count, int array_length,
			String description) {
		this(partId, partStartPos, partLen, partFormat, type, array_count,
				array_length, description, null);
	}

	public GrouperLinePart(String partId, int partStartPos, int partLen,
			String partFormat, String type, int array_count, int array_length,
			String description, String xmlAttrName) {
		setPartId(partId);
		setPartStartPos(partStartPos);
		setPartLen(partLen);
		setPartFormat(partFormat);
		setType(type);
		setArray_count(array_count);
		setArray_length(array_length);
		setDescription(description);
		setXmlAttributeName(xmlAttrName);
	}

	public void setValueRange(String minValue, String maxValue, String defValue) {
		setDefValue(defValue);
		setMinValue(minValue);
		setMaxValue(maxValue);
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public long getGrouperDefinitionId() {
		return grouperDefinitionId;
	}

	public void setGrouperDefinitionId(long grouperDefinitionId) {
		this.grouperDefinitionId = grouperDefinitionId;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public int getPartStartPos() {
		return partStartPos;
	}

	public void setPartStartPos(int partStartPos) {
		this.partStartPos = partStartPos;
	}

	public int getPartLen() {
		return partLen;
	}

	public void setPartLen(int partLen) {
		this.partLen = partLen;
	}

	public String getPartFormat() {
		return partFormat;
	}

	public void setPartFormat(String partFormat) {
		this.partFormat = partFormat;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getArray_count() {
		return array_count;
	}

	public void setArray_count(int array_count) {
		this.array_count = array_count;
	}

	public int getArray_length() {
		return array_length;
	}

	public void setArray_length(int array_length) {
		this.array_length = array_length;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getDefValue() {
		return defValue;
	}

	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}

}
