/*
 * Large heading banner whose text decides which of the frame's component groups it joins:
 * unlogged, logged or settings. The match is a case-insensitive comparison with three fixed
 * headings, and any other text joins no group. The label's own `JLabel` text is never set, so
 * `paintComponent` draws the stored heading itself, at a hard-coded x per heading and baseline 68.
 */
package ru.obrolio.launcher.ui.transparent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import ru.obrolio.launcher.Frame;

public class WelcomeLabel extends JLabel {

    private final String text;

    public WelcomeLabel(Frame frame, String text, int x, int y, int width, int height) {
        this.text = text;

        if(this.text.equalsIgnoreCase("Авторизация")) frame.getUnloggedComponents().add(this);
        if(this.text.equalsIgnoreCase("Добро пожаловать!")) frame.getLoggedComponents().add(this);
        if(this.text.equalsIgnoreCase("Настройки")) frame.getSettingsComponents().add(this);

        this.setOpaque(true);
        // `LIGHT_GRAY` is (192,192,192), so adding 50 gives (242,242,242), a near-white fill that
        // stays within the 0–255 range.
        this.setBackground(new Color(Color.LIGHT_GRAY.getRed() + 50, Color.LIGHT_GRAY.getGreen() + 50, Color.LIGHT_GRAY.getBlue() + 50));
        this.setFont(frame.getUtil().getFont("font", 52f, false));
        this.setBounds(x, y, width, height);
        this.setForeground(Color.BLACK);
        this.setBorder(BorderFactory.createLineBorder(new Color(68, 68, 68), 2));
        this.setHorizontalAlignment(CENTER);
        this.setVerticalAlignment(CENTER);
        this.setPreferredSize(new Dimension(700, 100));
        this.setMaximumSize(new Dimension(700, 100));
        this.setMinimumSize(new Dimension(700, 100));
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The hints are set after `super.paintComponent`, so they affect only the `drawString`
        // calls below.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setColor(Color.BLACK);
        if(text.equalsIgnoreCase("Авторизация")) g2d.drawString(text, 205, 68);
        if(text.equalsIgnoreCase("Добро пожаловать!")) g2d.drawString(text, 120, 68);
        // The x offsets (205, 120, 210) roughly centre each heading by hand, and they depend on
        // the 52pt font set in the constructor.
        if(text.equalsIgnoreCase("Настройки")) g2d.drawString(text, 210, 68);
    }
}
