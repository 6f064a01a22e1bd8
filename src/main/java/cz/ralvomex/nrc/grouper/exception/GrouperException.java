/*
 * Checked exception for grouper failures, carrying an optional message and an optional cause.
 */
package cz.ralvomex.nrc.grouper.exception;

/**
 * basic grouper exception
 */
public class GrouperException
    extends Exception
{
    public GrouperException()
    {
    }

    public GrouperException(String s)
    {
        super(s);
    }

    public GrouperException(String s, Throwable t)
    {
        super(s, t);
    }
}
