/*
 * Text field that also records a data type, a maximum length and its InputVerifier. The type and
 * length are only stored and returned here, and nothing in this class checks the entered text
 * against them.
 */
package cz.ralvomex.nrc.grouper.gui;

import javax.swing.InputVerifier;
import javax.swing.JTextField;

/**
 * Implements JTextField with type of data
 */
public class JTextFieldVerified extends JTextField
{

    /**
     * Values accepted by setDataType; a new field defaults to TYPE_CHARACTER.
     */
    public static final int TYPE_CHARACTER = 0;
    public static final int TYPE_NUMERIC = 1;
    public static final int TYPE_DATE = 2;

    private InputVerifier verifier = null;
    /**
     * -1 marks that no maximum length has been set.
     */
    private int maxFieldLen = -1;
    private int dataType = TYPE_CHARACTER;

    public JTextFieldVerified()
    {
        super();
    }

    public JTextFieldVerified(InputVerifier verifier)
    {
        super();
        setInputVerifier(verifier);
    }

    public void setDataType(int type)
    {
        this.dataType = type;
    }

    public int getDataType()
    {
        return this.dataType;
    }

    public void setMaxLength(int len)
    {
        this.maxFieldLen = len;
    }

    public int getMaxLength()
    {
        return this.maxFieldLen;
    }

    /**
     * Keeps its own reference for getInputVerifier and also passes the verifier to JTextField,
     * which uses it when focus leaves the field.
     */
    public void setInputVerifier(InputVerifier verifier)
    {
        this.verifier = verifier;
        super.setInputVerifier(verifier);
    }

    public InputVerifier getInputVerifier()
    {
        return this.verifier;
    }
}
