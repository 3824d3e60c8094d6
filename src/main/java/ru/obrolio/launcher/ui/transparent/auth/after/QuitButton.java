/*
 * The Выйти button at y 260, the same spot as the login button, shown while logged in.
 */
package ru.obrolio.launcher.ui.transparent.auth.after;

import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.ui.transparent.MenuButton;

/**
 * Logs out: the token is forgotten, here and in the configuration.
 */
public class QuitButton extends MenuButton {

    public QuitButton(Frame frame) {
        super(frame, "Выйти", 260);
        frame.getLoggedComponents().add(this);

        this.addActionListener(actionEvent -> {
            // The token is cleared before setLogged(false), the mirror of Util.logIn, which stores
            // it before setLogged(true).
            frame.getAuth().setToken("");
            frame.getConfiguration().setProperty("token", "");
            frame.getAuth().setLogged(false);
        });
    }
}
