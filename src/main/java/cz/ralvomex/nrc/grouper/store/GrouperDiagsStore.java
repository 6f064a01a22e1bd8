/*
 * Eagerly created singleton GrouperStore whose inherited load and save calls target the diags.ser
 * entry.
 */
package cz.ralvomex.nrc.grouper.store;

public class GrouperDiagsStore extends GrouperStore {

    private static GrouperDiagsStore ourInstance = new GrouperDiagsStore();

    public static GrouperDiagsStore getInstance() {
        return ourInstance;
    }

    private GrouperDiagsStore() {
        setFileName("diags.ser");
    }
}
