/*
 * Runs the grouper over the input on a background thread, line by line. It writes each grouped
 * line to an output file when one is given and copies the parsed parts of the current line into
 * named text fields. Callers configure it through the setters before start. run first disables the
 * form and enables the interrupt controls, checks for interruption once per line, then shows a
 * dialog with the outcome and restores the components. The last grouped line stays available
 * through getSentence.
 */
package cz.ralvomex.nrc.grouper.gui;

import cz.ralvomex.nrc.grouper.Grouper;
import cz.ralvomex.nrc.grouper.service.GrouperService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class GrouperThread extends Thread {
    /**
     * A File is read from disk and a String is read as its own content; any other type leaves it
     * null and fails when the reader is created.
     */
    private Object input=null;
    /**
     * Only a File produces written output; with any other value, including null, lines are grouped
     * and displayed but not saved.
     */
    private Object output=null;
    private JFrame container=null;
    private JLabelStatus statusBar=null;
    /**
     * Replaced after each processed line, so after a run it holds the final grouped line.
     */
    private String retLine=null;
    /**
     * Set by setEnabledComponents(boolean) to the inverse of its flag, so it is true from the
     * start of run until the final re-enable.
     */
    private boolean running = false;

    private JTabbedPane tpanel = null;
    /**
     * setComponents must be called before start, because panel and tpanel are used without null
     * checks and -1 is no valid tab index.
     */
    private int tpanelIndex = -1;
    private JPanel panel = null;
    private JComponent[] comps=null;
    /**
     * Always set to the opposite of the form, so controls such as a stop button work only while
     * processing.
     */
    private JComponent[] icomps=null;
    /**
     * Each field's name chooses the input-line part it shows; the name "version" shows the
     * definition version and subversion instead.
     */
    private JComponent[] ocomps=null;

    private Grouper grouper=null;

    public String getSentence() {
        return retLine;
    }

    public void setGrouper(Grouper grouper) {
        this.grouper = grouper;
    }

    public void setInputOutput(Object input, Object output) {
        this.input=input;
        this.output=output;
    }

    public void setContainer(JFrame container) {
        this.container=container;
    }

    public void setStatusBar(JLabelStatus statusBar) {
        this.statusBar=statusBar;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setInterruptComponents (JComponent[] icomps) {
        this.icomps=icomps;
    }

    public void setOutputComponents (JComponent[] ocomps) {
        this.ocomps=ocomps;
    }    

    public void setComponents(JTabbedPane tpanel, int tpanelIndex, JPanel panel, JComponent[] comps) {
        this.tpanel=tpanel;
        this.tpanelIndex=tpanelIndex;
        this.panel=panel;
        this.comps=comps;
    }

    public void setEnabledComponents() {
        setEnabledComponents(true);
    }

    public void setDisabledComponents() {
        setEnabledComponents(false);
    }

    private void setEnabledComponents(boolean enabled) {
        int i=0;
        this.running=!enabled;

        for (i=0; comps!=null && i < comps.length; i++) {
            comps[i].setEnabled(enabled);
        }
        
        // Only direct children of panel are toggled, not components nested deeper.
        for (i=0; i < panel.getComponents().length; i++) {
            panel.getComponents()[i].setEnabled(enabled);
        }
        
        for (i=0; icomps!=null && i < icomps.length; i++) {
            icomps[i].setEnabled(!enabled);
        }
        tpanel.setEnabledAt(tpanelIndex,enabled);
    }

    public void run() {
        // If the input has no lines it stays -1, and the completion message reports that value.
        int lineno=-1;
        String d_caption = "Konec zpracování";
        Object d_text = null;
        int d_type = JOptionPane.INFORMATION_MESSAGE;
        
        InputStreamReader isr = null;
        InputStream is = null;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        PrintStream ps = null;
        LineNumberReader inputFile = null;
        try {
            setDisabledComponents();
            if (input instanceof File) {
                is = new FileInputStream((File)input);
            }
            // String input is encoded with the platform default charset, which matches the
            // charset-less reader created below.
            if (input instanceof String) {
                is = new ByteArrayInputStream(((String)input).getBytes());
            }

            if (output instanceof File) {
                os = new FileOutputStream((File)output);
                bos = new BufferedOutputStream(os);
                ps = new PrintStream(bos);
            }

            isr = new InputStreamReader(is);
            inputFile = new LineNumberReader(isr);

            String line = null;
            Calendar c_start = Calendar.getInstance();
            // LineNumberReader counts from 1 after the first readLine, so lineno is the 1-based
            // number of the line just read.
            while ((line = inputFile.readLine()) != null) {
                // Thread.interrupted clears the flag and is checked only between lines, so a line
                // already inside groupLine always finishes.
                if (!Thread.interrupted()) {
                    lineno = inputFile.getLineNumber();
                    // Elapsed time uses integer division, so 2500 ms is shown as 2s.
                    statusBar.setText("Zpracování věty č."
                            + lineno + "       za "
                            + ((Calendar.getInstance()).getTimeInMillis() -
                            c_start.getTimeInMillis()) / 1000 + "s"
                            );
                    // The line number is passed as a string, for example "7" for the seventh line.
                    line = grouper.groupLine(line,""+lineno);

                    // promitnuti zpracovanych casti vstupu do zobrazovaciho panelu
                    GrouperService gs = GrouperService.getInstance();
                    for (int i=0; ocomps != null && i < ocomps.length; i++) {
                        if (ocomps[i].getName().equals("version")) {
                            ((JTextField)ocomps[i]).setText(gs.getGrouperDefinition().getVersion()+"."+gs.getGrouperDefinition().getSubversion());
                        } else {
                            // A String value is used as is and a char[] is joined character by
                            // character, so {'A','1'} becomes "A1"; any other value, including
                            // null, leaves the field empty.
                            Object glp = gs.getInputLinePartValue(((JTextField)ocomps[i]).getName());
                            String val = "";
                            if (glp instanceof String) {
                                val = (String)glp;
                            }
                            if (glp instanceof char[]) {
                                for (int k=0; k < ((char[])glp).length; k++) {
                                    val += ((char[])glp)[k] + "";
                                }
                            }
                            ((JTextField)ocomps[i]).setText(val);
                        }
                    }
                    retLine = line;
                } else {
                    d_type = JOptionPane.ERROR_MESSAGE;
                    d_text="Zpracování bylo přerušeno";
                    break;
                }
                // Reached only when the line was processed, because the interrupted branch breaks
                // first and that line is never written.
                if (bos != null) ps.println(line);
            }
            // Still null only when the loop ran to the end, so three lines give a success message
            // counting 3.
            if (d_text == null) {
                d_text="Úspěšný konec zpracování "+lineno+" vět";
            }
        }
        catch (Exception e) {
            // The dialog shows the exception object itself, and lines written before the failure
            // stay in the output file.
            d_type=JOptionPane.ERROR_MESSAGE;
            d_text=e;
            d_caption="Chyba";
            // Not reached from the loop, which only checks the interrupt flag.
            if (e instanceof InterruptedException) {
                d_text="Zpracování bylo uživatelem přerušeno";
            }
            e.printStackTrace();
        }
        finally {
            // All closes share one try, so an IOException from one skips the ones after it; bos is
            // flushed before ps and os are closed so buffered lines reach the file.
            try {
                if (inputFile != null) {
                    inputFile.close();
                } 
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Shown on every path, success, interruption or error, and only after the streams are
        // closed; re-enabling afterwards also clears running.
        JOptionPane.showMessageDialog(container,d_text,d_caption,d_type);
        setEnabledComponents();
    }
}
