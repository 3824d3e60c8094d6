/*
 * A centred login text field at (20, 140), set in the 22-point plain theme font and registered
 * with the logged-out components.
 */
package ru.obrolio.launcher.ui.transparent.auth;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

/**
 * Login field; it shows the login saved in the configuration.
 */
public class LoginField extends JTextField {

    public LoginField(Frame frame) {
        frame.getUnloggedComponents().add(this);

        setOpaque(false);
        setFont(frame.getUtil().getFont("font", 22f, false));
        setForeground(Color.LIGHT_GRAY);
        setCaretColor(Color.LIGHT_GRAY);
        setToolTipText("Логин");
        // The saved login is read once, at construction, so later changes to it do not update the
        // field.
        setText(frame.getAuth().getLogin());
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        setBounds(20, 140, 210, 50);
    }
}
