package cz.ralvomex.nrc.grouper.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Error message for bad Java version
 */
public class GrouperErrJavaDialog
    extends JDialog
{
    private JButton jButton1 = new JButton();
    public JLabel jLabel1 = new JLabel();
    public JLabel jLabel2 = new JLabel();
    public JTextArea jTextArea1 = new JTextArea();

    public GrouperErrJavaDialog()
    {
        this(null, "", false);
    }

    public GrouperErrJavaDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Absolute layout: the null layout manager means every component relies on its setBounds
     * rectangle inside the 500 x 257 dialog.
     */
    private void jbInit()
        throws Exception
    {
        // Closing the window does nothing, so the Ok button is the only way out and it always ends
        // the JVM.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setSize(new Dimension(500, 257));
        this.getContentPane().setLayout(null);
        // Forced modal here, so the constructor's modal flag is overridden.
        this.setTitle(
                "Chyba při spouštění aplikace WGROUPER - GrouperGUI");
        this.setModal(true);
        jButton1.setText("Ok");
        jButton1.setBounds(new Rectangle(190, 175, 110, 25));
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        // Label and text area texts are placeholders that the caller replaces before showing the
        // dialog.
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

    /**
     * Exits with status -1 after disposing, so the application never continues past this dialog.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        this.dispose();
        System.exit(-1);
    }
}
