/*
 * Validates and normalises the text fields of a Swing form for a patient record: birth, admission
 * and discharge dates, age in years and days, birth weight, two coded fields, a length-limited
 * text field, and input and output file paths. The constructor builds one InputVerifier per field
 * key over a shared map of named components, and getInputVerifier hands them out by that key.
 * Every verifier writes its warning to the component stored under "statusBar" and returns false to
 * keep focus in the field. Some verifiers also rewrite sibling fields, and the date verifier
 * re-runs both age verifiers so that the ages follow the dates.
 */
package cz.ralvomex.nrc.grouper.gui;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.regexp.RE;

public class TextFieldVerifiers {

    /**
     * Start of the warning that the ID/name verifier shows when the text is longer than the
     * field's maximum length.
     */
    public static final String MSG_ERR_LEN = "Neplatná délka pole ";

    /**
     * Maps a field key to its verifier. It is filled once in the constructor and only read
     * afterwards.
     */
    private Hashtable InputVerifiers = new Hashtable();

    /**
     * Accepts d/m/yyyy with one- or two-digit day and month, or eight packed digits ddmmyyyy, with
     * a year from 1000 to 2999. If the text matches neither pattern, or the day or month is 0, the
     * parsed values stay 0 and the result is null. On success the field text is rewritten as
     * zero-padded dd/mm/yyyy, so 5/3/yyyy becomes 05/03/yyyy. Any caller that parses a field
     * therefore also reformats it.
     */
    public static GregorianCalendar getGregorianCalendarFromTextField(JTextField tf) {
        int day = 0;
        int mon = 0;
        int year = 0;
        RE r = new RE("^[0-9]{1,2}/[0-9]{1,2}/[1-2][0-9]{3}$");
        if (r.match(tf.getText())) {
            day = Integer.parseInt(tf.getText().substring(0, tf.getText().indexOf('/')));
            mon = Integer.parseInt(tf.getText().substring(tf.getText().indexOf('/') + 1, tf.getText().lastIndexOf('/')));
            year = Integer.parseInt(tf.getText().substring(tf.getText().lastIndexOf('/') + 1));
        } else {
            // The packed form limits only the leading digit of the day (0-3) and of the month
            // (0-1). A value such as 39 still passes here and is rejected by the round-trip check
            // below.
            r = new RE("^[0-3][0-9][0-1][0-9][1-2][0-9]{3}$");
            if (r.match(tf.getText())) {
                day = Integer.parseInt(tf.getText().substring(0, 2));
                mon = Integer.parseInt(tf.getText().substring(2, 4));
                year = Integer.parseInt(tf.getText().substring(4));
            }
        }
        if ((day > 0) && (mon > 0) && (year > 0)) {
            GregorianCalendar c_tf = (GregorianCalendar)GregorianCalendar.getInstance();
            GregorianCalendar c_cur = (GregorianCalendar)GregorianCalendar.getInstance();
            // Calendar months are zero-based
            c_tf.set(year, mon - 1, day);
            // Zeroes the HOUR, MINUTE, SECOND and MILLISECOND fields, so two dates parsed this way
            // compare by their date parts in before, after and equals.
            c_tf.set(Calendar.HOUR, 0);
            c_tf.set(Calendar.MINUTE, 0);
            c_tf.set(Calendar.SECOND, 0);
            c_tf.set(Calendar.MILLISECOND, 0);
            // a lenient calendar rolls invalid dates over, so a mismatch means the date was invalid
            if ((day == c_tf.get(Calendar.DAY_OF_MONTH)) &&
                (mon == c_tf.get(Calendar.MONTH) + 1) &&
                 (year == c_tf.get(Calendar.YEAR))) {
                // The year always has four digits at this point, so only the day and month ever
                // get a leading zero.
                tf.setText(
                ((((day + "").length() == 1) ? ("0" + day) : ("" + day)) +
                    "/" +
                    (
                    (((mon + "").length() == 1) ? ("0" + mon) : ("" + mon)) +
                    "/" +
                    (((year + "").length() == 1) ? ("0" + year) : ("" + year)))));
                return c_tf;
            }
        }
        return null;
    }

