/*
 * Stand-in for the Discord client's Java binding, which no registry here serves: the handlers
 * that the stand-in client calls back. It sends no join requests, so only the ready handler is
 * kept.
 */
package net.arikia.dev.drpc;

public class DiscordEventHandlers {

    public interface ReadyHandler {
        void apply(DiscordUser user);
    }

    public interface JoinGameHandler {
        void apply(String secret);
    }

    public interface JoinRequestHandler {
        void apply(DiscordUser user);
    }

    ReadyHandler ready;

    public static class Builder {

        private final DiscordEventHandlers handlers = new DiscordEventHandlers();

        public Builder setReadyEventHandler(ReadyHandler ready) {
            this.handlers.ready = ready;
            return this;
        }

        /**
         * Unlike the real binding's builder, which keeps it, this setter and the join-request one
         * drop their handler.
         */
        public Builder setJoinGameEventHandler(JoinGameHandler joinGame) {
            return this;
        }

        public Builder setJoinRequestEventHandler(JoinRequestHandler joinRequest) {
            return this;
        }

        public DiscordEventHandlers build() {
            return this.handlers;
        }
    }
}
