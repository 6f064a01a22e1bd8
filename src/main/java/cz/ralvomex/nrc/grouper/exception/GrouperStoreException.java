/*
 * Checked exception raised when a store operation fails, with an optional message and an optional
 * cause.
 */
package cz.ralvomex.nrc.grouper.exception;

/**
 * thrown when a store operation fails
 */
public class GrouperStoreException
    extends Exception
{
    public GrouperStoreException()
    {
    }

    public GrouperStoreException(String s)
    {
        super(s);
    }

    public GrouperStoreException(String s, Throwable t)
    {
        super(s, t);
    }
}
