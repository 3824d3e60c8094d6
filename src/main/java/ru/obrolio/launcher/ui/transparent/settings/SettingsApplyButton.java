/*
 * An Apply button for the settings screen that adds itself to the frame's settings components and
 * paints its own translucent grey fill. A mouse press makes the frame apply settings, then hide
 * components.
 */
package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

public class SettingsApplyButton extends JButton {

    private final Frame frame;

    public SettingsApplyButton(Frame frame) {
        this.frame = frame;

        this.frame.getSettingsComponents().add(this);
        this.setOpaque(false);
        this.setBorder(BorderFactory.createLineBorder(new Color(156, 156, 156, 149), 2));
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.setBackground(new Color(100, 100, 100, 180));
        this.setFont(this.frame.getUtil().getFont("font", 20.0f, true));
        this.setForeground(new Color(92, 207, 67, 182));
        this.setText("Применить");
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBounds(460, 430, 210, 50);
        // With opaque and content-area filling both off, Swing paints no background, so
        // paintComponent supplies the fill instead.
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);


        initializeEvents();
    }

    private void initializeEvents() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // This runs on a press of any mouse button, before release, and settings are
                // applied before the components are hidden.
                frame.applySettings();
                frame.hideComponents(true, false);
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                // Hovering only raises the text alpha from 182 to 201, and mouseExited restores
                // exactly 182.
                setForeground(new Color(92, 207, 67, 201));
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                setForeground(new Color(92, 207, 67, 182));
            }
        });
    }


    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The whole bounds are filled with the background colour at alpha 180 first, so the text
        // and border that super draws land on top.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        super.paintComponent(g);
    }

}
