/*
 * Eagerly created singleton GrouperStore bound to the gd.ser archive entry; loading and saving
 * come from the base class.
 */
package cz.ralvomex.nrc.grouper.store;

public class GrouperDefinitionStore extends GrouperStore {

    private static GrouperDefinitionStore ourInstance = new GrouperDefinitionStore();

    public static GrouperDefinitionStore getInstance() {
        return ourInstance;
    }

    private GrouperDefinitionStore() {
        setFileName("gd.ser");
    }
}
