/*
 * Holds the grouper's process-wide settings in one instance that is created eagerly: file names
 * for input, output, definition and archive, trace level, input format, the base DG flag and the
 * home directory. The constructor captures the platform line separator and reads GROUPER_HOME,
 * which setGrouperHome can replace later. validate checks only that a home directory is known.
 * info renders the current settings as text, showing unset input and output as the standard
 * streams.
 */
package cz.ralvomex.nrc.grouper;

import cz.ralvomex.nrc.grouper.exception.GrouperSetupException;

public class GrouperSetup {

    /**
     * Created when the class is initialised, so getInstance never returns null and every caller
     * shares the same settings object.
     */
    private static GrouperSetup ourInstance = new GrouperSetup();
    /**
     * setInputFileFormat stores any int without checking it; only these two values are named here,
     * and the field defaults to PLAIN_FORMAT (0).
     */
    public static int XML_FORMAT=1;
    public static int PLAIN_FORMAT=0;

    private int verbose;

    private String inputFileName=null;
    private String outputFileName=null;
    private String xmlFileName=null;
    private String jarFileName=null;
    /**
     * Filled in the constructor and appended after every line of info().
     */
    private String eol=null;

    private String grouperHome=null;
    private String grouperDefinitionJarPath = null;

    private boolean canChangeBaseDg=false;
    private int inputFileFormat = PLAIN_FORMAT;

    /**
     * Placeholder that info() prints for an unset archive or definition file name.
     */
    private static final String notDefined = "nezadano";

    public int getInputFileFormat() {
        return inputFileFormat;
    }

    public void setInputFileFormat(int inputFileFormat) {
        this.inputFileFormat = inputFileFormat;
    }

    private GrouperSetup() {
        this.verbose=0;
        this.eol=System.getProperty("line.separator");
        // Read as a Java system property, for example one given with -D, and not as an environment
        // variable; it is null when absent, and validate then fails unless setGrouperHome was
        // called first.
        this.grouperHome=System.getProperty("GROUPER_HOME");

    }
    public void setGrouperHome(String grouperHome) {
        this.grouperHome = grouperHome;
    }

    public static GrouperSetup getInstance() {
        return ourInstance;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    public String getInputFileName() {
        return inputFileName;
    }

    public void setInputFileName(String inputFile) {
        this.inputFileName = inputFile;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setOutputFileName(String outputFile) {
        this.outputFileName = outputFile;
    }

    public void setVerboseMode(int level){
        verbose=level;
    }
    
    public int getVerboseMode(){
        return verbose;
    }

    public String getJarFileName() {
        return jarFileName;
    }

    public void setJarFileName(String jarFileName) {
        this.jarFileName = jarFileName;
    }

    public void setCanChangeBaseDg(boolean can) {
        this.canChangeBaseDg=can;
    }

    public boolean getCanChangeBaseDg() {
        return this.canChangeBaseDg;
    }

    /**
     * Builds a five-line report; each line ends with eol, and null names are replaced by a fixed
     * text.
     */
    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("Vstupni Soubor   : "+(null==getInputFileName()?"standardni vstup":getInputFileName())+eol);
        sb.append("Vystupni Soubor  : "+(null==getOutputFileName()?"standardni vystup":getOutputFileName())+eol);
        sb.append("Soubor archivu   : "+(null==getJarFileName()?notDefined:getJarFileName())+eol);
        sb.append("Definicni soubor : "+(null==getXmlFileName()?notDefined:getXmlFileName())+eol);
        sb.append("Uroven trasovani : "+getVerboseMode()+eol);
        return sb.toString();
    }

    /**
     * Checks nothing but grouperHome, so null file names pass.
     */
    public void validate() throws GrouperSetupException {

        if (null==grouperHome) {
            throw new GrouperSetupException("GROUPER_HOME neni nastaven.");
        }
    }

    public String getGrouperHome() {
        return grouperHome;
    }

    public String getGrouperDefinitionJarPath() {
        return grouperDefinitionJarPath;
    }

    public void setGrouperDefinitionJarPath(String p) {
        this.grouperDefinitionJarPath = p;
    }
}
