/*
 * Starts the grouping application. main sets the system look and feel and checks the Java version.
 * It then builds GrouperGui, whose constructor sets grouper.workdir and copies key=value lines
 * from the groupergui.properties resource into JVM system properties. From these it derives
 * grouper.help.path, and only after that does it open GrouperGuiFrm centered on the screen.
 */
package cz.ralvomex.nrc.grouper.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import javax.swing.UIManager;

/**
 * <p/>
 * Graphical application for grouping cases
 */
public class GrouperGui
{
    public GrouperGui()
    {
        try
        {
            InputStream is = GrouperGui.class.getResourceAsStream("groupergui.properties");
            // A missing resource gives a null stream, which makes the reader constructor fail with
            // an unchecked exception that the IOException catch does not handle.
            // The file is encoded in ISO-8859-2.
            InputStreamReader isr = new InputStreamReader(is, "iso_8859-2");
            LineNumberReader lnr = new LineNumberReader(isr);
            // get the working directory
            File f = new File("");
            // Resolving an empty path to an absolute one yields the process's current directory.
            String workdir = f.getAbsolutePath();
            // Drops a trailing separator, as on a root directory such as "C:\" on Windows, which
            // becomes "C:", so that joining with File.separator later gives no doubled separator.
            if (workdir.endsWith(File.separator))
            {
                workdir = workdir.substring(0, workdir.lastIndexOf(File.separator));
            }
            // first store current working directory
            System.getProperties().setProperty("grouper.workdir", workdir);
            // now the rest of grouper properties
            String line = null;
            while ((line = lnr.readLine()) != null)
            {
                line = line.trim();
                // Blank lines and # lines are skipped, and '=' must sit at index 2 or later, so
                // "x=1" is ignored while "ab=1" is kept. The key is the text before the first '='
                // and the value is all text after it, so "k1=a=b" stores "a=b".
                if (line.length() > 0 && !line.startsWith("#") && line.indexOf('=') > 1)
                {
                    System.getProperties().setProperty(
                            line.substring(0, line.indexOf('=')).trim(),
                            line.substring(line.indexOf('=') + 1).trim());
                }
            }
            lnr.close();
            isr.close();
            // This runs after the loop so that help.dir and help.index from the file are set. For
            // example, /opt/g with "help" and "index.html" gives /opt/g/help/index.html, and a
            // missing key is joined as the text "null".
            System.getProperties().setProperty("grouper.help.path", System.getProperties().getProperty("grouper.workdir")
                    + File.separator + System.getProperties().getProperty("grouper.help.dir")
                    + File.separator + System.getProperties().getProperty("grouper.help.index"));
        }
        catch (IOException ioe)
        {
            // The error is only printed, and the frame is still built with whatever properties
            // were set.
            ioe.printStackTrace();
        }
        //Create the parent frame.
        Frame frame = new GrouperGuiFrm();

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamping the size to the screen keeps the centering offsets from going negative; an
        // 800x600 frame on a 1024x768 screen is placed at (112, 84).
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        //Show it.
        frame.setVisible(true);
    }

    //Main method
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String javaVersion = System.getProperties().getProperty("java.version");
        // versions from 9 on have the major number first ("11.0.2" or "17")
        int firstDot = javaVersion.indexOf('.');
        int major = Integer.parseInt(firstDot < 0 ? javaVersion : javaVersion.substring(0, firstDot));
        // For "1.8.0_201", major is 1, so the digits between the first and last dot ("8") are
        // used; "11.0.2" and "17" use their major number directly.
        int secondPlace = major > 1 ? major
                : new Integer(javaVersion.substring(javaVersion.indexOf('.') + 1, javaVersion.lastIndexOf('.'))).intValue();
        if (secondPlace < 4)
        {
            GrouperErrJavaDialog dialog = new GrouperErrJavaDialog();
            dialog.setModal(true);
            dialog.setResizable(false);
            //Center the dialog
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = dialog.getSize();
            dialog.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
            dialog.jLabel1.setText("Spuštěno pod verzí Java " + javaVersion);
            dialog.jLabel2.setText("Minimální potřebná verze je 1.4");
            dialog.jTextArea1.setText("Program bude ukončen. Pokud máte nainstalovánu potřebnou verzi Javy,\r\n upravte prosím nastavení proměnné prostředí PATH \r\n nebo doplňte cestu k této verzi do spouštěcího skriptu");
            // show() on a modal dialog blocks until the dialog is closed, and the GrouperGui
            // construction below then runs.
            dialog.show();
        }
        new GrouperGui();
    }
}
