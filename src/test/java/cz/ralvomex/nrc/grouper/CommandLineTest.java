/*
 * Runs the command-line Grouper in a child JVM through GrouperRun and checks what it leaves
 * behind: the definition archive written by -x, grouped 268-character lines from a file or from
 * standard input, pripadout records from XML cases with -X, and the exit codes and messages of the
 * version, usage and failure cases. One temporary root serves the whole class. store() fills its
 * "home" subfolder with the sample manual once, before any test runs, and the tests that group
 * against home depend on that archive. Tests that need another manual, or none, use folders of
 * their own, so home stays unchanged.
 */
package cz.ralvomex.nrc.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.ralvomex.nrc.grouper.model.GrouperDefinition;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineTest {
    /**
     * As a class rule the root is shared by every test and removed after the last one, so the
     * names given to newFolder and newFile must differ across tests: asking for an existing name
     * fails.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File home;

    @BeforeClass
    public static void store() throws Exception {
        // storeManual throws with the child's stderr when -x exits non-zero, so a manual that
        // cannot be stored fails the whole class at setup.
        home = GrouperRun.storeManual(tmp.newFolder("home"));
    }

    private static Object entry(JarFile jar, String name) throws Exception {
        ObjectInputStream in = new ObjectInputStream(jar.getInputStream(jar.getEntry(name)));
        return in.readObject();
    }

    @Test
    public void xmlManualIsStoredInArchiveThatReadsBack() throws Exception {
        // A folder apart from home, so this archive does not replace the one the other tests group
        // against; lib is made first because -x writes lib/grouper-definice.jar under
        // GROUPER_HOME, which is this same folder here.
        File other = tmp.newFolder("other");
        new File(other, "lib").mkdir();
        GrouperRun r = GrouperRun.run(other, other.getPath(), null, "-x", GrouperRun.MANUAL.getPath());
        assertEquals(0, r.exit);
        assertTrue(r.err, r.err.contains(" verze: 12.9"));
        JarFile jar = new JarFile(new File(other, "lib/grouper-definice.jar"));
        GrouperDefinition gd = (GrouperDefinition) entry(jar, "gd.ser");
        assertEquals("12", gd.getVersion());
        assertEquals("9", gd.getSubversion());
        assertEquals("start", gd.getRootNode());
        // Each kind of manual data has its own serialized entry. Line parts and nodes are
        // Hashtables, with nodes keyed like "MDC mdc05". list.ser holds the list names, and each
        // list's codes sit as a String[] in an entry named after the list with spaces turned into
        // underscores, so "srdecni vykony" is stored in list.ser.srdecni_vykony.
        assertEquals(13, ((Hashtable) entry(jar, "linepart.ser")).size());
        assertTrue(((Hashtable) entry(jar, "node.ser")).containsKey("MDC mdc05"));
        assertTrue(((List) entry(jar, "list.ser")).contains("srdecni vykony"));
        assertEquals(Arrays.asList("51011", "51021"),
            Arrays.asList((String[]) entry(jar, "list.ser.srdecni_vykony")));
        jar.close();
    }

    @Test
    public void linesAreGroupedFromFileAndFromStandardInput() throws Exception {
        String[] none = new String[0];
        // Five lines, one per outcome: a valid case with a known secondary diagnosis, a plain J189
        // case, a line cut to 200 characters, a line whose admission date is not a date, and the
        // unknown main diagnosis X999.
        String input = GrouperRun.line("I219", new String[] {"E119"}, none) + "\n"
            + GrouperRun.line("J189", none, none) + "\n"
            + GrouperRun.LINE.substring(0, 200) + "\n"
            + GrouperRun.put(GrouperRun.LINE, 62, "xx/03/2020") + "\n"
            + GrouperRun.line("X999", none, none) + "\n";
        File in = tmp.newFile("in.txt");
        File out = new File(tmp.getRoot(), "out.txt");
        Files.write(in.toPath(), input.getBytes(StandardCharsets.UTF_8));
        GrouperRun r = GrouperRun.run(home, home.getPath(), null, "-i", in.getPath(), "-o", out.getPath());
        assertEquals(r.err, 0, r.exit);
        List lines = Files.readAllLines(out.toPath());
        assertEquals(5, lines.size());
        String first = (String) lines.get(0);
        // The first 268 characters come back unchanged. After them come version "12", DRG "05202",
        // error "00", a 14-place diagnosis flag field ("0" for E119, then blanks) and a 15-place
        // procedure flag field left blank, as the line has no procedures.
        assertEquals(input.substring(0, 268), first.substring(0, 268));
        assertEquals("12" + "05202" + "00" + "0             " + "               ", first.substring(268));
        assertEquals("0401100", GrouperRun.result((String) lines.get(1)));
        // The cut line and the bad date are still written out, with error codes 09 and 03;
        // result() is five DRG digits then two error digits, so "9700008" is DRG 97000 with error
        // 08.
        assertEquals("09", GrouperRun.result((String) lines.get(2)).substring(5));
        assertEquals("03", GrouperRun.result((String) lines.get(3)).substring(5));
        assertEquals("9700008", GrouperRun.result((String) lines.get(4)));

        // With neither -i nor -o the same input goes through stdin and stdout; split drops the
        // empty piece after the last newline, so both sides hold five lines.
        GrouperRun piped = GrouperRun.run(home, home.getPath(), input);
        assertEquals(0, piped.exit);
        assertEquals(lines, Arrays.asList(piped.out.split("\n")));
    }

    @Test
    public void linesGroupedBeforeAGroupingErrorStayInTheOutputFile() throws Exception {
        File other = tmp.newFolder("weight");
        new File(other, "lib").mkdir();
        // MDC 06 compares the birth weight, which an adult's line leaves blank
        File manual = new File(other, "manual.xml");
        Files.write(manual.toPath(), new String(Files.readAllBytes(GrouperRun.MANUAL.toPath()), StandardCharsets.UTF_8)
            .replace("leftOP=\"ageYears\" operator=\"GT\"", "leftOP=\"birthWeight\" operator=\"GT\"")
            .getBytes(StandardCharsets.UTF_8));
        assertEquals(0, GrouperRun.run(other, other.getPath(), null, "-x", manual.getPath()).exit);
        File in = new File(other, "in.txt");
        File out = new File(other, "out.txt");
        Files.write(in.toPath(), (GrouperRun.LINE + "\n" + GrouperRun.line("K359", new String[0], new String[0])
            + "\n" + GrouperRun.LINE + "\n").getBytes(StandardCharsets.UTF_8));
        GrouperRun r = GrouperRun.run(other, other.getPath(), null, "-i", in.getPath(), "-o", out.getPath());
        assertTrue(r.err, r.err.contains("GrouperException na radku 2"));
        assertEquals(1, Files.readAllLines(out.toPath()).size());
    }

    @Test
    public void xmlCasesGivePripadoutRecords() throws Exception {
        File in = tmp.newFile("cases.xml");
        Files.write(in.toPath(), ("<pripady>"
            + "<pripad id=\"a&amp;1\" datpri=\"01/03/2020\" datpro=\"05/03/2020\" datnar=\"15/06/1950\""
            + " pohlavi=\"1\" ukonceni=\"01\" z_dg=\"I219\"><v_dg kod=\"E119\"/><vk kod=\"51011\"/></pripad>"
            + "<pripad id=\"2\" datpri=\"01/03/2020\" datpro=\"05/03/2020\" datnar=\"15/06/1950\""
            + " pohlavi=\"9\" ukonceni=\"01\" z_dg=\"I219\"><v_dg kod=\"Q999\"/></pripad>"
            + "</pripady>").getBytes(StandardCharsets.UTF_8));
        GrouperRun r = GrouperRun.run(home, home.getPath(), null, "-X", "-i", in.getPath());
        assertEquals(r.err, 0, r.exit);
        // Each case gives one pripadout element: the escaped id comes back escaped. The first case
        // groups with no errors. The second, with sex 9 and the unknown Q999, gets error 04 and
        // one diagnosis error, and its procerrors is empty because it has no procedures.
        assertEquals("<pripadout id=\"a&amp;1\"\n"
            + " drg=\"05012\" err=\"00\" dgerrors=\"0\" procerrors=\"0\" ver=\"12\"/>\n"
            + "<pripadout id=\"2\"\n"
            + " drg=\"05201\" err=\"04\" dgerrors=\"1\" procerrors=\"\" ver=\"12\"/>\n", r.out);

        File out = new File(tmp.getRoot(), "cases.out.xml");
        GrouperRun toFile = GrouperRun.run(home, home.getPath(), null, "-X", "-i", in.getPath(), "-o", out.getPath());
        assertEquals(toFile.err, 0, toFile.exit);
        assertEquals(r.out, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void versionUsageAndExitCodes() throws Exception {
        GrouperRun r = GrouperRun.run(home, home.getPath(), null, "-v");
        assertEquals(0, r.exit);
        assertTrue(r.err, r.err.contains(" verze: 12.9"));

        r = GrouperRun.run(home, home.getPath(), null, "-h");
        assertEquals(0, r.exit);
        assertTrue(r.err, r.err.contains("Pouziti:"));

        r = GrouperRun.run(home, home.getPath(), null, "-q");
        // An unknown option ends with exit code 2 and the usage text, while -h prints the same
        // text with exit 0.
        assertEquals(2, r.exit);
        assertTrue(r.err, r.err.contains("Pouziti:"));

        // Without the GROUPER_HOME property even -v ends with exit 1, though the working folder
        // holds a stored archive.
        assertEquals(1, GrouperRun.run(home, null, "", "-v").exit);

        // An output file in a folder that does not exist ends with exit 1 and a not-found message
        // rather than a NullPointerException trace.
        r = GrouperRun.run(home, home.getPath(), "", "-o", new File(tmp.getRoot(), "no/out.txt").getPath());
        assertEquals(1, r.exit);
        assertTrue(r.err, r.err.contains("nebyl nalezen"));
        assertFalse(r.err, r.err.contains("NullPointerException"));

        File empty = tmp.newFolder("empty");
        r = GrouperRun.run(empty, empty.getPath(), GrouperRun.LINE + "\n");
        assertEquals(1, r.exit);
        assertTrue(r.err, r.err.contains("Nenalezena definice manualu."));
    }
}
