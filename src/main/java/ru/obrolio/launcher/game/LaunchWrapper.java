/*
 * Starts the game as a separate Java process from the files DownloadLibraries fetched, blocks
 * until it exits, then closes every launcher window and ends the JVM. The classpath arrives
 * through setClasspath as paths relative to gameFolder/libraries and is held statically, so
 * setClasspath must run before processClientLaunch. The launch picks a Java binary, checks every
 * classpath file, builds the command line from the natives folder and user settings, and switches
 * the frame's Discord status around the child's lifetime.
 */
package ru.obrolio.launcher.game;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import net.arikia.dev.drpc.OSUtil;

import ru.obrolio.launcher.Configuration;
import ru.obrolio.launcher.Frame;

public class LaunchWrapper {
    private static final List<String> classPath = new ArrayList<>();

    /**
     * Never returns normally: it either throws after an error dialog or ends with System.exit(0)
     * once the game process exits, blocking its calling thread meanwhile.
     */
    public static void processClientLaunch(Frame frame) {
        Configuration config = frame.getConfiguration();
        File javaBin = new File(config.getJavaFolder(), "bin");
        // When the configured Java folder has no bin, falls back to the running JVM's home,
        // requiring javaw.exe on Windows or java elsewhere, and saves that bin folder to the
        // configuration.
        if (!javaBin.exists()) {
            javaBin = new File(System.getProperty("java.home"), "bin");
            if (!new File(javaBin, "java" + (OSUtil.isWindows() ? "w.exe" : "")).isFile()) {
                JOptionPane.showMessageDialog(frame, "Java Runtime Enviroment not found", "Ошибка при запуске клиента", JOptionPane.ERROR_MESSAGE);
                throw new RuntimeException("Java Runtime Enviroment not found");
            }
            config.setJavaFolder(javaBin);
        }

        List<File> classpath = new ArrayList<>();
        File libraries = new File(config.getGameFolder(), "libraries");
        // Any missing entry prints its absolute path to the console and aborts the launch, so a
        // partial download cannot start the game.
        for (String libpath : classPath) {
            File file = new File(libraries, libpath);
            if (file.exists()) {
                classpath.add(file);
            } else {
                System.out.println(file.getAbsolutePath());
                JOptionPane.showMessageDialog(frame, "Игровой клиент не загружен", "Ошибка при запуске клиента", JOptionPane.ERROR_MESSAGE);
                throw new RuntimeException("Game client is not downloaded!");
            }
        }
        String javaExecPath = new File(javaBin, "java" + (OSUtil.isWindows() ? "w.exe" : "")).getAbsolutePath();
        // The same folder DownloadLibraries unpacks natives into, passed to both LWJGL and JInput
        // below.
        String natives = new File(config.getGameFolder(), "natives").getAbsolutePath();
        ProcessBuilder processBuilder = new ProcessBuilder().directory(config.getGameFolder());
        // -Xmx takes the configured memory in megabytes, so 2048 gives -Xmx2048M; classpath
        // entries are joined with ; on Windows and : elsewhere.
        processBuilder.command(
                javaExecPath,
                "-Dorg.lwjgl.librarypath=" + natives,
                "-Dnet.java.games.input.librarypath=" + natives,
                "-Dfile.encoding=UTF-8",
                "-Xmx" + config.getMemory() + "M",
                "-cp",
                classpath.stream().map(File::getAbsolutePath).collect(Collectors.joining(File.pathSeparator)),
                "net.minecraft.client.Minecraft",
                "--username=" + frame.getAuth().getLogin(),
                "--session=" + frame.getAuth().getToken(),
                "--width=" + config.getWidth(),
                "--height=" + config.getHeight(),
                "--workdir=" + config.getGameFolder().getAbsolutePath()
        );

        try {
            // inheritIO sends the game's console output to the launcher's own streams. The frame
            // is hidden after one second on a separate timer thread while this thread waits for
            // the process.
            Process process = processBuilder.inheritIO().start();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    frame.setVisible(false);
                }
            }, 1000);
            frame.getDiscordHandler().changeRPCTo(4);
            process.waitFor();
            frame.getDiscordHandler().changeRPCTo(5);
        } catch (IOException | InterruptedException e) {
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));

            JOptionPane.showMessageDialog(frame, "Лаунчер не смог запустить клиент. Исключение:\n" + stackTrace, "Ошибка при запуске клиента", JOptionPane.ERROR_MESSAGE);
            // Rethrown unchecked after the dialog, so the launch stops here instead of disposing
            // windows and exiting.
            throw new RuntimeException(e);
        }

        // Disposes every AWT frame in the launcher, then shuts the Discord handler down before
        // exiting.
        for (java.awt.Frame appFrame : java.awt.Frame.getFrames()) {
            appFrame.dispose();
        }

        frame.getDiscordHandler().shutdown();
        System.exit(0);
    }

    public static void setClasspath(List<String> paths) {
        classPath.addAll(paths);
    }
}
