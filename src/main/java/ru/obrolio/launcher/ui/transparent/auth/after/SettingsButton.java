/*
 * The Настройки button at y 200, between Играть and Выйти; a click calls frame.hideComponents with
 * both flags true.
 */
package ru.obrolio.launcher.ui.transparent.auth.after;

import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.ui.transparent.MenuButton;

public class SettingsButton extends MenuButton {

    public SettingsButton(Frame frame) {
        super(frame, "Настройки", 200);
        frame.getLoggedComponents().add(this);

        this.addActionListener(actionEvent -> frame.hideComponents(true, true));
    }
}