    /**
     * Counts whole years from cal up to now. It adds one year at a time while the current time is
     * still after the moving date, then takes one back for the step that went past now. For a date
     * two and a half years ago the loop runs 3 times and the method returns 2. A date in the
     * future gives 0.
     */
    public static int getYearDifferenceFromCurrentGregorianCalendar(GregorianCalendar cal) {
        int year = -1;
        // The loop adds years to this value, so it works on a clone and the caller's calendar is
        // left unchanged.
        GregorianCalendar c = (GregorianCalendar)cal.clone();
        if (c != null) {
            year = 0;
            while (GregorianCalendar.getInstance().after(c)) {
                c.add(Calendar.YEAR, 1);
                year++;
            }
            if (year > 0)
                year--;
        }
        return year;
    }
    /**
     * Returns a clone of cal moved forward by the given years and then by the given days. The
     * input is not modified. The age-in-days verifier uses it to rebuild the date that a birth
     * date plus an age points to.
     */
    public static GregorianCalendar addYearsAndDaysToGregorianCalendar(GregorianCalendar cal,
                                                         int years,
                                                         int days) {
        GregorianCalendar c = (GregorianCalendar)cal.clone();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /**
     * Checks only the length of a JTextFieldVerified field against its own getMaxLength. The text
     * is not trimmed, and no other rule is applied.
     */
    class jTIDpripaduPacientJmenoVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTIDpripaduPacientJmenoVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextFieldVerified tf = (JTextFieldVerified)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            if (tf.getText().length() > tf.getMaxLength()) {
                status.setWarnText(MSG_ERR_LEN +
                tf.getToolTipText() + ": " + tf.getText().length() + ", maximální povolená délka " + tf.getMaxLength() + " znaků");
                tf.selectAll();
                return false;
            }
            return true;
        }
    }
    /**
     * Verifies the age-in-days field. When both the birth and admission dates parse, it first
     * overwrites both age fields with values computed from those dates. It then checks the day
     * count and marks the birth-weight field yellow for newborns.
     */
    class jTVekVeDnechVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTVekVeDnechVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            tf.setText(tf.getText().trim());
            String warnMsg = null;
            // Parsing these two fields also reformats their text, as
            // getGregorianCalendarFromTextField does for any field it reads successfully.
            GregorianCalendar c_jTDatNar = TextFieldVerifiers.getGregorianCalendarFromTextField(((JTextField)bindComponents.get("jTDatNar")));
            GregorianCalendar c_jTDatPrij = TextFieldVerifiers.getGregorianCalendarFromTextField(((JTextField)bindComponents.get("jTDatPrij")));
            if ((c_jTDatNar != null) && (c_jTDatPrij != null)) {
                // Starts from the difference in calendar years. It is lowered by one below when
                // the admission falls earlier in the year than the birthday.
                int years = c_jTDatPrij.get(Calendar.YEAR) - c_jTDatNar.get(Calendar.YEAR);
                Date d1 = c_jTDatNar.getTime();
                // move the admission date into the birth year to get the days past the last birthday
                c_jTDatPrij.set(Calendar.YEAR, c_jTDatNar.get(Calendar.YEAR));
                Date d2 = c_jTDatPrij.getTime();
                double diff = d2.getTime() - d1.getTime();
                // Rounds to whole days, so a daylight-saving change does not drop a day; admission
                // on the birthday gives 0 days, the day before gives -1.
                int days = (int)Math.round(diff/(1000l*3600l*24l));
                // A negative count means the birthday had not yet come round in the admission
                // year. Example: birth on the 10th of a month and admission on the 5th of the same
                // month eight years later gives years 8 and days -5, which becomes 7 years and 360
                // days, or 361 when the birth year is divisible by 4.
                if (days < 0) {
                    years--;
                }
                if (days < 0)
                    days += (c_jTDatNar.get(Calendar.YEAR) % 4 == 0)?366:365;
                ((JTextField)bindComponents.get("jTVekVLetech")).setText(years + "");
                ((JTextField)bindComponents.get("jTVekVeDnech")).setText(days + "");
                // Adding the computed age back to the birth date must not land after now.
                // Otherwise the combination of dates and age is rejected.
                GregorianCalendar c = TextFieldVerifiers.addYearsAndDaysToGregorianCalendar(c_jTDatNar, years, days);
                if (GregorianCalendar.getInstance().before(c)) {
                    status.setWarnText("Neplatný " + ((JTextField)bindComponents.get("jTVekVLetech")).getToolTipText() +
                                               " a " + ((JTextField)bindComponents.get("jTVekVeDnech")).getToolTipText());
                    return false;
                }
            }
            // An empty day count clears the birth weight and its highlight, because that weight is
            // only asked for when the age in days is set.
            if (tf.getText().length() == 0) {
                ((JTextField)bindComponents.get("jTPorodVaha")).setBackground(Color.WHITE);
                ((JTextField)bindComponents.get("jTPorodVaha")).setText("");
                return true;
            }
            RE r = new RE("^[0-9]{1,3}$");
            if (r.match(tf.getText())) {
                int len = Integer.parseInt(tf.getText());
                // The regex allows up to 999, so the range check keeps the day count within one
                // year, 0 to 365.
                if ((len >= 0) && (len <= 365)) {
                    int vek = 0;
                    try {
                        // An empty or non-numeric years field is treated as age 0.
                        vek = Integer.parseInt(((JTextField)bindComponents.get("jTVekVLetech")).getText().trim());
                    } catch (Exception e) {
                    }
                    // Under 28 days with 0 years, the birth weight is highlighted yellow. The
                    // birth-weight verifier then refuses to leave that field empty.
                    if (len < 28 && vek == 0) {
                        ((JTextField)bindComponents.get("jTPorodVaha")).setBackground(Color.YELLOW);
                    } else {
                        ((JTextField)bindComponents.get("jTPorodVaha")).setBackground(Color.WHITE);
                    }
                    return true;
                }
            }
            if (warnMsg == null) {
                warnMsg = "Neplatný " + tf.getToolTipText() + ": " + ((tf.getText().length() > 0)?tf.getText():"");
            }
            status.setWarnText(warnMsg);
            tf.selectAll();
            return false;
        }
    }

    /**
     * Verifies the age-in-years field: blank, or one to three digits. A positive age is checked
     * against the birth year when a birth date is present.
     */
    class jTVekVLetechVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTVekVLetechVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            tf.setText(tf.getText().trim());
            String warnMsg = null;
            if (tf.getText().length() == 0) {
                return true;
            }
            RE r = new RE("^[0-9]{1,3}$");
            if (r.match(tf.getText())) {
                int vek = Integer.parseInt(tf.getText());
                // Age 0 skips these checks and leaves the birth-weight field as it is. Only an age
                // of at least one year clears it.
                if (vek > 0) {
                    GregorianCalendar c_jTDatNar = TextFieldVerifiers.getGregorianCalendarFromTextField(((JTextField)bindComponents.get("jTDatNar")));
                    if (c_jTDatNar != null) {
                        // Compares whole years only. With a birth year of Y and an age of A, the
                        // field is rejected once Y + A exceeds the current year, whatever the
                        // month.
                        if ((c_jTDatNar.get(Calendar.YEAR) + vek) > GregorianCalendar.getInstance().get(Calendar.YEAR)) {
                            status.setWarnText("Neplatný " + tf.getToolTipText() + " je větší než " + ((JTextField)bindComponents.get("jTDatNar")).getToolTipText());
                            tf.selectAll();
                            return false;
                        }
                    }
                    ((JTextField)bindComponents.get("jTPorodVaha")).setBackground(Color.WHITE);
                    ((JTextField)bindComponents.get("jTPorodVaha")).setText("");
                }
                return true;
            }
            if (warnMsg == null) {
                warnMsg = "Neplatný " + tf.getToolTipText() + ": " + ((tf.getText().length() > 0)?tf.getText():"");
            }
            status.setWarnText(warnMsg);
            tf.selectAll();
            return false;
        }
    }


    /**
     * Accepts a blank field or exactly five digits, after trimming.
     */
    class jTVykonsVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTVykonsVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            tf.setText(tf.getText().trim());
            String warnMsg = null;
            if (tf.getText().length() == 0) {
                return true;
            }
            RE r = new RE("^[0-9]{5}$");
            if (r.match(tf.getText())) {
                return true;
            }
            if (warnMsg == null) {
                warnMsg = "Neplatný " + tf.getToolTipText() + ": " + ((tf.getText().length() > 0)?tf.getText():"");
            }
            status.setWarnText(warnMsg);
            tf.selectAll();
            return false;
        }
    }


    /**
     * Accepts a blank field or one uppercase letter followed by two to four digits, after
     * trimming.
     */
    class jTDiagsVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTDiagsVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            tf.setText(tf.getText().trim());
            String warnMsg = null;
            if (tf.getText().length() == 0) {
                return true;
            }
            RE r = new RE("^[A-Z][0-9]{2,4}$");
            if (r.match(tf.getText())) {
                return true;
            }
            if (warnMsg == null) {
                warnMsg = "Neplatná " + tf.getToolTipText() + ": " + ((tf.getText().length() > 0)?tf.getText():"");
            }
            status.setWarnText(warnMsg);
            tf.selectAll();
            return false;
        }
    }


    /**
     * Verifies the birth weight. Blank is allowed except for newborns, and otherwise the value
     * must be a whole number from 100 to 9000.
     */
    class jTPorodVahaVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTPorodVahaVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            tf.setText(tf.getText().trim());
            String warnMsg = null;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            if (tf.getText().length() == 0)  {
                // Blank is refused only when both age fields are filled, the day count is under 28
                // and the year count is 0. This is the same condition that makes the day verifier
                // highlight this field yellow.
                if ((((JTextField)bindComponents.get("jTVekVeDnech")).getText().trim().length() > 0) &&
                    (((JTextField)bindComponents.get("jTVekVLetech")).getText().trim().length() > 0) &&
                    (Integer.parseInt(((JTextField)bindComponents.get("jTVekVeDnech")).getText().trim()) < 28) &&
                    (Integer.parseInt(((JTextField)bindComponents.get("jTVekVLetech")).getText().trim()) == 0))
                {
                    status.setWarnText(tf.getToolTipText() + " povinná, pokud je věk ve dnech menší než 28 dní");
                    return false;
                }
                return true;
            }
            // The regex admits 100 to 9999 with no leading zero. The numeric check then cuts the
            // top to 9000, so 9500 matches the pattern but is rejected.
            RE r = new RE("^[1-9][0-9]{2,3}$");
            if (r.match(tf.getText()) &&
                (Integer.parseInt(tf.getText()) >= 100) &&
                (Integer.parseInt(tf.getText()) <= 9000)) {
                return true;
            }
            status.setWarnText("Neplatná hodnota pro " + tf.getToolTipText() + " ,povolený interval 100-9000");
            tf.selectAll();
            return false;
        }
    }

    /**
     * Serves the birth, admission and discharge date fields. It tells them apart by the component
     * name (jTDatNar, jTDatPrij, jTDatProp) and checks each date against the other two. After the
     * checks it refreshes the ages and the length-of-stay field.
     */
    class jTDatNarDatPrijPropVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTDatNarDatPrijPropVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            GregorianCalendar c_jTDatProp = null;
            GregorianCalendar c_jTDatPrij = null;
            GregorianCalendar c_jTDatNar = null;

            JTextField tf = (JTextField)input;
            tf.setText(tf.getText().trim());
            String warnMsg = null;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            if (tf.getText().length() == 0) {
                // Clearing the admission or discharge date also clears the length of stay, because
                // that value needs both dates. Clearing the birth date leaves it as it is.
                if (!tf.getName().equals("jTDatNar")) ((JTextField)bindComponents.get("jTDelkaHosp")).setText("");
                return true;
            }
            // Parsing here reformats the field itself. The three calls below do the same for the
            // sibling date fields.
            GregorianCalendar c_tf = TextFieldVerifiers.getGregorianCalendarFromTextField(tf);
            if (c_tf == null) {
                warnMsg = "Neplatné "  + tf.getToolTipText() + " " + tf.getText();
            } else {
                GregorianCalendar c_cur = (GregorianCalendar)GregorianCalendar.getInstance();
                // A date later than the current moment is refused for all three fields.
                if (c_cur.before(c_tf)) {
                    warnMsg = tf.getToolTipText() + " " + tf.getText() + " je větší než aktuální datum";
                } else {
                    c_jTDatProp = TextFieldVerifiers.getGregorianCalendarFromTextField(((JTextField)bindComponents.get("jTDatProp")));
                    c_jTDatPrij = TextFieldVerifiers.getGregorianCalendarFromTextField(((JTextField)bindComponents.get("jTDatPrij")));
                    c_jTDatNar = TextFieldVerifiers.getGregorianCalendarFromTextField(((JTextField)bindComponents.get("jTDatNar")));
                    if (tf.getName().equals("jTDatProp")) {
                        if (c_jTDatPrij != null) {
                            // The discharge date may equal the admission date but may not come
                            // before it.
                            if (c_tf.before(c_jTDatPrij) && !c_tf.equals(c_jTDatPrij)) {
                            warnMsg = tf.getToolTipText() + " je menší než " + ((JTextField)bindComponents.get("jTDatPrij")).getToolTipText();
                            }                        }
                    }
                    if (tf.getName().equals("jTDatPrij")) {
                        if (c_jTDatProp != null) {
                            if (c_tf.after(c_jTDatProp) && !c_tf.equals(c_jTDatProp)) {
                                warnMsg = tf.getToolTipText() + " je větší než " + ((JTextField)bindComponents.get("jTDatProp")).getToolTipText();
                            }
                        }
                    }
                    if (tf.getName().equals("jTDatNar")) {
                        if (c_jTDatProp != null) {
                            // The birth date may fall on the discharge day but not after it.
                            if (c_tf.after(c_jTDatProp)) {
                                warnMsg = tf.getToolTipText() + " je větší než " + ((JTextField)bindComponents.get("jTDatProp")).getToolTipText();
                            }
                        }
                        // Once the birth date is accepted, both age verifiers run again so they
                        // recompute the ages from the new date. Their return values are ignored,
                        // and any warning they raise goes to the status bar.
                        if (warnMsg == null) {
                            ((JTextFieldVerified)bindComponents.get("jTVekVLetech")).getInputVerifier().verify(((JTextFieldVerified)bindComponents.get("jTVekVLetech")));
                            ((JTextFieldVerified)bindComponents.get("jTVekVeDnech")).getInputVerifier().verify(((JTextFieldVerified)bindComponents.get("jTVekVeDnech")));
                        }
                    }
                    // Birth after the discharge or admission date replaces any earlier message
                    // with a generic error naming this field.
                    if ((c_jTDatNar != null)
                        &&
                        (((c_jTDatProp != null) && (c_jTDatProp.before(c_jTDatNar))) ||
                         ((c_jTDatPrij != null) && (c_jTDatPrij.before(c_jTDatNar))))) {
                        warnMsg = "Chyba " + tf.getToolTipText();
                    } else {
                        // Runs whenever the birth-date ordering holds, whether or not an earlier
                        // check set a message, and needs both admission and discharge dates to
                        // parse.
                        if ((c_jTDatProp != null)
                            && (c_jTDatPrij != null)) {
                            Date d1 = c_jTDatPrij.getTime();
                            Date d2 = c_jTDatProp.getTime();
                            double diff = d2.getTime() - d1.getTime();
                            // Counts both the admission and discharge days: same-day admission and
                            // discharge gives 1, consecutive days give 2. Rounded, so a
                            // daylight-saving change does not drop a day.
                            int dayDiff = (int)Math.round(diff/(1000l*3600l*24l)) + 1;
                            ((JTextField)bindComponents.get("jTDelkaHosp")).setText(dayDiff + "");
                        }

                    }
                }

            if (warnMsg == null) return true;
            }
            if (warnMsg == null) {
                warnMsg = "Neplatná hodnota " + ((tf.getText().length()>0)?tf.getText():"") + " pro " + tf.getToolTipText();
            }
            status.setWarnText(warnMsg);
            tf.selectAll();
            return false;

        }
    }

    /**
     * Accepts a path only if it names an existing, readable regular file. A blank field shows a
     * warning but is still accepted, so focus can leave it.
     */
    class jTInputFileVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTInputFileVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            if (tf.getText().trim().length() == 0) {
                status.setWarnText("Nevyplněn vstupní soubor");
                return true;
            }
            File f = new File(tf.getText().trim());
            // The path is trimmed before use, but the field text is left as typed.
            if (!f.exists() || !f.isFile() || !f.canRead()) {
                status.setWarnText("Vstupní soubor neexistuje nebo neplatný typ souboru");
                tf.selectAll();
                return false;
            } else {
                status.setText("Vstupní soubor nastaven na:" + f.getAbsolutePath());
                return true;
            }
        }
    }
    /**
     * Resolves the output target. A writable directory combined with a filled input field becomes
     * a file named after the input file plus ".grp" inside that directory. For example, input
     * a.txt and directory out give out/a.txt.grp. Any other path is checked as given.
     */
    class jTOutputFileVerifier extends InputVerifier {

        private Hashtable bindComponents = null;

        public jTOutputFileVerifier(Hashtable bindComponents) {

            this.bindComponents = bindComponents;
        }

        public boolean verify(JComponent input) {

            JTextField tf = (JTextField)input;
            JLabelStatus status = (JLabelStatus)bindComponents.get("statusBar");
            if (tf.getText().trim().length() == 0) {
                status.setWarnText("Nevyplněn výstupní soubor (adresář)");
                return true;
            }
            boolean f_created = false;
            File f = new File(tf.getText().trim());
            if (f.isDirectory() && f.canWrite() && (((JTextField)bindComponents.get("jTInputFile")).getText().trim().length() > 0)) {
                f = new File(f, new File(((JTextField)bindComponents.get("jTInputFile")).getText().trim()).getName() + ".grp");
                // The target is created only to test that it can be written. A file created here
                // is deleted again once the path has been accepted.
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                        f_created = true;
                    }catch(IOException e) {}
                }
            }
            // Rejects only when the target itself is missing or not writable and its parent is
            // also unusable. A new file in a writable existing directory passes without being
            // created.
            if ((!f.exists() || !f.canWrite()) && ((f.getParentFile() == null) || !f.getParentFile().isDirectory() || !f.getParentFile().exists() || !f.getParentFile().canWrite())) {
                status.setWarnText("Neplatný výstupní soubor (adresář)");
                tf.selectAll();
                return false;
            } else {
                // When the input file is set, the field is replaced with the resolved absolute
                // path, so a directory entry becomes the full .grp file path.
                if (((JTextField)bindComponents.get("jTInputFile")).getText().trim().length() > 0) {
                    tf.setText(f.getAbsolutePath());
                    if (f_created) f.delete();
                }
                status.setText("Výstupní soubor (adresář) nastaven na:" + f.getAbsolutePath());
                return true;
            }
        }
    }
    /**
     * Every verifier shares the same bindComponents map and reads "statusBar" and sibling fields
     * from it by name, so the map needs those keys. One verifier instance is stored per key, and
     * the single date verifier serves all three date fields.
     */
    public TextFieldVerifiers(Hashtable bindComponents) {

        InputVerifiers.put("jTInputFile", new jTInputFileVerifier(bindComponents));
        InputVerifiers.put("jTOutputFile", new jTOutputFileVerifier(bindComponents));
        InputVerifiers.put("jTDatNarDatPrijProp", new jTDatNarDatPrijPropVerifier(bindComponents));
        InputVerifiers.put("jTDiags", new jTDiagsVerifier(bindComponents));
        InputVerifiers.put("jTVykons", new jTVykonsVerifier(bindComponents));
        InputVerifiers.put("jTVekVLetech", new jTVekVLetechVerifier(bindComponents));
        InputVerifiers.put("jTPorodVaha", new jTPorodVahaVerifier(bindComponents));
        InputVerifiers.put("jTVekVeDnech", new jTVekVeDnechVerifier(bindComponents));
        InputVerifiers.put("jTIDpripaduPacientJmeno", new jTIDpripaduPacientJmenoVerifier(bindComponents));
    }

    /**
     * Returns the shared instance for the key, so fields given the same key share one verifier. An
     * unknown key returns null.
     */
    public InputVerifier getInputVerifier(String textFieldName) {
        if (InputVerifiers.containsKey(textFieldName)) return (InputVerifier)InputVerifiers.get(textFieldName);
        return null;
    }
}
