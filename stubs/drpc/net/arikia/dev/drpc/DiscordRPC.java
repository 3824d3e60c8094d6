/*
 * Stand-in for the Discord client's Java binding, which no registry here serves. It plays the
 * desktop client: once initialised, the next run of the callbacks reports ready with the local
 * user; each presence whose details change is printed; shutting down forgets the handlers, after
 * which nothing is shown.
 */
package net.arikia.dev.drpc;

public final class DiscordRPC {

    public enum DiscordReply {
        YES
    }

    private static DiscordEventHandlers handlers;
    private static boolean readyPending;
    private static String shownDetails;

    private DiscordRPC() {
    }

    public static synchronized void discordInitialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister) {
        DiscordRPC.handlers = handlers;
        DiscordRPC.readyPending = true;
    }

    /**
     * Empty here, unlike the real binding, which registers the application with Discord.
     */
    public static void discordRegister(String applicationId, String command) {
    }

    public static synchronized void discordRunCallbacks() {
        if (handlers == null || !readyPending)
            return;

        readyPending = false;
        DiscordUser user = new DiscordUser();
        user.userId = "0";
        user.username = System.getProperty("user.name");
        user.discriminator = "0000";
        handlers.ready.apply(user);
    }

    public static synchronized void discordUpdatePresence(DiscordRichPresence presence) {
        if (handlers == null || presence == null || presence.details == null || presence.details.equals(shownDetails))
            return;

        shownDetails = presence.details;
        System.out.println("Discord: " + presence.details);
    }

    /**
     * Sends nothing here, unlike the real binding, which answers the join request.
     */
    public static void discordRespond(String userId, DiscordReply reply) {
    }

    public static synchronized void discordShutdown() {
        handlers = null;
        readyPending = false;
        shownDetails = null;
    }
}
