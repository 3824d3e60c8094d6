/*
 * The Играть button at y 140, shown while logged in.
 */
package ru.obrolio.launcher.ui.transparent.auth.after;

import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.game.DownloadLibraries;
import ru.obrolio.launcher.game.LaunchWrapper;
import ru.obrolio.launcher.ui.transparent.MenuButton;

/**
 * Downloads the libraries and the client, then starts the game.
 */
public class PlayButton extends MenuButton {

    public PlayButton(Frame frame) {
        super(frame, "Играть", 140);
        frame.getLoggedComponents().add(this);

        this.addActionListener(actionEvent -> {
            // Each click builds a new DownloadLibraries. The launch callback is set before start,
            // so it is in place before any download work begins. The Discord status changes right
            // after start, without waiting for the download.
            DownloadLibraries download = new DownloadLibraries(frame, frame.getConfiguration());
            download.onFinish(() -> LaunchWrapper.processClientLaunch(frame));
            download.start();
            frame.getDiscordHandler().changeRPCTo(1);
        });
    }
}
