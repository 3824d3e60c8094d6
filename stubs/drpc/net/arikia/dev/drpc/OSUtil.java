/*
 * Stand-in for the Discord client's Java binding, which no registry here serves: only what the
 * launcher calls. It tells the operating system from os.name.
 */
package net.arikia.dev.drpc;

public final class OSUtil {

    private OSUtil() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }
}
