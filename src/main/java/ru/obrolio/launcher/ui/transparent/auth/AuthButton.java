/*
 * The Войти menu button at y 260. It registers itself with the components shown while logged out,
 * and a click calls the auth state's tryAuth.
 */
package ru.obrolio.launcher.ui.transparent.auth;

import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.ui.transparent.MenuButton;

public class AuthButton extends MenuButton {

    public AuthButton(Frame frame) {
        super(frame, "Войти", 260);
        frame.getUnloggedComponents().add(this);

        this.addActionListener(actionEvent -> frame.getAuth().tryAuth());
    }
}
