/*
 * Eagerly created singleton GrouperStore whose inherited load and save calls use the node.ser
 * archive entry.
 */
package cz.ralvomex.nrc.grouper.store;

public class GrouperNodeStore extends GrouperStore {

    private static GrouperNodeStore ourInstance = new GrouperNodeStore();

    public static GrouperNodeStore getInstance() {
        return ourInstance;
    }

    private GrouperNodeStore() {
        setFileName("node.ser");
    }
}
