/*
 * Runs the Играть path against the local servers. The first test swaps in a java script that
 * records its arguments and output, plays, and checks the downloaded libraries, natives and
 * unpacked resources, the exact command line, the game's output and the Discord statuses,
 * expecting the launcher to exit with status 0 after the game ends. The second test points the
 * first mirror at a local server that cuts every file short, and expects an error dialog, a
 * restart message and no partial library left on disk.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ru.obrolio.launcher.game.DownloadLibraries;
import ru.obrolio.launcher.ui.transparent.auth.after.PlayButton;

class PlayTest extends LauncherTest {

    @Test
    void downloadsTheGameAndStartsIt() throws Exception {
        // A Java home whose java keeps its arguments and the game's output in the game folder
        File java = new File(this.home, "java/bin/java");
        java.getParentFile().mkdirs();
        // The script writes its arguments to args.txt and the real java's output to game.txt in
        // its working directory; the assertions below find both files in rubeta, so the game runs
        // there.
        Files.write(java.toPath(), ("#!/bin/sh\necho \"$@\" > args.txt\nexec '" + System.getProperty("java.home")
                + "/bin/java' \"$@\" > game.txt 2>&1\n").getBytes());
        java.setExecutable(true);
        // javaPath is the folder two levels above the script, a Java home whose bin/java the
        // launcher runs.
        config("javaPath", java.getParentFile().getParent(), "discordIntegration", "true");
        Frame frame = start();
        logIn(frame, "player", "beta1.7.3");
        // From here on, System.exit is recorded in trap.status instead of ending the test JVM.
        ExitTrap trap = ExitTrap.install();

        click(find(frame, PlayButton.class));

        await("the game ended and the launcher with it", () -> trap.status != null);
        assertEquals(Integer.valueOf(0), trap.status);
        assertFalse(frame.isDisplayable());
        assertEquals("Все файлы успешно загружены!", frame.getDownloadSecondLabel().getText());
        File game = new File(this.home, "rubeta");
        for (String library : DownloadLibraries.LIBRARIES)
            assertTrue(new File(game, "libraries/" + library).isFile(), library);
        assertTrue(new File(game, "natives/lwjgl-platform-2.9.4-nightly-20150209-natives-linux.so").isFile());
        // The natives are extracted without the jar's META-INF folder.
        assertFalse(new File(game, "natives/META-INF").exists());
        assertTrue(new File(game, "resources/readme.txt").isFile(), "the client's zip is unpacked");

        String natives = new File(game, "natives").getAbsolutePath();
        String args = new String(Files.readAllBytes(new File(game, "args.txt").toPath()));
        // The arguments must start with both native library paths, UTF-8 file encoding, a 192 MB
        // heap and a class path headed by the first library.
        assertTrue(args.startsWith("-Dorg.lwjgl.librarypath=" + natives + " -Dnet.java.games.input.librarypath=" + natives
                + " -Dfile.encoding=UTF-8 -Xmx192M -cp " + new File(game, "libraries/" + DownloadLibraries.LIBRARIES[0]).getAbsolutePath()), args);
        // The client jar ends the class path and is followed by the main class and the game
        // arguments; the session is the logged-in token.
        assertTrue(args.contains(":" + new File(game, "libraries/client/minecraft.jar").getAbsolutePath() + " net.minecraft.client.Minecraft"
                + " --username=player --session=" + frame.getAuth().getToken() + " --width=854 --height=480 --workdir=" + game.getAbsolutePath()), args);
        // resources.zip is not passed to the game; its unpacked contents were checked above.
        assertFalse(args.contains("resources.zip"), args);
        String played = new String(Files.readAllBytes(new File(game, "game.txt").toPath()));
        assertTrue(played.contains("Stand-in game started with:\n  --username=player"), played);

        String printed = printed();
        int downloading = printed.indexOf("Discord: Скачивает игру | player");
        int playing = printed.indexOf("Discord: RuBetaModded | player", downloading);
        // The launcher-stop status must come after the playing status, which must come after the
        // downloading status.
        assertTrue(downloading >= 0 && printed.indexOf("Discord: Вышел из игры (Остановка лаунчера...)", playing) > playing, printed);
    }

    @Test
    void aBrokenDownloadIsShownAndNotKept() throws Exception {
        // A mirror whose connection drops after the first bytes of each file
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            // The server announces 4096 bytes but sends only 16 and closes, so every download ends
            // short.
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[16]);
            exchange.close();
        });
        broken.start();
        // set returns the old entry, which the finally block puts back so that later tests see the
        // usual mirror list.
        String mirror = DownloadLibraries.MIRRORS.set(0, "mirror.example:" + broken.getAddress().getPort() + "/libraries/");
        try {
            Frame frame = start();
            logIn(frame, "player", "beta1.7.3");

            click(find(frame, PlayButton.class));

            awaitDialog(JOptionPane.class);
            assertEquals("Ой! Требуется перезапуск лаунчера :(", frame.getDownloadLabel().getText());
            // The truncated first library must be deleted rather than left on disk as a partial
            // file.
            assertFalse(new File(this.home, "rubeta/libraries/" + DownloadLibraries.LIBRARIES[0]).exists());
        } finally {
            DownloadLibraries.MIRRORS.set(0, mirror);
            broken.stop(0);
        }
    }
}
