/*
 * Checks the installer package built by Grouper -a and the program archive made by
 * GrouperArchiverService.create. The first test copies the built classes, libraries and installer
 * files into a fresh working folder without any grouper-*.jar, so no stored manual comes along. It
 * then builds the package, installs it headless from an IzPack automated-installation file and
 * inspects the installed jars. Finally it checks that a broken manual or a missing installer
 * descriptor ends with exit code 1. The second test archives a small folder in this JVM; the
 * per-test folder rule keeps the two apart.
 */
package cz.ralvomex.nrc.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.ralvomex.nrc.grouper.service.GrouperArchiverService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files.walk visits a directory before its contents, so each target folder exists before files
     * are copied into it; the stream is closed at the end because the walk holds open directory
     * handles.
     */
    private static void copy(Path from, Path to) throws Exception {
        Stream files = Files.walk(from);
        for (Iterator it = files.iterator(); it.hasNext();) {
            Path p = (Path) it.next();
            Path target = to.resolve(from.relativize(p).toString());
            if (Files.isDirectory(p)) {
                Files.createDirectories(target);
            } else if (!p.getFileName().toString().matches("grouper-.*\\.jar")) {
                Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        files.close();
    }

    @Test
    public void installerPackageInstallsProgramAndDefinitions() throws Exception {
        File run = tmp.newFolder("run");
        copy(new File("target/classes").toPath(), run.toPath().resolve("classes"));
        copy(new File("target/lib").toPath(), run.toPath().resolve("lib"));
        copy(new File("installer").toPath(), run.toPath().resolve("installer"));

        // GROUPER_HOME is the working folder itself, and no grouper-definice.jar was copied, so -a
        // stops at the missing manual with exit 1.
        GrouperRun r = GrouperRun.run(run, ".", null, "-a", "grouper-install.jar");
        assertEquals(1, r.exit);
        assertTrue(r.err, r.err.contains("Nenalezena definice manualu."));

        // -x in the same call stores the manual into lib and gives -a the definitions the first
        // attempt lacked.
        r = GrouperRun.run(run, ".", null, "-x", GrouperRun.MANUAL.getPath(), "-a", "grouper-install.jar");
        assertEquals(r.err, 0, r.exit);
        assertTrue(r.err, r.err.contains("Instalacni balicek grouper-install.jar vytvoren."));

        File target = new File(tmp.getRoot(), "installed");
        File auto = tmp.newFile("auto.xml");
        Files.write(auto.toPath(), ("<AutomatedInstallation langpack=\"cze\">"
            + "<com.izforge.izpack.panels.TargetPanel id=\"TargetPanel\"><installpath>" + target
            + "</installpath></com.izforge.izpack.panels.TargetPanel>"
            + "<com.izforge.izpack.panels.InstallPanel id=\"InstallPanel\"/></AutomatedInstallation>")
            .getBytes(StandardCharsets.UTF_8));
        File log = tmp.newFile("install.log");
        // Headless, so the installer runs without a display; its stderr is merged into the log
        // that must report "installation done".
        Process install = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.awt.headless=true", "-jar", new File(run, "grouper-install.jar").getPath(), auto.getPath())
            .redirectErrorStream(true).redirectOutput(log).start();
        assertEquals(0, install.waitFor());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("installation done"));
        JarFile program = new JarFile(new File(target, "lib/grouper-program.jar"));
        assertNotNull(program.getEntry("cz/ralvomex/nrc/grouper/Grouper.class"));
        program.close();
        JarFile definitions = new JarFile(new File(target, "lib/grouper-definice.jar"));
        assertNotNull(definitions.getEntry("gd.ser"));
        definitions.close();

        // a manual that fails to load, or an installer that fails to compile, ends with an error
        File broken = tmp.newFile("broken.xml");
        // Cut-off XML: -x fails with exit 1 and no broken.jar appears, so -a does not run after a
        // failed -x.
        Files.write(broken.toPath(), "<manual version=\"13\"><node".getBytes(StandardCharsets.UTF_8));
        r = GrouperRun.run(run, ".", null, "-x", broken.getPath(), "-a", "broken.jar");
        assertEquals(1, r.exit);
        assertFalse(new File(run, "broken.jar").exists());
        // The definitions stored earlier are still in lib, so this failure comes from the deleted
        // installer descriptor alone.
        new File(run, "installer/grouper-installer.xml").delete();
        r = GrouperRun.run(run, ".", null, "-a", "other.jar");
        assertEquals(1, r.exit);
        assertTrue(r.err, r.err.contains("Chyba pri tvorbe instalacniho balicku."));
    }

    @Test
    public void programArchiveHoldsTheFolderContentButNeitherItselfNorUnreadableFiles() throws Exception {
        File dir = tmp.newFolder("classes");
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "sub/b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
        // relative paths, as Grouper -a passes them, the folder with a trailing separator
        String rel = new File("").getAbsoluteFile().toPath().relativize(dir.toPath()).toString();
        // The jar is written inside the folder it archives; the assertion below shows it does not
        // contain itself and names its entries relative to the folder, with forward slashes.
        GrouperArchiverService.getInstance().create(rel + "/program.jar", rel + "/", false);
        JarFile jar = new JarFile(new File(dir, "program.jar"));
        List names = Collections.list(jar.entries()).stream().map(e -> e.getName()).sorted().toList();
        jar.close();
        assertEquals(Arrays.asList("a.txt", "sub/b.txt"), names);

        // A link to a file that does not exist cannot be read; this second call also passes the
        // folder without a trailing separator.
        Files.createSymbolicLink(new File(dir, "lost").toPath(), new File(dir, "nowhere").toPath());
        try {
            GrouperArchiverService.getInstance().create(rel + "/program.jar", rel, false);
            fail("an unreadable file must end the archive");
        } catch (IOException expected) {
        }
    }
}
