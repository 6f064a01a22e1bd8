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

public class GrouperGui {
    public GrouperGui() {

        try {
            // Resolved relative to this class's package; if the file is missing, is is null and
            // the reader constructor throws before the settings load.
            InputStream is = getClass().getResourceAsStream("groupergui.properties");
            InputStreamReader isr = new InputStreamReader(is);
            LineNumberReader lnr = new LineNumberReader(isr);

            // An empty path made absolute gives the current working directory.
            File f = new File("");
            String workdir = f.getAbsolutePath();
            // Trims a trailing separator, for example at a root like "C:\\", so the help path
            // built below does not get a doubled separator.
            if (workdir.endsWith(File.separator)) {
                workdir = workdir.substring(0,workdir.lastIndexOf(File.separator));
            }
            System.getProperties().setProperty("grouper.workdir",workdir);

            String line = null;
            while ((line = lnr.readLine()) != null) {
                line = line.trim();
                // Re-decodes the line's default-charset bytes as UTF-8; this only helps when the
                // platform charset already kept the UTF-8 bytes unchanged.
                line = new String(line.getBytes(),"utf-8");
                // Skips comments and lines whose key would be shorter than two characters, so a
                // line like "a=b" is ignored.
                if (line.length() > 0 && !line.startsWith("#") && line.indexOf('=') > 1) {
                    System.getProperties().
                            setProperty(line.substring(0, line.indexOf('=')).trim(),
                            line.substring(line.indexOf('=') + 1).trim());
                }
            }
            lnr.close();
            isr.close();

            // Built from grouper.workdir, grouper.help.dir and grouper.help.index; a key missing
            // from the file shows up as the text "null" inside the path.
            System.getProperties().setProperty("grouper.help.path",
                    System.getProperties().getProperty("grouper.workdir") +
                    File.separator +
                    System.getProperties().getProperty("grouper.help.dir") +
                    File.separator +
                    System.getProperties().getProperty("grouper.help.index")
                    );

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Runs even when loading the properties failed, so the frame can start without those
        // settings.
        Frame frame = new GrouperGuiFrm();
        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // The size is clamped only to work out the centered position; the frame itself keeps its
        // own size.
        if (frameSize.height > screenSize.height) {frameSize.height = screenSize.height;}
        if (frameSize.width > screenSize.width) {frameSize.width = screenSize.width;}
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // kontrola verze Javy
        String javaVersion = System.getProperties().getProperty("java.version");
        // MAX_VALUE means "new enough", so versions not shaped like "1.x" always pass the check.
        int secondPlace = Integer.MAX_VALUE;
        // novejsi verze (9 a vyse) nemaji tvar 1.x
        if (javaVersion.startsWith("1.")) {
            // Takes the text between the first and last dot, for example "1.4.2" gives 4; a value
            // with only one dot, like "1.8", makes this throw.
            secondPlace = Integer.parseInt(
                    javaVersion.substring(javaVersion.indexOf('.') + 1,javaVersion.lastIndexOf('.')));
        }
        // Only rejects 1.3 and lower, even though the message asks for 1.5.
        if (secondPlace < 4) {
            GrouperErrJavaDialog d = new GrouperErrJavaDialog();
            d.setModal(true);
            d.setResizable(false);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = d.getSize();
            d.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
            d.jLabel1.setText("Spusteno pod verzi Java " + javaVersion);
            d.jLabel2.setText("Minimalni potrebna verze je 1.5");
            d.jTextArea1.setText("Program bude ukoncen. Pokud mate nainstalov\ufffdnu potrebnou verzi Javy,\r\n upravte prosim nastaveni promenne prostredi PATH \r\n nebo doplnte cestu k teto verzi do spousteciho skriptu");
            // Modal show() blocks here, and its Ok button exits the JVM, so GrouperGui is never
            // created on an old Java.
            d.show();
        }
        
        new GrouperGui();
    }
}
