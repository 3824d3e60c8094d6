/*
 * A small tab button labelled Скин at (325, 136), registered with the neutral components rather
 * than the logged-in or logged-out ones. A mouse press darkens its own fill, asks the frame to
 * show the skin instead of the news, and resets the news tab's fill to the idle colour, so the two
 * tabs swap looks. The fill is painted by hand because the content area fill is turned off.
 */
package ru.obrolio.launcher.ui.transparent.auth.after;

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

/**
 * Tab button that switches the shared panel to the player's skin; the twin of SelectNewsButton.
 */
public class SelectSkinButton extends JButton {

    private final Frame frame;

    public SelectSkinButton(Frame frame) {
        this.frame = frame;

        this.frame.getNeutralComponents().add(this);

        this.setOpaque(false);
        this.setBackground(new Color(59, 59, 59, 60));
        this.setFont(this.frame.getUtil().getFont("font", 16f, false));
        this.setForeground(Color.GRAY);
        this.setText("Скин");
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setBorder(BorderFactory.createLineBorder(new Color(53, 53, 53, 243), 2));
        this.setBounds(325, 136, 80, 35);

        this.setContentAreaFilled(false);
        this.setFocusPainted(false);

        initializeEvents();
    }

    /**
     * It reacts to mousePressed, not to an ActionListener, so it switches as soon as the button
     * goes down, and doClick does not trigger it. This is why the tests use a synthetic press on
     * it.
     */
    private void initializeEvents() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Both colours have alpha 60: the darker (30, 30, 30) marks the chosen tab and
                // (59, 59, 59) the idle one, the same value the constructor starts with.
                setBackground(new Color(30, 30, 30, 60));
                frame.setNewsAndSkin(false, true);
                frame.getNewsSelectButton().setBackground(new Color(59, 59, 59, 60));
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // As in MenuButton, the translucent fill is drawn before the text because the content area
        // fill is off.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }

}
