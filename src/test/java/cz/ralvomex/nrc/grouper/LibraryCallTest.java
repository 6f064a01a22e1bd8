/*
 * Calls Grouper.groupLine in this JVM against a manual stored and named in GROUPER_HOME before the
 * class runs. One test checks the returned line and the base-diagnosis swap switched on through
 * GrouperSetup. The other groups two different lines on one Grouper from two threads and requires
 * each result to match its own input.
 */
package cz.ralvomex.nrc.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class LibraryCallTest {
    @BeforeClass
    public static void store() throws Exception {
        GrouperRun.useStoredManual();
    }

    @Test
    public void groupLineReturnsGroupedLineAndSwapsBaseDiagnosisWhenAllowed() throws Exception {
        String line = GrouperRun.line("A171", new String[] {"G010"}, new String[0]);
        Grouper grouper = new Grouper();
        String grouped = grouper.groupLine(line, "1");
        assertEquals(line, grouped.substring(0, 268));
        assertEquals("1801100", GrouperRun.result(grouped));

        // Set on the instance GrouperSetup.getInstance returns, so it stays on for later calls in
        // this JVM.
        GrouperSetup.getInstance().setCanChangeBaseDg(true);
        // G010 becomes the main diagnosis (MDC 01); A171 then counts as a CC 3 diagnosis
        assertEquals("0101300", GrouperRun.result(grouper.groupLine(line, "2")));
        // With G011 in place of G010 no swap happens, and the result equals the unswapped one.
        assertEquals("1801100", GrouperRun.result(grouper.groupLine(
            GrouperRun.line("A171", new String[] {"G011"}, new String[0]), "3")));
    }

    @Test
    public void concurrentCallsEachGetTheirOwnGroupedLine() throws Exception {
        final Grouper grouper = new Grouper();
        final String other = GrouperRun.line("J189", new String[0], new String[0]);
        // A one-slot array lets the anonymous thread report its first mismatch; both loops stop
        // once it is set, and join makes the thread's write visible before the assertion.
        final String[] failure = new String[1];
        Thread thread = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 2000 && failure[0] == null; i++) {
                        String grouped = grouper.groupLine(other, "b");
                        if (!grouped.startsWith(other) || !"0401100".equals(GrouperRun.result(grouped))) {
                            failure[0] = grouped;
                        }
                    }
                } catch (Exception e) {
                    failure[0] = e.toString();
                }
            }
        };
        thread.start();
        for (int i = 0; i < 2000 && failure[0] == null; i++) {
            String grouped = grouper.groupLine(GrouperRun.LINE, "a");
            if (!grouped.startsWith(GrouperRun.LINE) || !"0520100".equals(GrouperRun.result(grouped))) {
                failure[0] = grouped;
            }
        }
        thread.join();
        assertNull(failure[0]);
    }
}
