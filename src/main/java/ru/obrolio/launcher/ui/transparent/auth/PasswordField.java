/*
 * A masked password field styled like LoginField but placed 60 pixels lower, at (20, 200), and
 * registered with the logged-out components. Unlike the login field it starts empty rather than
 * prefilled.
 */
package ru.obrolio.launcher.ui.transparent.auth;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

public class PasswordField extends JPasswordField {

    public PasswordField(Frame frame) {
        frame.getUnloggedComponents().add(this);

        setOpaque(false);
        setFont(frame.getUtil().getFont("font", 22f, false));
        setForeground(Color.LIGHT_GRAY);
        setCaretColor(Color.LIGHT_GRAY);
        setToolTipText("Пароль");
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        setBounds(20, 200, 210, 50);
    }
}
