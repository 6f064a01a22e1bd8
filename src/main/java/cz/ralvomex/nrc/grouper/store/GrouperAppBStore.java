/*
 * Eagerly created singleton GrouperStore that reads and writes the appb.ser entry through
 * inherited behavior.
 */
package cz.ralvomex.nrc.grouper.store;

public class GrouperAppBStore extends GrouperStore {

    private static GrouperAppBStore ourInstance = new GrouperAppBStore();

    public static GrouperAppBStore getInstance() {
        return ourInstance;
    }

    private GrouperAppBStore() {
        setFileName("appb.ser");
    }
}
