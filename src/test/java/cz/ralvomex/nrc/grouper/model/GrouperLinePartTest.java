/*
 * Runs the static per-case checks of GrouperLinePart on a Hashtable of named parts, then reads
 * back the computed values and the two-digit code each check writes under error. computeAge and
 * computeLos fill the age and stay parts from dd/MM/yyyy dates, while the check methods normalise,
 * clamp or flag values.
 */
package cz.ralvomex.nrc.grouper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The static checks that the XML input (GrouperInputSAXHandler) runs on each case.
 */
public class GrouperLinePartTest {
    /**
     * JUnit gives each test method a new instance, hence a fresh map.
     */
    private final Hashtable parts = new Hashtable();

    /**
     * Returns the error code and resets it to 00 for the next check.
     */
    private String checkedError() {
        String error = (String) parts.get("error");
        parts.put("error", "00");
        return error;
    }

    @Test
    public void ageAndLengthOfStayAreComputedFromTheDates() {
        parts.put("error", "00");
        parts.put("birthDate", "15/06/2000");
        parts.put("receptionDate", "10/03/2010");
        parts.put("releaseDate", "14/03/2010");
        GrouperLinePart.computeAge(parts);
        GrouperLinePart.computeLos(parts);
        // Nine full years, and 268 days from the last birthday, 15/06/2009, to 10/03/2010; los
        // counts both end days, so 10 to 14 March gives 5.
        assertEquals("9", parts.get("ageYears"));
        assertEquals("268", parts.get("ageDays"));
        assertEquals("5", parts.get("los"));
        assertEquals("274", parts.get("ageAndLos"));
        assertEquals("00", checkedError());

        // the spring clock change (29/03/2020) costs no day
        parts.put("birthDate", "15/01/2000");
        parts.put("receptionDate", "28/03/2020");
        parts.put("releaseDate", "30/03/2020");
        GrouperLinePart.computeLos(parts);
        assertEquals("3", parts.get("los"));
        // From 15/01/2020 to 01/04/2020 is 16 + 29 (leap February) + 31 + 1 = 77 days, across the
        // clock change.
        parts.put("receptionDate", "01/04/2020");
        GrouperLinePart.computeAge(parts);
        assertEquals("77", parts.get("ageDays"));

        // Dots are not an accepted date separator, so the parse fails with 03.
        parts.put("birthDate", "15.06.2000");
        GrouperLinePart.computeAge(parts);
        assertEquals("03", checkedError());
        parts.put("ageDays", "400");
        GrouperLinePart.checkAge(parts);
        assertEquals("03", checkedError());
    }

    @Test
    public void newbornWeightMustBeBetween100And9000() {
        parts.put("ageYears", "0");
        parts.put("ageDays", "10");
        parts.put("birthWeight", "3000");
        GrouperLinePart.checkAge(parts);
        assertNull(parts.get("error"));
        // 9001 is over range: it is replaced by 8999 and flagged with 06, while the valid 3000
        // above set no error at all.
        parts.put("birthWeight", "9001");
        GrouperLinePart.checkAge(parts);
        assertEquals("8999", parts.get("birthWeight"));
        assertEquals("06", checkedError());
        parts.put("ageDays", "28");
        parts.put("birthWeight", "");
        GrouperLinePart.checkAge(parts);
        // At 28 days a blank weight raises no new error.
        assertEquals("00", checkedError());
    }

    @Test
    public void sexAndDischargeCodesAreNormalised() {
        parts.put("gender", "z");
        GrouperLinePart.checkSex(parts);
        assertEquals("F", parts.get("gender"));
        parts.put("gender", "X");
        GrouperLinePart.checkSex(parts);
        assertEquals("X", parts.get("gender"));
        // An unknown code is kept as given but flagged with 04; a blank one becomes U and is
        // flagged too.
        assertEquals("04", checkedError());
        parts.put("gender", "");
        GrouperLinePart.checkSex(parts);
        assertEquals("U", parts.get("gender"));
        assertEquals("04", checkedError());

        parts.put("dischargeDisposition", "07");
        GrouperLinePart.checkDischargeDisposition(parts);
        assertEquals("7", parts.get("dischargeDisposition"));
        assertEquals("00", checkedError());
        parts.put("dischargeDisposition", "17");
        GrouperLinePart.checkDischargeDisposition(parts);
        assertEquals("05", checkedError());
        parts.put("dischargeDisposition", "9");
        GrouperLinePart.checkDischargeDisposition(parts);
        assertEquals("05", checkedError());
        parts.put("dischargeDisposition", " ");
        GrouperLinePart.checkDischargeDisposition(parts);
        // A blank disposition stays as given but is flagged.
        assertEquals(" ", parts.get("dischargeDisposition"));
        assertEquals("05", checkedError());
    }
}
