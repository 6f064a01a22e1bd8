/*
 * Starts the WGROUPER window through GrouperGui.main in this JVM, after a stored manual is named
 * in GROUPER_HOME, and drives its private fields and methods by reflection. Swing work runs
 * through edt, which waits on the event thread and returns the result. Clicks go through
 * invokeLater because a click may open a modal dialog that would keep invokeAndWait from
 * returning; dialog() then polls for that dialog and answer() closes it by setting its value. One
 * window serves every test, so tests set the fields they rely on with fillForm, and the file test
 * ends back on the interactive tab.
 */
package cz.ralvomex.nrc.grouper.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.ralvomex.nrc.grouper.GrouperRun;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WGROUPER window, started as GrouperGui.main starts it, with a manual stored by Grouper -x.
 */
public class GrouperGuiTest {
    /**
     * One root for the class, so each test's file and folder names must be distinct.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static GrouperGuiFrm frm;

    @BeforeClass
    public static void start() throws Exception {
        // Must come before main, so the window works with the stored manual.
        GrouperRun.useStoredManual();
        GrouperGui.main(new String[0]);
        // Picks the GrouperGuiFrm among all frames of the JVM; if none was made, frm stays null
        // and setup fails.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof GrouperGuiFrm) {
                frm = (GrouperGuiFrm) f;
            }
        }
        assertNotNull(frm);
    }

    /**
     * getDeclaredField looks only at the target's own class, not its superclasses, so the field
     * must be declared there; setAccessible opens private fields.
     */
    private static Object on(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static Object field(String name) throws Exception {
        return on(frm, name);
    }

    private static JTextField text(String name) throws Exception {
        return (JTextField) field(name);
    }

    private static AbstractButton button(String name) throws Exception {
        return (AbstractButton) field(name);
    }

    /**
     * The task runs on the event thread while invokeAndWait blocks; f.get then returns its value
     * or rethrows its failure wrapped in an ExecutionException. It cannot be called from the event
     * thread itself.
     */
    private static Object edt(Callable task) throws Exception {
        FutureTask f = new FutureTask(task);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    private static Object call(final String method) throws Exception {
        return edt(new Callable() {
            public Object call() throws Exception {
                Method m = GrouperGuiFrm.class.getDeclaredMethod(method);
                m.setAccessible(true);
                return m.invoke(frm);
            }
        });
    }

    /** Types the text and leaves the field, as focus does: its verifier decides. */
    private static boolean verify(final String name, final String value) throws Exception {
        // The verifier is called directly instead of moving focus, so whatever it does on leaving
        // the field, such as filling computed stay and ages or colouring the status bar, happens
        // here too.
        return ((Boolean) edt(new Callable() {
            public Object call() throws Exception {
                JTextFieldVerified tf = (JTextFieldVerified) field(name);
                tf.setText(value);
                return Boolean.valueOf(tf.getInputVerifier().verify(tf));
            }
        })).booleanValue();
    }

    /**
     * invokeLater returns at once, so a modal dialog opened by the click cannot block the test
     * thread.
     */
    private static void click(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Depth-first search through nested containers for the first JOptionPane; null when there is
     * none.
     */
    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            JOptionPane inner = child instanceof Container ? find((Container) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Waits for the showing option dialog with this title. */
    private static JOptionPane dialog(String title) throws Exception {
        // Up to 300 rounds of 100 ms, about 30 seconds, match a showing JDialog by exact title;
        // the pane found inside it is returned, or null if it holds none.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return find(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static void answer(final JOptionPane pane, final int value) throws Exception {
        edt(new Callable() {
            public Object call() {
                // Setting the value on the event thread closes a dialog built from a JOptionPane,
                // just as pressing the button with that value would.
                pane.setValue(Integer.valueOf(value));
                return null;
            }
        });
    }

    private static String finished() throws Exception {
        // The end-of-run dialog is confirmed with OK, and its message is returned as text.
        JOptionPane pane = dialog("Konec zpracov\u00e1n\u00ed");
        answer(pane, JOptionPane.OK_OPTION);
        return String.valueOf(pane.getMessage());
    }

    private static void fillForm() throws Exception {
        // Admission is set before discharge and birth date because their verifiers compare against
        // it: a discharge before admission is refused below. The birth weight stays empty, which
        // an adult case accepts.
        assertTrue(verify("jTDatPrij", "01/03/2020"));
        assertTrue(verify("jTDatProp", "05/03/2020"));
        assertTrue(verify("jTDatNar", "10/02/2000"));
        assertTrue(verify("jTZaklDiag", "I219"));
        assertTrue(verify("jTVedlDiag0", "E119"));
        assertTrue(verify("jTVykon0", "47011"));
        assertTrue(verify("jTPorodVaha", ""));
        edt(new Callable() {
            public Object call() throws Exception {
                ((JComboBox) field("jCBPohlavi")).setSelectedIndex(1);
                ((JComboBox) field("jCBKodProp")).setSelectedIndex(1);
                return null;
            }
        });
    }

    private static boolean interactiveStartEnabled() throws Exception {
        // The enable method runs first, so the button reflects the fields as they are now.
        call("enablejBInterAktivStartBaseGrouper");
        return button("jBInterAktivStartBaseGrouper").isEnabled();
    }

    private static boolean fileStartEnabled() throws Exception {
        call("enablejBFileStartBaseGrouper");
        return button("jBFileStartBaseGrouper").isEnabled();
    }

    @Test
    public void interactiveFormGroupsTheCase() throws Exception {
        fillForm();
        // Admitted 01/03/2020 and discharged 05/03/2020, counting both end days, gives a stay of
        // 5. Born 10/02/2000 gives 20 years, and 20 days since the 10/02/2020 birthday across the
        // 29-day February.
        assertEquals("5", text("jTDelkaHosp").getText());
        assertEquals("20", text("jTVekVLetech").getText());
        assertEquals("20", text("jTVekVeDnech").getText());
        assertTrue(interactiveStartEnabled());
        click(button("jBInterAktivStartBaseGrouper"));
        // The message counts the processed lines, one here. DRG 05202 is I219 with E119, and
        // "12.9" is the stored version and subversion.
        assertEquals("\u00dasp\u011b\u0161n\u00fd konec zpracov\u00e1n\u00ed 1 v\u011bt", finished());
        assertEquals("05202", text("jTDRG").getText());
        assertEquals("00", text("jTChybStavDRG").getText());
        assertEquals("0", text("jTChybPriznDiag").getText().trim());
        assertEquals("0", text("jTChybPriznVyk").getText().trim());
        assertEquals("12.9", text("jTGrouperId").getText());
    }

    @Test
    public void harmlessMistakesAreRefusedInRedAndKeepTheStartButtonOff() throws Exception {
        fillForm();
        JLabel status = (JLabel) field("statusBar");
        // A lower-case code is refused: the status bar turns red and names the bad text, and the
        // start button stays off until the field is corrected.
        assertFalse(verify("jTZaklDiag", "i21"));
        assertEquals(Color.RED, status.getForeground());
        assertTrue(status.getText(), status.getText().contains("i21"));
        assertFalse(interactiveStartEnabled());
        assertTrue(verify("jTZaklDiag", "I219"));
        assertTrue(interactiveStartEnabled());

        // A discharge date before the 01/03/2020 admission is refused the same way; the good date
        // is put back so later tests find a valid form.
        assertFalse(verify("jTDatProp", "28/02/2020"));
        assertEquals(Color.RED, status.getForeground());
        assertFalse(interactiveStartEnabled());
        assertTrue(verify("jTDatProp", "05/03/2020"));
    }

    @Test
    public void fileTabGroupsEachLineAndCanBeInterrupted() throws Exception {
        File dir = tmp.newFolder("out");
        File in = tmp.newFile("in.txt");
        String[] none = new String[0];
        Files.write(in.toPath(), (GrouperRun.LINE + "\n" + GrouperRun.line("J189", none, none) + "\n"
            + GrouperRun.line("X999", none, none) + "\n").getBytes(StandardCharsets.UTF_8));
        click(button("menuZpracFile"));
        assertTrue(verify("jTInputFile", in.getPath()));
        // Given a folder as output, the field is rewritten to an absolute path in that folder,
        // named after the input file with ".grp" added.
        assertTrue(verify("jTOutputFile", dir.getPath()));
        File out = new File(dir, "in.txt.grp");
        assertEquals(out.getAbsolutePath(), text("jTOutputFile").getText());
        assertTrue(fileStartEnabled());
        click(button("jBFileStartBaseGrouper"));
        assertEquals("\u00dasp\u011b\u0161n\u00fd konec zpracov\u00e1n\u00ed 3 v\u011bt", finished());
        List lines = Files.readAllLines(out.toPath());
        assertEquals(3, lines.size());
        // The same three cases give the command-line results: DRG 05201, 04011 and 97000 with
        // errors 00, 00 and 08.
        assertEquals("0520100", GrouperRun.result((String) lines.get(0)));
        assertEquals("0401100", GrouperRun.result((String) lines.get(1)));
        assertEquals("9700008", GrouperRun.result((String) lines.get(2)));

        File big = tmp.newFile("big.txt");
        StringBuffer sb = new StringBuffer();
        // 100000 lines keep the run going long enough to interrupt it; the loop below waits up to
        // about two seconds for the interrupt button to turn on.
        for (int i = 0; i < 100000; i++) {
            sb.append(GrouperRun.LINE).append('\n');
        }
        Files.write(big.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        File bigOut = new File(dir, "big.grp");
        assertTrue(verify("jTInputFile", big.getPath()));
        assertTrue(verify("jTOutputFile", bigOut.getPath()));
        assertTrue(fileStartEnabled());
        click(button("jBFileStartBaseGrouper"));
        for (int i = 0; i < 100 && !button("jBFileInterruptBaseGrouper").isEnabled(); i++) {
            Thread.sleep(20);
        }
        click(button("jBFileInterruptBaseGrouper"));
        // The interruption is confirmed with Yes, the end dialog reports it, and the output holds
        // fewer lines than the input.
        answer(dialog("P\u0159eru\u0161it zpracov\u00e1n\u00ed?"), JOptionPane.YES_OPTION);
        assertEquals("Zpracov\u00e1n\u00ed bylo p\u0159eru\u0161eno", finished());
        assertTrue(Files.readAllLines(bigOut.toPath()).size() < 100000);
        // Back to the interactive tab, which the other tests fill.
        click(button("menuInterAktiv"));
    }

    @Test
    public void helpOpensOnItsStartPageAndShowsTheChosenTopic() throws Exception {
        click(button("menuNapoveda"));
        UserHelp help = null;
        // The click is queued with invokeLater, so the help window is found by polling: up to 100
        // rounds of 100 ms for a showing UserHelp.
        for (int i = 0; i < 100 && help == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof UserHelp && w.isShowing()) {
                    help = (UserHelp) w;
                }
            }
        }
        assertNotNull(help);
        final JEditorPane page = (JEditorPane) on(help, "helpEditorPane");
        assertTrue(page.getPage().toString().endsWith("help/prirucka.html"));
        final JTree tree = (JTree) on(help, "helpTree");
        // The first topic under the root has two items. Selecting the second on the event thread
        // sets the help status bar to its title by the time edt returns, and starts loading its
        // page.
        TreeNode topic = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
        assertEquals("P\u0159\u00edru\u010dka", topic.toString());
        assertEquals(2, topic.getChildCount());
        final TreeNode item = topic.getChildAt(1);
        edt(new Callable() {
            public Object call() {
                tree.setSelectionPath(new TreePath(((javax.swing.tree.DefaultMutableTreeNode) item).getPath()));
                return null;
            }
        });
        assertEquals("Zpracov\u00e1n\u00ed souboru", ((JLabel) on(help, "helpStatusBar")).getText());
        // the page loads in the background: read it once it is there
        String pageText = "";
        // getText can throw while the page is still loading, so those errors are ignored and
        // polling continues for up to about five seconds until the text holds "soubor".
        for (int i = 0; i < 100 && !pageText.contains("soubor"); i++) {
            Thread.sleep(50);
            try {
                pageText = page.getText();
            } catch (RuntimeException loading) {
            }
        }
        assertFalse(pageText.contains("Nelze"));
        assertTrue(pageText.contains("soubor"));
    }

    @Test
    public void aboutBoxAndConfirmedExit() throws Exception {
        click(button("menuHelpAbout"));
        JOptionPane about = dialog("O aplikaci Grouper");
        assertTrue(about.getMessage() instanceof GrouperGuiFrm_AboutBoxPanel1);
        answer(about, JOptionPane.OK_OPTION);

        click(button("menuFileExit"));
        JOptionPane exit = dialog("Konec?");
        assertEquals("Opravdu ukon\u010dit grouper?", exit.getMessage());
        // Cancel is answered both to the menu item and to the window-closing event, so the shared
        // window stays open for the other tests.
        answer(exit, JOptionPane.CANCEL_OPTION);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frm.dispatchEvent(new WindowEvent(frm, WindowEvent.WINDOW_CLOSING));
            }
        });
        answer(dialog("Konec?"), JOptionPane.CANCEL_OPTION);
        assertTrue(frm.isDisplayable());
    }

