package cz.ralvomex.nrc.grouper;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs the command-line Grouper in a child JVM and builds 268-character case lines.
 */
public class GrouperRun {
    public static final File MANUAL = new File("manual/grouper-manual.xml").getAbsoluteFile();
    /**
     * The trailing "*" is expanded by the java launcher to every jar in target/lib, not by a
     * shell.
     */
    public static final String CLASSPATH = new File("target/classes").getAbsolutePath()
        + File.pathSeparator + new File("target/lib").getAbsolutePath() + File.separator + "*";

    /** Default case: admission 01/03/2020, discharge 05/03/2020, born 15/06/1950, man, code 01, I219. */
    public static final String LINE = put(put(put(put(put(put(put(put(
        String.format("%268s", ""), 62, "01/03/2020"), 72, "05/03/2020"), 82, "   5"),
        86, "15/06/1950"), 102, "1"), 103, "01"), 109, "0"), 119, "I219");

    public int exit;
    public String out;
    public String err;

    /** Overwrites the line from the 1-based position pos with value. */
    public static String put(String line, int pos, String value) {
        // The line keeps its length while value fits, for example put("abcdef", 2, "XY") gives
        // "aXYdef"; writing past the end throws StringIndexOutOfBoundsException.
        return line.substring(0, pos - 1) + value + line.substring(pos - 1 + value.length());
    }

    /** A case line with the main diagnosis dg, secondary diagnoses from 124 and procedures from 194. */
    public static String line(String dg, String[] dgs, String[] procs) {
        // Each code is padded or cut to 5 characters, for example "I10" becomes "I10  "; secondary
        // diagnoses go to 124, 129, ... and procedures to 194, 199, ....
        String l = put(LINE, 119, (dg + "     ").substring(0, 5));
        for (int i = 0; i < dgs.length; i++) {
            l = put(l, 124 + 5 * i, (dgs[i] + "     ").substring(0, 5));
        }
        for (int i = 0; i < procs.length; i++) {
            l = put(l, 194 + 5 * i, (procs[i] + "     ").substring(0, 5));
        }
        return l;
    }

    public static GrouperRun run(File dir, String home, String stdin, String... args) throws Exception {
        List cmd = new ArrayList(Arrays.asList(new String[] {
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", CLASSPATH}));
        if (home != null) {
            // Index 1 puts the system property right after the java executable, ahead of the main
            // class, where the JVM still reads it as an option.
            cmd.add(1, "-DGROUPER_HOME=" + home);
        }
        cmd.add("cz.ralvomex.nrc.grouper.Grouper");
        cmd.addAll(Arrays.asList(args));
        // Output goes to files, not pipes, so the child never blocks on a full pipe buffer while
        // this thread waits.
        File out = File.createTempFile("grouper", ".out");
        File err = File.createTempFile("grouper", ".err");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectOutput(out).redirectError(err).start();
        OutputStream in = p.getOutputStream();
        if (stdin != null) {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        // Standard input is closed even when nothing was written, so the child sees end of input
        // instead of waiting.
        in.close();
        GrouperRun r = new GrouperRun();
        r.exit = p.waitFor();
        r.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        r.err = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
        return r;
    }

    /** Stores the sample manual with -x into home/lib/grouper-definice.jar. */
    public static File storeManual(File home) throws Exception {
        new File(home, "lib").mkdirs();
        GrouperRun r = run(home, home.getPath(), null, "-x", MANUAL.getPath());
        if (r.exit != 0) {
            throw new IllegalStateException(r.err);
        }
        return home;
    }

    /** Stores the manual in a new folder and makes it this JVM's GROUPER_HOME. */
    public static File useStoredManual() throws Exception {
        File home = Files.createTempDirectory("grouper-home").toFile();
        storeManual(home);
        // Sets the property in this JVM, for tests that call Grouper as a library rather than as a
        // child process.
        System.setProperty("GROUPER_HOME", home.getPath());
        return home;
    }

    /** The DRG and error code of a grouped line (version "12" follows the 268 characters). */
    public static String result(String grouped) {
        // Skips the 268 input characters and the 2-character version; 270 to 277 is the
        // 5-character DRG followed by the 2-character error code.
        return grouped.substring(270, 277);
    }
}
