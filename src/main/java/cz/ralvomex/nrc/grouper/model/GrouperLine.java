package cz.ralvomex.nrc.grouper.model;

import cz.ralvomex.nrc.grouper.GrouperSetup;
import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Nese informace o jedne radce souboru Grouperu
 * 
 * <p>Radka se rozparsuje podle definic GrouperLinePart ziskanych ze sluzby. Hodnoty jednotlivych casti
 * radky vraci metoda getLinePartValue. Vysledne DRG se nastavi metodou setDRG a vystupni radka se sestavi
 * v metode getOutputLine.</p>
 * <p>Z data narozeni a data prijeti se vypocte vek v letech a dnech, z data prijeti a propusteni delka
 * hospitalizace (LOS).</p>
 * 
 */
public class GrouperLine {
	
	public static final String LABEL_DRG = "drg";
	public static final String LABEL_ERRORS = "error";
	public static final String LABEL_DGERRORS = "errdg";
	public static final String LABEL_PROCERRORS = "errProc";

    /**
     * String odpovidajici miste kde ve vysledne radce pripadne vznikne chyba pro kazdou z jednotl. dg
     */
    public static final String space30 = "                               ";
    /**
     * Format datumu ve vstupni radce.
     */
    public static final SimpleDateFormat grouperDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * 86 400 000 ms; the int product fits, so the multiplication does not overflow.
     */
    private static final long milisecondsInDay = 1000*60*60*24;
    
    /** Obsahuje hashmapu part objektu rozparsovane vstupni radky. Ta se pouzije pri vypoctu vysledku a zaslani 
     * radky do vystupu
     */
    Hashtable lineParts = new Hashtable();
    
    /**
     * Raw input line, padded with spaces to at least 268 characters by parseInputLine.
     */
    String line;


    
    /**
     * Vypocita vystupni radku na zaklade vstupni radky a zadanych hodnot.
     * 
     * <p>Vystup tvori prvnich 268 znaku vstupni radky, verze grouperu, DRG doplnene mezerami na 5 znaku,
     * chybovy kod radky a chybove priznaky diagnoz a vykonu.</p>
     * 
     * @param gs - 		Objekt GrouperService potrebny k ziskani verze grouperu
     * @return	vystupni radka s vyslednymi informacemi
     * @throws GrouperException
     */
    public String getOutputLine(GrouperService gs)
		throws GrouperException {
    	//jen cast radky
    	StringBuffer outputLine = new StringBuffer(line.substring(0, 268));

    	//verze
    	outputLine.append(gs.getGrouperDefinition().getVersion());
    	
    	//drg
        outputLine.append(((String)getLinePartValue(LABEL_DRG)+"     ").substring(0,5));
        
        //errors
        outputLine.append((String)getLinePartValue(LABEL_ERRORS));
        
        //errors on dg
        outputLine.append(new String((char[])getLinePartValue(LABEL_DGERRORS)));
        outputLine.append(new String((char[])getLinePartValue(LABEL_PROCERRORS)));
        
        return outputLine.toString();
    }
    

