/*
 * Starts the built jar as its own java process and checks that it hands over to a relaunched copy.
 * The first process must exit with status 0 within 60 seconds. A second process, matched by a
 * command line with a 96 MB heap and the restarted argument, must write its config under the
 * temporary home and still be running two seconds later.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The packaged jar, started as its users start it.
 */
class StartIT {

    @Test
    void theJarRelaunchesItselfWithASmallHeapAndExits(@TempDir File home) throws Exception {
        String jar = new File("target/rubeta-launcher.jar").getAbsolutePath();
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", jar).inheritIO();
        // The relaunched launcher inherits these: its own home and the stand-ins' name server.
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home + " -Drubeta.nameServer=127.0.0.1:9 -Djdk.net.hosts.file=stubs/hosts");

        Process launcher = builder.start();

        assertTrue(launcher.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, launcher.exitValue());
        Optional<ProcessHandle> child = Optional.empty();
        // The relaunched process is looked for up to 100 times, 100 ms apart; the sleep runs in
        // the loop's update step.
        for (int i = 0; i < 100 && !child.isPresent(); i++, Thread.sleep(100))
            child = ProcessHandle.allProcesses()
                    .filter(p -> p.info().commandLine().orElse("").endsWith("java -Xmx96M -jar " + jar + " restarted")).findFirst();
        assertTrue(child.isPresent(), "relaunched");
        try {
            File config = new File(home, "rubeta/config.yml");
            for (int i = 0; i < 300 && !config.isFile(); i++)
                Thread.sleep(100);
            assertTrue(config.isFile(), "the relaunched launcher starts");
            // Two seconds let a launcher that quits soon after writing its config be caught.
            Thread.sleep(2000);
            assertTrue(child.get().isAlive(), "the relaunched launcher stays open");
        } finally {
            // In finally, so the relaunched launcher is stopped even when an assertion fails.
            child.get().destroy();
        }
    }
}
