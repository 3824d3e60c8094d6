package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

public class ChooseMemoryField extends JTextField {
    public ChooseMemoryField(Frame frame) {
        frame.getSettingsComponents().add(this);

        setOpaque(false);
        setBackground(new Color(67, 67, 67, 80));
        setFont(frame.getUtil().getFont("font", 26f, false));
        setForeground(Color.GRAY);
        setText(String.valueOf(frame.getConfiguration().getMemory()));
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        setBounds(20, 140, 210, 50);

        initializeEvents();
    }

    private void initializeEvents() {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent keyEvent) {
                if (!Character.toString(keyEvent.getKeyChar()).matches("[0-9]+")) {
                    keyEvent.setKeyChar('\u0000');
                }
            }
        });
    }
}
