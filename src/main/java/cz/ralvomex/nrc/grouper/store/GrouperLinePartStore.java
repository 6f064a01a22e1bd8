/*
 * Eagerly created singleton GrouperStore bound to the linepart.ser archive entry, with loading and
 * saving inherited unchanged.
 */
package cz.ralvomex.nrc.grouper.store;

public class GrouperLinePartStore extends GrouperStore {

    private static GrouperLinePartStore ourInstance = new GrouperLinePartStore();

    public static GrouperLinePartStore getInstance() {
        return ourInstance;
    }

    private GrouperLinePartStore() {
        setFileName("linepart.ser");
    }
}
