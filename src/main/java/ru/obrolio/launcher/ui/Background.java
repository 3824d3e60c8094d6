/*
 * A panel that draws one image scaled to its own current width and height, so the picture fills
 * the pane at any size. setBackgroundImage only swaps the field; the new image shows on the next
 * repaint.
 */
package ru.obrolio.launcher.ui;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The frame's content pane: paints the background image stretched over the whole window.
 */
public class Background extends JPanel {

    private ImageIcon backgroundImage;

    public Background(ImageIcon backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBackgroundImage(ImageIcon backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(this.backgroundImage.getImage(), 0, 0, getWidth(), getHeight(), this);
    }
}