    /**
     * Rozparsuje vstupni radku podle definic GrouperLinePart ze sluzby, vypocte LOS a vek
     * a zkontroluje hodnoty radky.
     * 
     * @param inputLine			vstupni radka
     * @param gd				objekt GrouperService s definicemi casti radky a ciselniky pro kontrolu
     */
    public void parseInputLine(String inputLine, GrouperService gd)
	    throws GrouperException {
    	// Each call resets all state, so one instance can be reused for successive lines.
    	line = inputLine;
    	    	
    	//vycistim hashtable s hodnotama
    	lineParts.clear();

    	//vytvorim prvky kam se ukladaji vysledky, tyto zde vzdy budou
        lineParts.put("drg", new String(new StringBuffer(5)) );
        lineParts.put("error", "00" );
        // 14 diagnosis flags and 15 procedure flags, all blank until set.
        lineParts.put("errdg", space30.substring(0, 14).toCharArray() );
        lineParts.put("errProc", space30.substring(0, 15).toCharArray() );

        /**
         * Vycisti zasobnik uzlu stromu grouperu.
         */
        gd.getNode(gd.getRootNodeName()).clearNodeStack();
        

        //kratsi radku doplnim mezerami a oznacim chybou
        if (inputLine.length() < 268) {
        	// Only the last error code set survives, so later checks on the same line overwrite
        	// this "02".
        	setGrouperErrorState("02");
    		for (int i=line.length(); i<268; i++) {
    			line += " ";
    		}        	
    	}

    	Logger.debug("Delka vstupni vety je "+line.length());

    	//regular parsing
    	for (Enumeration e = gd.getGrouperLinePartEnumeration();e.hasMoreElements();) {
    		GrouperLinePart glp = (GrouperLinePart)e.nextElement();
    		if ("Array".equalsIgnoreCase(glp.getType())) {
    			//pole
    			String[] partArray = new String [glp.getArray_count()];
    			
    			Logger.debug("Cteni pole "+glp.getPartId()+
    					" se zacatkem " + glp.getPartStartPos()+
    					" a delkou "+glp.getPartLen()+
    					" s poctem prvku "+glp.getArray_count()+
    					" o delce "+glp.getArray_length()
    				);
    			for (int j=0;j<glp.getArray_count();j++) {
    				// Part positions are 1-based; element j starts at start-1 + j*elementLength,
    				// e.g. start 100, length 6 gives offsets 99, 105, 111.
    				int startPos = glp.getPartStartPos()-1+j*glp.getArray_length();
    				Logger.debug(glp.getDescription()+"  "+startPos+" hodnota "+line.substring(startPos, startPos+glp.getArray_length()).trim() );
    				partArray[j] = line.substring(startPos, startPos+glp.getArray_length()).trim();
    			}
    			lineParts.put(glp.getPartId(), partArray);
    		} else {
    			//prosta polozka
    			String value = line.substring(glp.getPartStartPos()-1, glp.getPartStartPos()-1+glp.getPartLen()).trim();
    			
    			
   				if ("N".equals(glp.getPartFormat())) {
    				//kontrola numerickeho obsahu
    				Logger.debug("Kontrola numerickeho formatu prvku "+glp.getDescription());
    				// An empty numeric field passes; only non-empty text that Integer.parseInt
    				// rejects sets "01".
    				if (!value.trim().equals("")) {
						try {
							Integer.parseInt(value.trim());
						} catch (NumberFormatException ee) {
							Logger.debug("Chybna numericka polozka "+value);
							setGrouperErrorState("01");
						}
					}
    			}

    			
    			lineParts.put(glp.getPartId(), value);
    		}
    	}

        // vypocet delky hospitalizace (LOS)
        if ( lineParts.get("los") != null) {
            if ( ((String)lineParts.get("los")).trim().equals("")) {
                // A blank LOS becomes "9999" and is overwritten below only when both dates are
                // present.
                lineParts.put("los", "9999");
                setGrouperErrorState("02");
            }
            if (lineParts.get("releaseDate") != null &&
            	lineParts.get("receptionDate") != null) {
                Logger.debug("V\u010f\u017c\u02ddpo\u010f\u017c\u02ddet LOS");
                Calendar cReleaseDate = new GregorianCalendar();
                Calendar cReceptionDate = new GregorianCalendar();
            	// If either date fails to parse, its calendar keeps the current time and LOS is
            	// still computed from it.
            	try {
					cReleaseDate.setTime(grouperDateFormat.parse((String)lineParts.get("releaseDate")));
					cReceptionDate.setTime(grouperDateFormat.parse((String)lineParts.get("receptionDate")));
				} catch (ParseException ee) {
					setGrouperErrorState("03");
					Logger.error("Chyba p\u010f\u017c\u02ddi p\u010f\u017c\u02ddevodu data p\u010f\u017c\u02ddijet\u010f\u017c\u02dd nebo propu\u010f\u017c\u02ddt\u010f\u017c\u02ddn\u010f\u017c\u02dd", ee);
				}
		    	long diffLOS = cReleaseDate.getTimeInMillis() - cReceptionDate.getTimeInMillis();
		    	//dny, zaokrouhleno kvuli posunu casu
		    	long dayLOS = Math.round((double) diffLOS/milisecondsInDay);
		    	//den prijeti se zapocitava
	            lineParts.put("los", Long.toString(dayLOS+1));
            }
        }
        
    	Logger.debug("LOS "+lineParts.get("los"));

        //vypocet veku
    	long dayAge = 0;
    	int yearAge = 0;
    	
        // Age is computed from the dates when both exist; otherwise ageDays and ageYears must
        // already be parts of the line, or parsing throws.
        if ( lineParts.get("birthDate") != null && lineParts.get("receptionDate") != null) {
            Calendar cBirthDay = new GregorianCalendar();
            //chybne datum narozeni oznacim chybou
            try {
            	cBirthDay.setTime(grouperDateFormat.parse((String)lineParts.get("birthDate")));
            } catch (ParseException ee) {
            	setGrouperErrorState("03");
            }

            Calendar cAgeToDate = new GregorianCalendar();

            try {
            	cAgeToDate.setTime(grouperDateFormat.parse((String)lineParts.get("receptionDate")));
            } catch (Exception ee) {
            	setGrouperErrorState("03");
            	Logger.error("Chyba pri prevodu data prijeti", ee);
            }

			//jen kalendarove roky
			yearAge = cAgeToDate.get(Calendar.YEAR) - cBirthDay.get(Calendar.YEAR);

            //posunu datum narozeni o roky veku, pokud narozeniny v roce prijeti jeste nebyly, ubere se rok
   			cBirthDay.add(Calendar.YEAR, yearAge);
    		if (cBirthDay.after(cAgeToDate)) {
    		    cBirthDay.add(Calendar.YEAR, -1);
    		    yearAge--;
    		}
  	        long timeDiff = cAgeToDate.getTime().getTime() - cBirthDay.getTime().getTime();
    
    		//ziskam zbyvajici dny od poslednich narozenin (zaokrouhleno kvuli posunu casu)
    		dayAge = Math.round((double) timeDiff/milisecondsInDay)%365;
    		if (Math.round((double) timeDiff/milisecondsInDay) >= 365 && yearAge == 0) {
    			//alespon 365 dni zivota se pocita jako 1 rok
    			yearAge = 1;
    		}
			Logger.debug("Vypocteny vek "+yearAge+" let "+dayAge+" dnu");
            lineParts.put("ageDays", Long.toString(dayAge));
            lineParts.put("ageYears", Long.toString(yearAge));
        } else {
        	dayAge = Integer.parseInt(((String)lineParts.get("ageDays")).trim());
        	yearAge = Integer.parseInt(((String)lineParts.get("ageYears")).trim());
        }

        /**
         * Kontroluje, jestli hodnoty veku jsou rozumne.
         */

        if (inputLine.length() < 268) {
    		setGrouperErrorState("09");
    	}
        
        // An unparsable date can leave a negative age, which is flagged here.
        if ((dayAge < 0 || yearAge < 0) || (dayAge > 365)) {
    		setGrouperErrorState("03");
        }
        
        /**
         * <p>
         * Kontroluje hodnotu porodni vahy pro vek mensi nez 28 dni, nevhodna je<br>
         * 1. hodnota, ktera neni cislo<br>
         * 2. hodnota mimo rozsah <100;9000><br>
         *
         * </p>
         */
        try {
        	int weight = 0;
        	// Birth weight is checked only for newborns under 28 days; for others weight stays 0
        	// and the range test is skipped.
        	if (yearAge == 0 && dayAge < 28) {
        		Logger.debug("Parse porodni vahy xx"+lineParts.get("birthWeight")+"xx");
        		// The value was already trimmed during parsing; an empty or non-numeric value
        		// throws and lands in the catch.
        		weight = Integer.parseInt((String)lineParts.get("birthWeight"));
        	}
    		Logger.debug("Porodni vaha prevedena do int-u"+Integer.toString(weight));

        	if (yearAge == 0 && dayAge < 28 &&
	   				(weight < 100 || weight > 9000)) {
        		throw new NumberFormatException();
        	}
        } catch (NumberFormatException ee) {
        	Logger.debug("Chybna porodni vaha "+lineParts.get("birthWeight"));
          // An invalid newborn weight is replaced by 8999 and flagged "06".
          lineParts.put("birthWeight", "8999");
          setGrouperErrorState("06");
        }

        //kontrola pohlavi, musi byt jedno z povolenych
        if (((String)lineParts.get("gender")).length()>0) {
            switch (((String)lineParts.get("gender")).charAt(0)) {
                    case '1':
                    case 'm':
                    	lineParts.put("gender", "M");
                        break;
        
                	case '2':
                    case 'f':
                	case 'Z':
                	case 'z':
                        lineParts.put("gender", "F");
                    	break;
                    case '0':
                    case 'u':                        
                        lineParts.put("gender", "U");
                        break;
                    case 'i':
                    case '3':
                        lineParts.put("gender", "I");
                        break;
                    case 'F':
                    case 'I':
                    case 'M':
                    case 'U':
                        break;
                    default:
                        setGrouperErrorState("04");
                        break;
            }
        } else {
        	setGrouperErrorState("04");
        	lineParts.put("gender", "U");
        }

        /**
         * Kontroluje priznak stavu propusteni.
         * Dvouznakovy priznak musi zacinat znakem '0', platna hodnota je 0..8.
         */
        String dischargeDisposition = ((String)lineParts.get("dischargeDisposition")).trim();
        if (dischargeDisposition.length()!=0) {
            int i=0;
            // A two-character value must start with '0' and the second character is checked; a
            // single character is checked as is. Longer values only have their first character
            // checked.
            if (dischargeDisposition.length()==2) {
                if (dischargeDisposition.charAt(0)!='0') {
                	Logger.debug("Priznak propusteni nezacina znaky '0' nebo ' ', ale znakem |"+dischargeDisposition.charAt(0)+"|");
                    setGrouperErrorState("05");
                }
                i=1;
            }
            if ("012345678".indexOf(dischargeDisposition.charAt(i))<0) {
            	Logger.debug("Priznak stavu propusteni neni v rozsahu 0..8 |"+dischargeDisposition.charAt(i)+"|");
                setGrouperErrorState("05");
            }
            // The stored value is always one character.
            lineParts.put("dischargeDisposition", dischargeDisposition.substring(i, i+1));
        } else {
            setGrouperErrorState("05");
            lineParts.put("dischargeDisposition", " ");
        }


        /**
         * Kontrola, zda hlavni a vedlejsi diagnozy existuji v Appendixu A a vykony v Appendixu B.
         */
        //hlavni dg
        String baseDg = (String)lineParts.get("dg");
        // A null lookup means the main diagnosis is not in Appendix A.
        if ( gd.getAppAList(baseDg) == null ) {
            setGrouperErrorState("08");
        }

        //vedlejsi diagnozy
        String[] dgs = (String [])lineParts.get("dgs2");
        int i;

        // Scanning stops at the first blank diagnosis, which gets a blank flag, so entries after a
        // gap are not checked. More than 14 entries would overrun the flag array.
        for (i=0; i<dgs.length; i++) {
     	   	  	if (dgs[i].trim().equals("")) {
     	   	  		setGrouperDgsErrorState(i, ' ');
     	   	  		break;
     	   	  	}

     	   	  	if ( gd.getAppAList(dgs[i]) == null) {
                    setGrouperDgsErrorState(i, '1');
                } else {
                	setGrouperDgsErrorState(i, '0');
                }

        }


        //procs
        String[] procs = (String [])lineParts.get("procs");

        // Same rule as diagnoses: stop at the first blank; more than 15 procedures would overrun
        // the flag array.
        for (i=0; i<procs.length; i++) {
     	   	  	if (procs[i].trim().equals("")) {
     	   	  		setGrouperProcsErrorState(i, ' ');
     	   	  		break;
     	   	  	}

     	   	  	if ( gd.getAppB(procs[i]) == null) {
     	   	  	 Logger.debug("Nenalezeny vykon "+procs[i]+" v Appendixu B");
                    setGrouperProcsErrorState(i, '1');
                } else {
                	setGrouperProcsErrorState(i, '0');
                }


        }
        /**
         * Provede modifikaci hlavni DG pokud je potreba.
         * Hlavni dg se zmeni, jestli v tabulce NOVAM50D spada do nejake kategorie a zaroven
         * odpovidajici diagnoza je mezi vedlejsimi diagnozami => ta se stane hlavni dg.
         */
        if (GrouperSetup.getInstance().getCanChangeBaseDg()) {
	        //kontrola novych kategorii
	        String alterDg = gd.getGrouperDiags().dgIsIn((String)lineParts.get("dg"), (String [])lineParts.get("dgs2"));
	
	        String[] dgs2 = null;
	        // The swapped-in diagnosis is blanked in both dgs2 and dgs so it is not counted twice
	        // as a secondary diagnosis.
	        if (alterDg != null) {
	        	Logger.debug("Zamena hlavni DG za "+alterDg);
	            dgs2 = (String [])lineParts.get("dgs2");
	            for (i=0; i<dgs2.length; i++) {
	                if (dgs2[i].equals(alterDg)) dgs2[i] = "";
	            }
	            // dgs - uprava pole kvuli spravnemu vypoctu
	            dgs = (String [])lineParts.get("dgs");
	
	            for (i=0; i<dgs.length; i++) {
	            	// Assumes a "dgs" array part exists whenever a swap happens.
	            	if (dgs[i].equals(alterDg)) dgs[i] = "";
	            }
	            lineParts.put("dgs2", dgs2);
	            lineParts.put("dgs", dgs);
	            
	            // Only the main diagnosis changes; the error flags set above still describe the
	            // original secondary diagnoses.
	            lineParts.put("dg", alterDg);
	        }
        }
    }


