/*
 * Tab button that switches the shared content panel to news mode. The button sits at (245,136) and
 * is 35 tall, ending at y=171, just over the news panel that starts at y=170. A press sets the
 * frame's news/skin flags and recolours this button and the skin button to mark which tab is
 * active.
 */
package ru.obrolio.launcher.ui.transparent;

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

public class SelectNewsButton extends JButton {

    private final Frame frame;

    public SelectNewsButton(Frame frame) {
        this.frame = frame;

        this.frame.getNeutralComponents().add(this);

        this.setOpaque(false);
        this.setBackground(new Color(30, 30, 30, 60));
        this.setFont(this.frame.getUtil().getFont("font", 16f, false));
        this.setForeground(Color.GRAY);
        this.setText("Новости");
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setBorder(BorderFactory.createLineBorder(new Color(53, 53, 53, 243), 2));
        this.setBounds(245, 136, 80, 35);

        this.setContentAreaFilled(false);
        this.setFocusPainted(false);

        initializeEvents();
    }

    private void initializeEvents() {
        // Reacts on `mousePressed`, not through an action listener. It therefore fires as soon as
        // the button goes down, even if the mouse is released outside it.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setBackground(new Color(30, 30, 30, 60));
                frame.setNewsAndSkin(true, false);
                // Gives the skin tab the lighter grey (59) and this tab the darker (30).
                // Presumably the skin button does the reverse.
                frame.getSkinSelectButton().setBackground(new Color(59, 59, 59, 60));
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Content-area filling is off, so the translucent background is filled manually. The
        // antialias hint is set first so it covers that fill and the text and border drawn by
        // super.
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }

}
