/*
 * Panel for the about box, laid out as a GridBagLayout column inside an etched border. The top row
 * is a label with the OS name and JRE version, read from system properties when the panel is
 * built. Below it sits a read-only HTML pane with centered text. The constructor delegates to
 * jbInit and only prints any exception, so a failed build leaves a partly filled panel.
 */
package cz.ralvomex.nrc.grouper.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * <p/>
 * Panel with about message
 */
public class GrouperGuiFrm_AboutBoxPanel1
    extends JPanel
{
    private Border border = BorderFactory.createEtchedBorder();
    private GridBagLayout layoutMain = new GridBagLayout();
    private JLabel labelVersion = new JLabel();
    /**
     * The "text/html" content type makes the pane render the markup, so <br> breaks lines and
     * <center> centers them.
     */
    private JEditorPane labelArea = new JEditorPane(
            "text/html", "<center>Grouper IR-DRG 1.2 revize 005.2008<br>byl vytvořen<br>" +
            "Vzorovým vývojovým ústavem<br>ve spolupráci se společností<br>" +
            "Příklad Software, s.r.o. pro<br>Vzorový úřad</center>");

    public GrouperGuiFrm_AboutBoxPanel1()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        this.setLayout(layoutMain);
        this.setBorder(border);

        // Joins os.name, " JRE " and java.version into one line.
        labelVersion.setText(System.getProperties().getProperty("os.name")
                                + " JRE "
                                + System.getProperties().getProperty("java.version"));

        labelArea.setAlignmentX((float) 0.5);
        labelArea.setSize(400, 200);
        labelArea.setEditable(false);

        // Components sit at gridy 0 and 1 in a single column; fill NONE keeps their preferred
        // sizes, and the insets add 15 pixels on each side.
        this.add(labelVersion, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0, 15), 0, 0));
        this.add(labelArea, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), 0, 0));

    }
}
