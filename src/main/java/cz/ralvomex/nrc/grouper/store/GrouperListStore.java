/*
 * Singleton GrouperStore for the list.ser entry whose load turns the stored key list into a
 * Hashtable keyed by those keys.
 */
package cz.ralvomex.nrc.grouper.store;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class GrouperListStore extends GrouperStore {

    private static GrouperListStore ourInstance = new GrouperListStore();

    public static GrouperListStore getInstance() {
        return ourInstance;
    }

    private GrouperListStore() {
        setFileName("list.ser");
    }

    public Object load() {
        ArrayList keys = (ArrayList) super.load();
        Hashtable table = new Hashtable();
        // If the base load returned null (no archive or no entry), the table stays empty.
        if (keys == null) {
            return table;
        }
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            // Each key maps to an empty String array placeholder; duplicate keys collapse into one
            // entry, and a null key makes Hashtable.put throw.
            table.put(iter.next(), new String[0]);
        }
        return table;
    }
}
