/*
 * Eagerly created singleton GrouperStore whose archive entry name is appa.ser; all reading and
 * writing is inherited.
 */
package cz.ralvomex.nrc.grouper.store;

public class GrouperAppAStore extends GrouperStore {

    private static GrouperAppAStore ourInstance = new GrouperAppAStore();

    public static GrouperAppAStore getInstance() {
        return ourInstance;
    }

    private GrouperAppAStore() {
        setFileName("appa.ser");
    }
}
