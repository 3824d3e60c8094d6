/*
 * Base for the left-column menu buttons. It fixes their look (translucent grey fill, grey border,
 * bold 20-point theme font, hand cursor) and a 210 by 50 box at x 20, so each subclass passes only
 * its text and y and adds its own action.
 */
package ru.obrolio.launcher.ui.transparent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

/**
 * Text button of the left column, drawn like the settings' Apply button.
 */
public class MenuButton extends JButton {

    /**
     * Bounds are absolute, so the button lands at this spot only inside a container without a
     * layout manager, such as Transparent.
     */
    public MenuButton(Frame frame, String text, int y) {
        this.setOpaque(false);
        this.setBorder(BorderFactory.createLineBorder(new Color(156, 156, 156, 149), 2));
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.setBackground(new Color(100, 100, 100, 180));
        this.setFont(frame.getUtil().getFont("font", 20f, true));
        this.setForeground(new Color(232, 232, 232, 200));
        this.setText(text);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBounds(20, y, 210, 50);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The content area fill is off, so the translucent background is painted here.
        g.setColor(getBackground());
        // The fill comes before super.paintComponent, which draws the text over it. Because the
        // button is not opaque, its parent is painted first, so the alpha-180 fill lets the
        // background show through.
        g.fillRect(0, 0, getSize().width, getSize().height);
        super.paintComponent(g);
    }
}