    /**
     * Nastavi tabulku casti radky (napr. z XML vstupu), ze ktere se radka grupuje.
     */
    public void setLineParts(Hashtable lineParts) {
        this.lineParts = lineParts;
    }

    public static GrouperLinePart getLinePart(String name, GrouperService gd) {
    	return gd.getInputLinePart(name);
    }
    
    
    /**
     * Vraci hodnotu casti radky jako object.
     * 
     * @param partName
     * @return Object String pro jednoduche polozky, String[] pro pole, char[] pro chybove priznaky
     * @throws GrouperException
     */
    public Object getLinePartValue(String partName) throws GrouperException {
    	// Returns null for a part that was not defined or not yet parsed.
    	return lineParts.get(partName);
    }

    /**
     * Nastavi hodnotu DRG ve vysledne vete. 
     * 
     * @param drg
     */
    public void setDRG(String drg) {
        lineParts.put(LABEL_DRG, drg);
    }
    
    /**
     * Nastavi error stav vety (00, 01, 02,...,09).
     * 
     * @param errorState
     */
    private void setGrouperErrorState(String errorState) {
        lineParts.put(LABEL_ERRORS, errorState);
    }

    
    private void setGrouperDgsErrorState(int errDgPosition, char value) {
        char [] errDgs = (char[])lineParts.get(LABEL_DGERRORS);
        // The array is changed in place, so the put stores the same reference again.
        errDgs[errDgPosition] = value;
        lineParts.put(LABEL_DGERRORS, errDgs);
    }

    private void setGrouperProcsErrorState(int errProcPosition, char value) {
        char [] errProcs = (char[])lineParts.get(LABEL_PROCERRORS);
        errProcs[errProcPosition] = value;
        lineParts.put(LABEL_PROCERRORS, errProcs);
    }


}
