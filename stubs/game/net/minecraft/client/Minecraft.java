/*
 * Stand-in for the game's client, which can't be had here. The stand-in server compiles it into
 * the client jar that the mirror serves. It prints what it was started with, then exits.
 */
package net.minecraft.client;

public class Minecraft {

    /**
     * Only prints and returns, while the real client's main starts the game.
     */
    public static void main(String[] args) {
        System.out.println("Stand-in game started with:");
        for (String arg : args)
            System.out.println("  " + arg);
        System.out.println("  org.lwjgl.librarypath=" + System.getProperty("org.lwjgl.librarypath"));
        System.out.println("  net.java.games.input.librarypath=" + System.getProperty("net.java.games.input.librarypath"));
        System.out.println("  max heap=" + Runtime.getRuntime().maxMemory() / (1024 * 1024) + "M");
        System.out.println("  classpath=" + System.getProperty("java.class.path"));
    }
}
