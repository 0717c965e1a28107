/*
 * Runs LafInfo in a child JVM, because it calls System.exit. run builds a java command with
 * target/classes on the classpath and an optional laf.home property. It starts the process in the
 * temp home, sends stdout and stderr to out.txt, and returns the exit code. writeHome lays out
 * conf/laf.xml and the directories that LafInfo's checks look for.
 */
package laf.application.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** LafInfo calls System.exit, so it runs in a JVM of its own, headless, started in the LAF home. */
class LafInfoTest {

    /**
     * A fresh directory per test, used both as working directory and as LAF home.
     */
    @TempDir
    Path home;

    private String output;

    private int run(String lafHome) throws Exception {
        // java.home points at the running JVM; the classes must already be compiled into
        // target/classes.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-Dfile.encoding=UTF-8", "-cp", Paths.get("target", "classes").toAbsolutePath().toString()));
        // Passing null leaves laf.home unset so the usage error can be checked.
        if (lafHome != null) {
            command.add("-Dlaf.home=" + lafHome);
        }
        command.add(LafInfo.class.getName());
        File out = home.resolve("out.txt").toFile();
        // Merging stderr into the same file lets output hold both streams.
        Process process = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true)
                .redirectOutput(out).start();
        // The wait is bounded, and exitValue is read only after the process has ended.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        output = Files.readString(out.toPath());
        return process.exitValue();
    }

    private void writeHome(boolean withLog) throws Exception {
        Files.createDirectories(home.resolve("conf"));
        Files.createDirectories(home.resolve("sql"));
        if (withLog) {
            Files.createDirectories(home.resolve("log"));
        }
        // log and sql exist when withLog is set, but the navigation directory nowhere never does.
        Files.writeString(home.resolve("conf/laf.xml"), "<configuration><laf><log><directory>log</directory></log>"
                + "<xml-query><directory>sql</directory></xml-query>"
                + "<navigation name=\"main\"><directory>nowhere</directory></navigation></laf></configuration>");
    }

    @Test
    void aGoodHomePassesItsChecksAndWarnsOfOptionalEntries() throws Exception {
        writeHome(true);

        // "." resolves against the working directory, which is the temp home.
        assertEquals(0, run("."), output);
        assertTrue(output.contains("FILE-CHECKING [./conf/laf.xml] - [laf.xml 파일 위치]  [SUCCESSFUL]"), output);
        assertTrue(output.contains("CONFIG-OBJECT CHECKING [LConfiguration] - [LAF/J Configuration Object]  [SUCCESSFUL]"), output);
        assertTrue(output.contains("FILE-CHECKING [log] - [LAF/J 로그 폴더 위치]  [SUCCESSFUL]"), output);
        assertTrue(output.contains("FILE-CHECKING [sql] - [LXMLQuery 사용 파일 위치]  [SUCCESSFUL]"), output);
        assertTrue(output.contains("[WARNING] : 폴더 또는 파일[nowhere]"), output);
        assertTrue(output.contains("[WARNING] SINGLE-CONFIG [/configuration/laf/dco/directory]"), output);
        // Headless mode makes an AWT call raise HeadlessException, which appears in the output
        // while the exit code stays 0.
        assertTrue(output.contains("java.awt.HeadlessException"), output);
    }

    @Test
    void aMissingLogDirectoryOrLafHomeExitsWithOne() throws Exception {
        writeHome(false);
        assertEquals(1, run("."), output);
        assertTrue(output.contains("[ERROR] : 폴더 또는 파일[log]"), output);

        // With no laf.home the usage error is printed and the exit code is 1.
        assertEquals(1, run(null), output);
        assertTrue(output.contains("[ERROR] Usage : java -Dlaf.home="), output);
    }
}
