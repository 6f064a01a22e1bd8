package cz.ralvomex.nrc.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

        GrouperRun r = GrouperRun.run(run, ".", null, "-a", "grouper-install.jar");
        assertEquals(1, r.exit);
        assertTrue(r.err, r.err.contains("Nenalezena definice manualu."));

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
    }
}
