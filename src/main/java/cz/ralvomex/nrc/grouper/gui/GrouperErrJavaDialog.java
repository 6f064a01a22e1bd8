/*
 * Shows a modal error dialog whose two red centred labels and read-only text area start as
 * placeholder text, which callers replace through the public fields. The only way to leave it is
 * the Ok button, which closes the dialog and ends the whole JVM. The window's close control is
 * disabled, so the application cannot continue once the dialog is shown.
 */
package cz.ralvomex.nrc.grouper.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 *
 * Slouzi k zobrazovani chyby, ze je spusten neplatna verze Javy
 *
 */
public class GrouperErrJavaDialog extends JDialog {
    private JButton jButton1 = new JButton();
    public JLabel jLabel1 = new JLabel();
    public JLabel jLabel2 = new JLabel();
    public JTextArea jTextArea1 = new JTextArea();

    public GrouperErrJavaDialog() {
        // Passes no owner and modal false, but jbInit sets the dialog modal anyway.
        this(null, "", false);
    }
    public GrouperErrJavaDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            // Layout errors are printed and not rethrown, so construction always returns.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Ignoring the close control leaves the Ok button, which ends the application, as the only
        // exit.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setSize(new Dimension(500, 257));
        // With no layout manager, each component appears only at its setBounds rectangle inside
        // the 500x257 window.
        this.getContentPane().setLayout(null);
        this.setTitle("Chyba pri spousteni aplikace WGROUPER - GrouperGUI");
        // Overrides whatever modal flag the constructor received.
        this.setModal(true);
        jButton1.setText("Ok");
        jButton1.setBounds(new Rectangle(190, 175, 110, 25));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(30, 15, 430, 25));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setForeground(Color.red);
        jLabel2.setText("jLabel1");
        jLabel2.setBounds(new Rectangle(30, 40, 430, 25));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setForeground(Color.red);
        jTextArea1.setText("jTextArea1");
        jTextArea1.setBounds(new Rectangle(35, 75, 420, 85));
        jTextArea1.setBackground(new Color(204, 204, 204));
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setEditable(false);
        this.getContentPane().add(jTextArea1, null);
        this.getContentPane().add(jLabel2, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
    }
    private void jButton1_actionPerformed(ActionEvent e) {
        this.dispose();
        // Ends the entire process with status -1 rather than just closing this window.
        System.exit(-1);
    }
}