    @Test
    public void datesAreReadInBothFormsAndImpossibleDatesRefused() {
        // "5/3/2001" is padded to "05/03/2001" and written back into the field; Calendar months
        // count from 0, hence MARCH.
        JTextField tf = new JTextField("5/3/2001");
        Calendar c = TextFieldVerifiers.getGregorianCalendarFromTextField(tf);
        assertEquals("05/03/2001", tf.getText());
        assertEquals(2001, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        tf.setText("05032001");
        assertNotNull(TextFieldVerifiers.getGregorianCalendarFromTextField(tf));
        assertEquals("05/03/2001", tf.getText());
        tf.setText("29/02/2000");
        assertNotNull(TextFieldVerifiers.getGregorianCalendarFromTextField(tf));
        // Each refused form gives null: 29 February in a non-leap year, 31 April, day 0, month 13,
        // day 32 in the eight-digit form, dots as separators and a two-digit year.
        String[] bad = {"29/02/2001", "31/04/2001", "00/03/2001", "05/13/2001", "32012001", "5.3.2001", "05/03/01"};
        for (int i = 0; i < bad.length; i++) {
            tf.setText(bad[i]);
            assertNull(bad[i], TextFieldVerifiers.getGregorianCalendarFromTextField(tf));
        }
    }

    @Test
    public void verifiersComputeAgesAndStayAndCheckThePatterns() throws Exception {
        fillForm();
        // A discharge on the admission day gives a stay of 1. A birth on 25/02/2020 gives 0 years
        // and 5 days, so the birth-weight field turns yellow and an empty weight is refused.
        assertTrue(verify("jTDatProp", "01/03/2020"));
        assertEquals("1", text("jTDelkaHosp").getText());
        assertTrue(verify("jTDatNar", "25/02/2020"));
        assertEquals("0", text("jTVekVLetech").getText());
        assertEquals("5", text("jTVekVeDnech").getText());
        assertEquals(Color.YELLOW, text("jTPorodVaha").getBackground());
        assertFalse(verify("jTPorodVaha", ""));
        assertTrue(verify("jTPorodVaha", "3000"));
        // A birth after the admission, or far in the future, is refused; the adult date is put
        // back, so the birth weight becomes optional again.
        assertFalse(verify("jTDatNar", "02/03/2020"));
        assertFalse(verify("jTDatNar", "01/01/2999"));
        assertTrue(verify("jTDatNar", "10/02/2000"));
        // the spring clock change (29/03/2020, 26/03/2000) costs no day
        assertTrue(verify("jTDatProp", "05/04/2020"));
        // From 01/03 to 05/04/2020 is 35 days plus the end day, 36; from the 15/01/2020 birthday
        // to the 01/04 admission is 31 + 29 + 17 = 77 days.
        assertEquals("36", text("jTDelkaHosp").getText());
        assertTrue(verify("jTDatPrij", "01/04/2020"));
        assertTrue(verify("jTDatNar", "15/01/2000"));
        assertEquals("77", text("jTVekVeDnech").getText());

        // A diagnosis is an upper-case letter and two digits with up to two more digits, and empty
        // means none; a procedure is exactly five digits.
        String[] good = {"I21", "I2190", ""};
        String[] wrong = {"i21", "I2", "I21900", "21I"};
        for (int i = 0; i < good.length; i++) {
            assertTrue(good[i], verify("jTVedlDiag1", good[i]));
        }
        for (int i = 0; i < wrong.length; i++) {
            assertFalse(wrong[i], verify("jTVedlDiag1", wrong[i]));
        }
        assertTrue(verify("jTVedlDiag1", ""));
        assertTrue(verify("jTVykon1", "51011"));
        assertFalse(verify("jTVykon1", "5101"));
        assertFalse(verify("jTVykon1", "5101a"));
        assertTrue(verify("jTVykon1", ""));
        // A birth weight runs from 100 to 9000 with no leading zero; empty passes because the
        // birth date is an adult's again.
        assertTrue(verify("jTPorodVaha", "100"));
        assertTrue(verify("jTPorodVaha", "9000"));
        assertFalse(verify("jTPorodVaha", "99"));
        assertFalse(verify("jTPorodVaha", "9001"));
        assertFalse(verify("jTPorodVaha", "0999"));
        assertTrue(verify("jTPorodVaha", ""));
    }

    @Test
    public void formBuildsThe268CharacterRecord() throws Exception {
        fillForm();
        // createInputSentence is private and runs on the event thread through call().
        String record = (String) call("createInputSentence");
        assertEquals(268, record.length());
        // The offsets are 0-based, one less than GrouperRun's 1-based positions: admission at 62,
        // discharge at 72, stay right-aligned in four places at 82, birth date at 86, main
        // diagnosis padded to five at 119, secondaries from 124 and procedures from 194.
        assertEquals("01/03/2020", record.substring(61, 71));
        assertEquals("05/03/2020", record.substring(71, 81));
        assertEquals("   5", record.substring(81, 85));
        assertEquals("10/02/2000", record.substring(85, 95));
        // Age in years and age in days, each right-aligned in three places, then sex "1" and
        // discharge code "01".
        assertEquals(" 20 20101", record.substring(95, 104));
        assertEquals("I219 E119 ", record.substring(118, 128));
        assertEquals("47011", record.substring(193, 198));
    }
}
