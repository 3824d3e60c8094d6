/*
 * Entry point. A run with no arguments from a .jar or .exe file starts a child JVM limited to 96
 * MB with the argument "restarted" and exits once the child is alive. Otherwise, including when
 * relaunching fails, it sets JVM properties and the system look and feel, then opens the launcher
 * window.
 */
package ru.obrolio.launcher;

import java.io.File;

import javax.swing.UIManager;

import net.arikia.dev.drpc.OSUtil;

public class RuBetaLauncher {

    public static final String BRANCH = "public";
    public static final String VERSION = "20230821";
    public static final String REMOTE = "client.launcher.example";

    public static void main(String[] args) {
        if (args.length == 0) {
            try {
                File currentJar = new File(RuBetaLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                String executableName = currentJar.getName().toLowerCase();
                if (currentJar.isFile() && (executableName.endsWith(".jar") || executableName.endsWith(".exe"))) {
                    // relaunch with a small heap, passing a marker argument so the child does not relaunch again
                    Process start = new ProcessBuilder("java", "-Xmx96M", "-jar", currentJar.getPath(), "restarted").inheritIO().start();
                    if (start.isAlive()) {
                        System.exit(0);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        if (OSUtil.isWindows()) {
            // Only a JVM system property named APPDATA is set, with the user name in the
            // environment value replaced by "Public"; the environment variable itself is
            // unchanged.
            System.setProperty("APPDATA", System.getenv("APPDATA").replace(System.getProperty("user.name"), "Public"));
        }
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ignored) {
        }
        new Frame();
    }

}
