/*
 * Stand-in for the Discord client's Java binding, which no registry here serves: the user that
 * the stand-in client reports as logged in.
 */
package net.arikia.dev.drpc;

public class DiscordUser {

    public String userId;
    public String username;
    public String discriminator;
}
