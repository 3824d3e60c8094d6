package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import ru.obrolio.launcher.Frame;

public class GameWindowWidthField extends JTextField {
    public GameWindowWidthField(Frame frame) {
        frame.getSettingsComponents().add(this);

        setOpaque(false);
        setBackground(new Color(67, 67, 67, 80));
        setFont(frame.getUtil().getFont("font", 26f, false));
        setForeground(Color.GRAY);
        setText(String.valueOf(frame.getConfiguration().getWidth()));
        setHorizontalAlignment(JTextField.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        setBounds(240, 140, 210, 50);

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

    @Override
    public void paint(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(g);
    }
}
