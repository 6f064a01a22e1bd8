/*
 * Runs the grouper from the command line. After a Java version check it stores the options in the
 * GrouperSetup singleton and validates them. It then opens input and output, using standard input
 * and output when no file is named, and can load a manual definition from XML into the
 * GrouperService singleton. With an installer name it packs the program classes into a jar and
 * builds an installer. Input is grouped only when neither an XML definition nor an installer name
 * is given, either line by line or, with the XML input option, through GrouperInputSAXHandler, and
 * each setup or loading failure ends the process with a nonzero exit code.
 */
package cz.ralvomex.nrc.grouper;

import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.exception.GrouperSetupException;
import cz.ralvomex.nrc.grouper.log.Logger;
import cz.ralvomex.nrc.grouper.model.GrouperLine;
import cz.ralvomex.nrc.grouper.service.GrouperArchiverService;
import cz.ralvomex.nrc.grouper.service.GrouperInstallerService;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import jargs.gnu.CmdLineParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Hlavni trida pro spusteni Grouperu.
 *
 */
public class Grouper {
    /**
     * Funkce pro zgroupovani radku. Vracena hodnota je radek zgroupovaneho vstupu.
     * 
     * @param inputLine vstupni radek
     * @param lineId identifikacni nazev radku (muze byt poradove cislo radku)
     * @return String se zgroupovanym radkem
     * @throws GrouperException
     */
    public String groupLine(final String inputLine, final String lineId) throws GrouperException {
        // Delegates to the shared GrouperService singleton, so the result depends on whatever
        // manual that service already holds; nothing is set up or loaded here.
        return GrouperService.getInstance().groupLine(inputLine, lineId);
    }
	/**
	 * Each failing stage calls System.exit: 2 for options that cannot be parsed, 0 after help or
	 * the version option, and 1 for setup, file, definition or installer errors.
	 */
	public static void main(final String[] args) {
		//
		// kontrola verze Java
		//
		final String javaVersion = System.getProperties().getProperty("java.version");
		// MAX_VALUE stands for any version string without the 1.x form, so such a runtime always
		// passes the check below.
		int secondPlace = Integer.MAX_VALUE;
		// od Javy 9 nema verze tvar "1.x" a minimalni verzi vzdy splnuje
		if (javaVersion.startsWith("1.")) {
			// Takes the text between the first and second dot: for "1.8.0_201" that is "8", for
			// "1.3.1" it is "3".
			secondPlace = Integer.parseInt(javaVersion.substring(
				javaVersion.indexOf('.') + 1, javaVersion.indexOf('.', javaVersion
					.indexOf('.') + 1)));
		}
		// Only a 1.x runtime with a minor number below 4 gets here; with "1.3.1" the message shows
		// 3 and the run ends with code 1.
		if (secondPlace < 4) {
			System.err.println("Spu\u0161t\u011bno pod verz\u00ed Java " + javaVersion + " " + secondPlace);
			System.err.println("Minim\u00e1ln\u00ed pot\u0159ebn\u00e1 verze je 1.4");
			System.err
				.println("Program bude ukon\u010den. Pokud m\u00e1te nainstalov\u00e1nu pot\u0159ebnou verzi Javy,\nupravte pros\u00edm nastaven\u00ed prom\u011bnn\u00e9 prost\u0159ed\u00ed PATH \nnebo dopl\u0148te cestu k t\u00e9to verzi do spou\u0161t\u011bc\u00edho skriptu");
			System.exit(1);
		}

		//
		// Logger
		//
		Logger.setOut(System.err);
		// Normal and error messages both go to standard error, which leaves standard output free
		// for grouped results when no output file is named.
		Logger.setErr(System.err);
		// prvotni nastaveni urovne logovani
		GrouperSetup.getInstance().setVerboseMode(1);
		// Verbose mode was set to 1 just above, so these startup messages appear before the -t
		// option has been read.
		Logger.info("Verze Java Runtime " + javaVersion);
		Logger.infoTimestamped("Zahajuji zpracovani");

		//
		//Zpracovat citani parametru
		//
		final CmdLineParser parser = new CmdLineParser();
		// Options are only declared here; their values are read after parse, and an option that
		// was not given yields null from getOptionValue.
		final CmdLineParser.Option verbose = parser.addIntegerOption('t', "trasovani");
		final CmdLineParser.Option help = parser.addBooleanOption('h', "napoveda");
		final CmdLineParser.Option xmlFileName = parser
			.addStringOption('x', "xml-definice");
		final CmdLineParser.Option inputFileName = parser.addStringOption('i',
			"vstupni-soubor");
		final CmdLineParser.Option outputFileName = parser.addStringOption('o',
			"vystupni-soubor");
		final CmdLineParser.Option jarFileName = parser.addStringOption('a',
			"instalacni-soubor");
		final CmdLineParser.Option version = parser.addBooleanOption('v', "verze-grouperu");
		
		// Switches input handling from plain text lines to XML records processed by
		// GrouperInputSAXHandler.
		final CmdLineParser.Option xmlInputFormat = parser.addBooleanOption('X', "xml-input");

		try {
			// An unknown option or a bad value, such as a non-integer after -t, logs the parser
			// message and the usage and ends the run with code 2.
			parser.parse(args);
		} catch (final CmdLineParser.OptionException e) {
			Logger.error(e.getMessage());
			printUsage();
			System.exit(2);
		}
		// Help takes precedence over every other option: usage is printed and the run ends with
		// code 0 before anything is stored in the setup.
		Boolean h = (Boolean) parser.getOptionValue(help);
		if (null != h && h.booleanValue()) {
			printUsage();
			System.exit(0);
		}
		
		// xml soubor
		GrouperSetup.getInstance()
			.setXmlFileName((String) parser.getOptionValue(xmlFileName));
		
		// jeste neotevirat, pouze nastavit nazev
		GrouperSetup.getInstance().setInputFileName(
			(String) parser.getOptionValue(inputFileName));
		
		// jeste neotevirat, pouze nastavit nazev
		GrouperSetup.getInstance().setOutputFileName(
			(String) parser.getOptionValue(outputFileName));
		GrouperSetup.getInstance()
			.setJarFileName((String) parser.getOptionValue(jarFileName));
		
		// A missing -X is treated as false, which selects the plain line format.
		Boolean boolXmlFileFormat = (Boolean)parser.getOptionValue(xmlInputFormat);
		
		if (boolXmlFileFormat == null)
			boolXmlFileFormat = Boolean.FALSE;
		
		if (boolXmlFileFormat.booleanValue()) {
			GrouperSetup.getInstance().setInputFileFormat(GrouperSetup.XML_FORMAT);
		} else {
			GrouperSetup.getInstance().setInputFileFormat(GrouperSetup.PLAIN_FORMAT);
			
		}
		Boolean versionOption = (Boolean) parser.getOptionValue(version);

		// Set to false for every command-line run before validate checks the setup.
		GrouperSetup.getInstance().setCanChangeBaseDg(false);
		
		// Any nonzero -t level, such as 5, becomes verbose mode 1; no option or 0 gives mode 0,
		// replacing the startup value set earlier.
		Integer verboseLevel = (Integer) parser.getOptionValue(verbose);
		if (null == verboseLevel || verboseLevel.intValue() == 0) {
			GrouperSetup.getInstance().setVerboseMode(0);
		} else {
			GrouperSetup.getInstance().setVerboseMode(1);
		}
		
		// validace nastaveni
		try {
			// An incomplete setup is reported by GrouperSetupException; the run then stops with
			// code 1 without logging a message at this point.
			GrouperSetup.getInstance().validate();
		} catch (GrouperSetupException gse) {
			// v pripade nekompletniho nastaveni skutecne nepokracuji
			System.exit(1);
		}
				
		//
		// write info
		//
		Logger.info("Pouzivam nasledujici parametry:");
		Logger.info(GrouperSetup.getInstance().info());
		
		//
		// jiz konecne zacit zpracovat
		//
		LineNumberReader inputFile = null;
		// These flags mark the standard streams, so the cleanup code never closes System.in or
		// System.out.
		boolean inputSysIn = false;
		PrintStream outputFile = null;
		boolean outputSysOut = false;
		File xmlFile = null;
		// One GrouperLine is reused for every plain input line, and each line's parse overwrites
		// the content of the previous one.
		GrouperLine gl = new GrouperLine();
		try {
			// Without an -i name the input is standard input; a named file is opened at once, and
			// a missing file ends the run with code 1.
			if (GrouperSetup.getInstance().getInputFileName() == null) {
				// 1. inputSysIn
				inputFile = new LineNumberReader(new InputStreamReader(System.in));
				inputSysIn = true;
			} else {
				// soubor, pokus o nacteni
				inputFile = new LineNumberReader(new BufferedReader(new FileReader(
					GrouperSetup.getInstance().getInputFileName())));
			}
		} catch (java.io.FileNotFoundException fnf) {
			Logger.error("Soubor " + GrouperSetup.getInstance().getInputFileName()
				+ " nebyl nalezen");
			System.exit(1);
		} catch (java.io.IOException ioe) {
			Logger.error("Zachycena vstupni chyba souboru "
				+ GrouperSetup.getInstance().getInputFileName());
			System.exit(1);
		}
		try {
			// Without an -o name the output is standard output; otherwise a buffered file stream
			// is created, and it must be closed to flush the grouped lines.
			if (GrouperSetup.getInstance().getOutputFileName() == null) {
				// 2. outputSysOut
				outputFile = System.out;
				outputSysOut = true;
			} else {
				// soubor
				outputFile = new PrintStream(new BufferedOutputStream(
					new FileOutputStream(GrouperSetup.getInstance().getOutputFileName())));
			}
		} catch (java.io.FileNotFoundException fnf) {
			// Like input errors, an output file that cannot be created ends the run.
			Logger.error("Soubor " + GrouperSetup.getInstance().getOutputFileName()
				+ " nebyl nalezen");
			System.exit(1);
		} catch (java.io.IOException ioe) {
			Logger.error("Zachycena vstupni chyba souboru "
				+ GrouperSetup.getInstance().getOutputFileName());
			System.exit(1);
		}

		//
		// naplnim Grouper
		//
		if ((GrouperSetup.getInstance().getXmlFileName()) != null) {
			// 1. chci nacist manual z XML
			xmlFile = new File(GrouperSetup.getInstance().getXmlFileName());
			Logger.info("Zadan definicni soubor manualu.");
			Logger.info("... Nacitam ...");
			GrouperService.getInstance().getGrouperDefinition().setVersion("FIXME");
			try {
				// Loading fills the GrouperService singleton, so the version reported afterwards
				// comes from this definition.
				GrouperService.getInstance().readXMLDefinitionManual(xmlFile);
			} catch (Exception e) {
				// A manual that fails to load ends the run, so no installer is built from it.
				Logger.error("Chyba pri nacteni definice", e);
				System.exit(1);
			}
		} else {
			// 2. existujici manual
			Logger.info("Pouziji existujici manual.");
		}
		
		// zobrazit verzi a konec
		if (versionOption != null && versionOption.booleanValue()) {
			// The -v option only reports the version, after any -x loading, and ends with code 0
			// without building an installer or grouping.
			Logger.info(" verze: "
				+ GrouperService.getInstance().getGrouperDefinition().getVersion() + "."
				+ GrouperService.getInstance().getGrouperDefinition().getSubversion());
			System.exit(0);
		}
		
		// i kdyz neni definovan parametr, zobrazim verzi
		Logger.info(" verze: "
			+ GrouperService.getInstance().getGrouperDefinition().getVersion() + "."
			+ GrouperService.getInstance().getGrouperDefinition().getSubversion());
		
		//
		// vytvorim instalacni soubor
		//
		if (GrouperSetup.getInstance().getJarFileName() != null) {
			Logger.info("Tvorim instalacni balicek.");
			// A version of "N/A" is taken to mean that no manual definition is available, so no
			// installer is built.
			if (GrouperService.getInstance().getGrouperDefinition().getVersion().equals(
				"N/A")) {
				Logger.error("Nenalezena definice manualu.");
				System.exit(1);
			}
            // An IOException while building the program jar ends the run before the installer
            // is created.
            try { 
		        // The program classes from the classes directory are packed into
		        // lib/grouper-program.jar before the installer is created under the name given by
		        // -a.
		        GrouperArchiverService.getInstance().create(
		        		"lib/grouper-program.jar", 
		        		"classes",
		                false);
            } catch (IOException ioe){
            	Logger.error("Chyba pri tvorbe archivu programu.", ioe);
            	System.exit(1);
            }
			// A GrouperException here has already been logged by the installer service, so this
			// only sets exit code 1.
			try {
				GrouperInstallerService.getInstance().createInstaller(
					GrouperSetup.getInstance().getJarFileName());
			} catch (GrouperException ge) {
				// chyba uz je zalogovana
				System.exit(1);
			}
		}

		//
		// spustim soubor
		//
		if ((GrouperSetup.getInstance().getJarFileName() == null)
			&& (GrouperSetup.getInstance().getXmlFileName() == null)) {
			// grouper pouzit jen pokud neslo o zapis instalacniho balicku
			if (GrouperService.getInstance().getGrouperDefinition().getVersion().equals(
				"N/A")) {
				Logger.error("Nenalezena definice manualu.");
				System.exit(1);
			}
			// Grouping runs only when neither -x nor -a was given, so it always uses the manual
			// the service already held, which was checked just above for the "N/A" version.
			Logger.info("Zpracovavam vstupni soubor ...");
			String line;
			if (GrouperSetup.getInstance().getInputFileFormat() 
					== GrouperSetup.XML_FORMAT) {
			
				// XML input reads from the same LineNumberReader; in this branch only an output
				// file named on the command line is closed, which flushes it.
				InputSource inputSource = new InputSource(inputFile);
				
				// The handler writes one pripadout element per input record directly to the output
				// stream.
				GrouperInputSAXHandler ish = new GrouperInputSAXHandler(
					GrouperService.getInstance(), outputFile);
				SAXParser inputParser = null;
				try {
					// External general and parameter entities and external DTD loading are turned
					// off, so the parser reads only the given input.
					SAXParserFactory inputFactory = SAXParserFactory.newInstance();
					// externi entity a DTD ve vstupu se nenacitaji
					inputFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					inputFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					inputFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					inputParser = inputFactory.newSAXParser();
				} catch (ParserConfigurationException ex) {
					Logger.error("Vytvoreni parseru ", ex);
				} catch (SAXException ex) {
					Logger.error("Vytvoreni parseru ", ex);
				}
				
				try {
					Logger.debug("Parse vstupu v XML " + inputParser 
							+ " inputSource " + inputSource + " ish " + ish);
					// A GrouperException inside the handler arrives here wrapped in a
					// SAXException; parsing stops at that record, and the records before it have
					// already been written.
					inputParser.parse(inputSource, ish);
				} catch (org.xml.sax.SAXException ex) {
					Logger.error("Parse vstupniho XML souboru - SAXException "
							+ ex.toString(), ex);
				} catch (IOException ex) {
					Logger.error("Parse vstupniho XML souboru - IOException ", ex);
				} finally {
					if (!outputSysOut) {
						outputFile.close();
					}
				}
				
			} else {
				try {
					// After readLine, getLineNumber counts the lines read so far, so the first
					// line is grouped with id "1", the second with "2".
					while ((line = inputFile.readLine()) != null) {
						// parseInputLine fills gl from the raw text, groupLine then works on that
						// same gl, and getOutputLine renders it, so these three calls must stay in
						// this order.
						gl.parseInputLine(line, GrouperService.getInstance());
						GrouperService.getInstance().groupLine(gl,
							Integer.toString(inputFile.getLineNumber()));
						outputFile.println(gl.getOutputLine(GrouperService.getInstance()));
					}
				} catch (IOException ioe) {
					// An IOException or GrouperException stops the loop at the current line; the
					// output lines written before it remain.
					Logger.info("IOException");
					ioe.printStackTrace();
				} catch (cz.ralvomex.nrc.grouper.exception.GrouperException gee) {
					Logger.error("GrouperException na radku " + inputFile.getLineNumber());
					gee.printStackTrace();
				} finally {
					// Standard streams are left open; only files named on the command line are
					// closed, after an exception too, so the lines already grouped are kept.
					if (!outputSysOut) {
						outputFile.close();
					}
					// A named input file is closed here, and a failure while closing it is only
					// logged.
					if (!inputSysIn) {
						try {
							inputFile.close();
						} catch (IOException ioe) {
							Logger.error("Zachycena vstupni chyba souboru "
								+ GrouperSetup.getInstance().getInputFileName());
						}
					}
				}
			}
			Logger.info("Soubor zpracovan.");
		}
		// This is also reached after grouping errors, because those are caught and logged rather
		// than ending the process.
		Logger.infoTimestamped("Normalni konec zpracovani");
	}
	    
	/**
	 * Writes through Logger.info, so the banner and option summary go to standard error like the
	 * other messages.
	 */
	private static void printUsage() {
		Logger.info("Grouper IR-DRG 1.2 revize 009.2012\n"
                    + "byl vytvo\ufffden Ukazkovym ustavem\n"
                    + "ve spolupr\ufffdci se spole\ufffdnost\ufffd Priklad Soft a.s.\n"
                    + "pro Vzorovy urad\n\n");
				
		Logger
			.info("Pouziti: [{-h,--napoveda}] [{-i,--vstupni-soubor jmeno_souboru}] [{-o,--vystupni-soubor jmeno_souboru}] [{-v,--verze}] [{-a,--instalacni-soubor jmeno_souboru}] [{-x,--xml-definice jmeno_souboru}] [{-t,--trasovani uroven(0-1)}]");
	}
}
