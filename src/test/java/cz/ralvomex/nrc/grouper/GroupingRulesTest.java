/*
 * Groups lines in this JVM through Grouper.groupLine, against a manual that useStoredManual stores
 * and names in the GROUPER_HOME property before any Grouper is made. It checks the error code set
 * by each line check, the stay and age that GrouperService.getInstance() holds after the latest
 * call, the flags for unknown codes, and the last DRG digit as the highest complication level.
 */
package cz.ralvomex.nrc.grouper;

import static org.junit.Assert.assertEquals;

import cz.ralvomex.nrc.grouper.service.GrouperService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks of the 268-character line (GrouperLine) and the CC digit, through the library call.
 */
public class GroupingRulesTest {
    private static final String[] NONE = new String[0];

    @BeforeClass
    public static void store() throws Exception {
        GrouperRun.useStoredManual();
    }

    private static String group(String line) throws Exception {
        return new Grouper().groupLine(line, "1");
    }

    /**
     * result() yields five DRG digits and two error digits, for example "0520100", so substring(5)
     * keeps the error "00" and drg() keeps "05201".
     */
    private static String error(String line) throws Exception {
        return GrouperRun.result(group(line)).substring(5);
    }

    private static String drg(String dg, String[] dgs) throws Exception {
        return GrouperRun.result(group(GrouperRun.line(dg, dgs, NONE))).substring(0, 5);
    }

    @Test
    public void lineChecksSetTheirErrorCodes() throws Exception {
        String line = GrouperRun.LINE;
        assertEquals("00", error(line));
        // LINE's stay field at 82 holds "   5": a non-digit in it gives 01 and a blank field gives
        // 02. A birth date in the wrong form or after admission gives 03, sex 9 or blank gives 04,
        // and discharge code 19, 09 or blank gives 05.
        assertEquals("01", error(GrouperRun.put(line, 82, "  x5")));
        assertEquals("02", error(GrouperRun.put(line, 82, "    ")));
        assertEquals("03", error(GrouperRun.put(line, 86, "15-06-1950")));
        assertEquals("03", error(GrouperRun.put(line, 86, "01/01/2021")));
        assertEquals("04", error(GrouperRun.put(line, 102, "9")));
        assertEquals("04", error(GrouperRun.put(line, 102, " ")));
        assertEquals("05", error(GrouperRun.put(line, 103, "19")));
        assertEquals("05", error(GrouperRun.put(line, 103, "09")));
        assertEquals("05", error(GrouperRun.put(line, 103, "  ")));
        // Born five days before the 01/03/2020 admission, so a birth weight is needed at 105:
        // blank or "  50" gives 06, and "3000" passes.
        String newborn = GrouperRun.put(line, 86, "25/02/2020");
        assertEquals("06", error(newborn));
        assertEquals("06", error(GrouperRun.put(newborn, 105, "  50")));
        assertEquals("00", error(GrouperRun.put(newborn, 105, "3000")));
        assertEquals("08", error(GrouperRun.line("X999", NONE, NONE)));
        assertEquals("09", error(line.substring(0, 260)));
        // the last failing check decides
        assertEquals("08", error(GrouperRun.put(GrouperRun.line("X999", NONE, NONE), 102, "9")));
    }

    @Test
    public void theSpringClockChangeCostsNoDay() throws Exception {
        // admitted before the change on 29/03/2020 and discharged after it
        group(GrouperRun.put(GrouperRun.put(GrouperRun.LINE, 62, "28/03/2020"), 72, "30/03/2020"));
        // Both end days count, as LINE's 01/03 to 05/03 is 5, so 28/03 to 30/03 must give 3; the
        // hour lost to the clock change must not turn it into 2.
        assertEquals("3", GrouperService.getInstance().getInputLinePartValue("los"));
        // born 28 days before an admission after the change: no newborn, no birth weight needed
        String line = GrouperRun.put(GrouperRun.put(GrouperRun.put(GrouperRun.LINE,
            62, "30/03/2020"), 72, "30/03/2020"), 86, "02/03/2020");
        assertEquals("00", error(line));
        assertEquals("28", GrouperService.getInstance().getInputLinePartValue("ageDays"));
    }

    @Test
    public void flagsMarkUnknownDiagnosesAndProceduresUpToTheFirstBlank() throws Exception {
        String line = GrouperRun.line("I219", new String[] {"E119", "Q999", "", "Q998"},
            new String[] {"99999", "51011"});
        // Flags start at 277, after version, DRG and error. There are 14 places for diagnoses and
        // 15 for procedures, one digit per code up to the first blank, with 1 for a code the
        // manual lacks. So Q999 gets 1, Q998 after the blank gets no flag, and 99999 gets 1.
        String flags = group(line).substring(277);
        assertEquals("01            ", flags.substring(0, 14));
        assertEquals("10             ", flags.substring(14));
    }

    @Test
    public void ccDigitIsTheHighestComplicationLevel() throws Exception {
        assertEquals("05201", drg("I219", NONE));
        // I10 with E119 gives 2, and N179 with E119 gives 4: the digit is the highest level among
        // the secondary diagnoses, not a sum.
        assertEquals("05202", drg("I219", new String[] {"I10", "E119"}));
        assertEquals("05204", drg("I219", new String[] {"N179", "E119"}));
        // a repeated main diagnosis and a diagnosis missing from appendix A count nothing
        assertEquals("05201", drg("I219", new String[] {"I219", "Q999"}));
        // list "AppC I500" holds I219: I500 is no complication of I219, but it is of R074
        assertEquals("05201", drg("I219", new String[] {"I500"}));
        assertEquals("05202", drg("R074", new String[] {"I500"}));
        // a DRG node without cc="true" gets 0
        assertEquals("05300", GrouperRun.result(group(
            GrouperRun.put(GrouperRun.line("I219", new String[] {"E119"}, NONE), 103, "07"))).substring(0, 5));
    }
}
