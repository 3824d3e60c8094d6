/*
 * A ServerOnlineLabel moved to (32, 466) whose text is a single HTML line with the player count.
 */
package ru.obrolio.launcher.ui.transparent.online;

import ru.obrolio.launcher.Frame;

/**
 * Shows how many players are online of the maximum, below the ping; it is drawn like
 * ServerOnlineLabel and starts empty until updateText is first called.
 */
public class ServerStatusLabel extends ServerOnlineLabel {
    public ServerStatusLabel(Frame frame) {
        super(frame);
        setBounds(32, 466, 220, 30);
    }

    /**
     * Online: the players in green of the maximum. Offline: a red 0.
     */
    public void updateText(boolean online, int players, int max) {
        // For example updateText(true, 3, 20) shows a green 3 of 20; when the server is offline,
        // players and max are ignored.
        if (online) {
            setText("<html>Игроков: <font color='green'>" + players + "</font> из " + max + "</html>");
        } else {
            setText("<html>Игроков: <font color='red'>0</font></html>");
        }
    }
}
