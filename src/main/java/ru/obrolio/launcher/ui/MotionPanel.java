/*
 * Makes an 800x32 strip at the top of the window act as a drag handle for the frame. A press
 * records where inside the strip the mouse went down. Each drag then moves the frame so that the
 * same point stays under the cursor.
 */
package ru.obrolio.launcher.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import ru.obrolio.launcher.Frame;

public class MotionPanel extends JLabel {

    private final Frame frame;

    private int x, y;

    public MotionPanel(Frame frame) {
        this.frame = frame;

        this.setLayout(null);
        this.setBackground(new Color(0, 0, 0, 168));
        this.setOpaque(false);
        this.setBounds(0, 0, 800, 32);

        this.setBorder(BorderFactory.createLineBorder(new Color(19, 19, 19, 211), 2));

        initializeEvents();
    }

    private void initializeEvents() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                x = e.getX();
                y = e.getY();
            }
        });

        this.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Example: a press at (100,10) followed by a drag to screen (600,300) places the
                // frame at (500,290).
                frame.setLocation(e.getXOnScreen() - x, e.getYOnScreen() - y);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The component is non-opaque, so Swing does not fill it. The translucent black (alpha
        // 168) is painted here, before super draws the border.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }
}
