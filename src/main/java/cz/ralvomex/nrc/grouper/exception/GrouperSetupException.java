/*
 * Checked exception raised when grouper setup fails, with an optional message and an optional
 * cause.
 */
package cz.ralvomex.nrc.grouper.exception;

/**
 * thrown when grouper setup fails
 */
public class GrouperSetupException
    extends Exception
{
    public GrouperSetupException()
    {
    }

    public GrouperSetupException(String s)
    {
        super(s);
    }

    public GrouperSetupException(String s, Throwable t)
    {
        super(s, t);
    }
}
