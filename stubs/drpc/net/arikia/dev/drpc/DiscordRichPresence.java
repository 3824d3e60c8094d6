/*
 * Stand-in for the Discord client's Java binding, which no registry here serves: a presence
 * keeps the details and the big image that the stand-in client shows; the rest of what the
 * builder is given has nowhere to be shown here.
 */
package net.arikia.dev.drpc;

public class DiscordRichPresence {

    public String details;
    public String largeImageKey;

    public static class Builder {

        private final DiscordRichPresence presence = new DiscordRichPresence();

        /**
         * The state is dropped here; the real builder stores it in the presence.
         */
        public Builder(String state) {
        }

        public Builder setDetails(String details) {
            this.presence.details = details;
            return this;
        }

        public Builder setBigImage(String key, String text) {
            this.presence.largeImageKey = key;
            return this;
        }

        public Builder setParty(String party, int size, int max) {
            return this;
        }

        public Builder setSecrets(String join, String spectate) {
            return this;
        }

        public Builder setStartTimestamps(long start) {
            return this;
        }

        public DiscordRichPresence build() {
            return this.presence;
        }
    }
}
