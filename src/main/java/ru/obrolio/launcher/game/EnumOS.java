/*
 * Maps the lowercased os.name property to a platform constant by substring tests taken in order,
 * the first match winning; a name matching none gives unknown, and DownloadLibraries reads the
 * result once to pick its natives.
 */
package ru.obrolio.launcher.game;

public enum EnumOS {
    linux,
    solaris,
    windows,
    macos,
    unknown;

    public static EnumOS getOs() {
        String osName = System.getProperty("os.name").toLowerCase();

        if (osName.contains("win"))
            return EnumOS.windows;

        if (osName.contains("mac"))
            return EnumOS.macos;

        if (osName.contains("solaris"))
            return EnumOS.solaris;

        if (osName.contains("sunos"))
            return EnumOS.solaris;

        if (osName.contains("linux"))
            return EnumOS.linux;

        if (osName.contains("unix"))
            return EnumOS.linux;

        return EnumOS.unknown;
    }
}
