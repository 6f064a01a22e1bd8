/*
 * Builds a swap table with one code range and one single code, then checks when dgIsIn returns the
 * star code and when it returns null.
 */
package cz.ralvomex.nrc.grouper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The main-diagnosis swap table ("plus" in the manual).
 */
public class GrouperDiagsTest {

    @Test
    public void rangesAreInclusiveAndNeedTheStarCodeAmongSecondaryDiagnoses() {
        GrouperDiags diags = new GrouperDiags();
        diags.add("A170-A179", "G01.0");
        diags.add("B20", "G02.1");
        // The star code is stored with a dot but returned without it, and a blank secondary entry
        // ahead of it does not stop the match.
        assertEquals("G010", diags.dgIsIn("A170", new String[] {"", "G010"}));
        assertEquals("G010", diags.dgIsIn("A179", new String[] {"G010"}));
        assertNull(diags.dgIsIn("A180", new String[] {"G010"}));
        assertNull(diags.dgIsIn("A169", new String[] {"G010"}));
        assertNull(diags.dgIsIn("A171", new String[] {"G011"}));
        assertEquals("G021", diags.dgIsIn("B20", new String[] {"G021"}));
        assertNull(diags.dgIsIn("B201", new String[] {"G021"}));
    }
}
