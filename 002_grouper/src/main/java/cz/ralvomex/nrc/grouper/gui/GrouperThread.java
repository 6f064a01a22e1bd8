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

/**
 * <p/>
 * Thread for running grouper from Swing application
 */
public class GrouperThread
    extends Thread
{
    private Object input = null;
    private Object output = null;
    private JFrame container = null;
    private JLabelStatus statusBar = null;
    private String retLine = null;
    private boolean running = false;
    private JTabbedPane tpanel = null;
    private int tpanelIndex = -1;
    private JPanel panel = null;
    private JComponent[] comps = null;
    private JComponent[] icomps = null;
    private JComponent[] ocomps = null;
    private Grouper grouper = null;

    public String getSentence()
    {
        return retLine;
    }

    public void setGrouper(Grouper grouper)
    {
        this.grouper = grouper;
    }

    /**
     * input may be a File or a String and output a File. Anything else leaves the stream null; in
     * particular a null input makes the reader fail in run.
     */
    public void setInputOutput(Object input, Object output)
    {
        this.input = input;
        this.output = output;
    }

    public void setContainer(JFrame container)
    {
        this.container = container;
    }

    public void setStatusBar(JLabelStatus statusBar)
    {
        this.statusBar = statusBar;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setInterruptComponents(JComponent[] icomps)
    {
        this.icomps = icomps;
    }

    public void setOutputComponents(JComponent[] ocomps)
    {
        this.ocomps = ocomps;
    }

    public void setComponents(JTabbedPane tpanel, int tpanelIndex, JPanel panel, JComponent[] comps)
    {
        this.tpanel = tpanel;
        this.tpanelIndex = tpanelIndex;
        this.panel = panel;
        this.comps = comps;
    }

    public void setEnabledComponents()
    {
        setEnabledComponents(true);
    }

    public void setDisabledComponents()
    {
        setEnabledComponents(false);
    }

    /**
     * running becomes true when the components are disabled. The interrupt components are toggled
     * the opposite way so they are usable only while processing runs. panel and tpanel must be set
     * before this is called.
     */
    private void setEnabledComponents(boolean enabled)
    {
        int i = 0;
        running = !enabled;
        for (i = 0; comps != null && i < comps.length; i++)
        {
            comps[i].setEnabled(enabled);
        }
        for (i = 0; i < panel.getComponents().length; i++)
        {
            panel.getComponents()[i].setEnabled(enabled);
        }
        for (i = 0; icomps != null && i < icomps.length; i++)
        {
            icomps[i].setEnabled(!enabled);
        }
        tpanel.setEnabledAt(tpanelIndex, enabled);
    }

    public void run()
    {
        int lineno = -1;
        String d_caption = "Konec zpracování";
        Object d_text = null;
        int d_type = JOptionPane.INFORMATION_MESSAGE;
        InputStreamReader isr = null;
        InputStream is = null;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        PrintStream ps = null;
        LineNumberReader inputFile = null;
        try
        {
            setDisabledComponents();
            if (input instanceof File)
            {
                is = new FileInputStream((File) input);
            }
            if (input instanceof String)
            {
                is = new ByteArrayInputStream(((String) input).getBytes());
            }
            // output objekty
            if (output instanceof File)
            {
                os = new FileOutputStream((File) output);
                bos = new BufferedOutputStream(os);
                ps = new PrintStream(bos);
            }
            isr = new InputStreamReader(is);
            inputFile = new LineNumberReader(isr);
            String line = null;
            Calendar c_start = Calendar.getInstance();
            while ((line = inputFile.readLine()) != null)
            {
                // The interrupt check runs once per line, so a stop request takes effect only
                // between lines and the current line always finishes.
                if (Thread.interrupted())
                {
                    d_type = JOptionPane.ERROR_MESSAGE;
                    d_text = "Zpracování bylo přerušeno";
                    break;
                }
                // getLineNumber counts lines already read, so the first line is 1.
                lineno = inputFile.getLineNumber();
                statusBar.setText("Zpracování věty č."
                        + lineno
                        + "       za "
                        + (((Calendar.getInstance().getTimeInMillis() - c_start.getTimeInMillis()) / 1000))
                        + "s");
                // The line number is passed to the grouper as text.
                line = grouper.groupLine(line, lineno + "");
                GrouperService gs = GrouperService.getInstance();
                for (int i = 0; ocomps != null && i < ocomps.length; i++)
                {
                    if (ocomps[i].getName().equals("version"))
                    {
                        ((JTextField) ocomps[i]).setText(gs.getGrouperDefinition().getVersion());
                    }
                    else
                    {
                        // The component name is used as the key for the input line part. A String
                        // value is shown as is, a char[] is joined char by char, and any other
                        // value gives an empty field.
                        Object glp = gs.getInputLinePartValue(((JTextField) ocomps[i]).getName());
                        String val = "";
                        if (glp instanceof String)
                        {
                            val = (String) glp;
                        }
                        if (glp instanceof char[])
                        {
                            for (int k = 0; k < ((char[]) glp).length; k++)
                            {
                                val += (((char[]) glp)[k]) + "";
                            }
                        }
                        ((JTextField) ocomps[i]).setText(val);
                    }
                }
                retLine = line;
                // Output is written only when output is a File; otherwise only retLine keeps the
                // last result.
                if (bos != null)
                {
                    ps.println(line);
                }
            }
            // d_text is still null only when the loop ended without interruption; lineno stays -1
            // for empty input.
            if (d_text == null)
            {
                d_text = "Úspěšný konec zpracování " + lineno + " vět";
            }
        }
        catch (Exception e)
        {
            d_type = JOptionPane.ERROR_MESSAGE;
            // The exception object itself becomes the dialog message, unless it is an
            // InterruptedException.
            d_text = e;
            d_caption = "Chyba";
            if (e instanceof InterruptedException)
            {
                d_text = "Zpracování bylo uživatelem přerušeno";
            }
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (inputFile != null)
                {
                    inputFile.close();
                }
                if (isr != null)
                {
                    isr.close();
                }
                if (is != null)
                {
                    is.close();
                }
                // zavřeme streamy
                if (bos != null)
                {
                    // The buffer is flushed before close so that buffered result lines reach the
                    // file.
                    bos.flush();
                    bos.close();
                }
                if (ps != null)
                {
                    ps.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Runs on this worker thread rather than the Swing event thread. It blocks until the user
        // confirms, and only then are the components re-enabled.
        JOptionPane.showMessageDialog(container, d_text, d_caption, d_type);
        setEnabledComponents();
    }
}
