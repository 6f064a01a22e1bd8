/*
 * Status-bar label: setWarnText shows text in red, while the overridden setText always resets it
 * to black.
 */
package cz.ralvomex.nrc.grouper.gui;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Label for use in statusbar
 */
public class JLabelStatus
    extends JLabel
{

    public void setWarnText(String text)
    {
        super.setForeground(Color.RED);
        super.setText(text);
    }

    public void setText(String text)
    {
        super.setForeground(Color.BLACK);
        super.setText(text);
    }
}
