/*
 * Draws a borderless 32x32 minimize button whose icon switches between two sprite slices on hover.
 * A click iconifies the AWT frame it was given. Hover handling mirrors the exit button: the mouse
 * listener sets `pointed`, and `getHideImage` returns a new icon for the matching slice.
 */
package ru.obrolio.launcher.ui;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class HideButton extends JButton {

    private BufferedImage image = null;
    private BufferedImage active = null;
    private BufferedImage nonActive = null;

    private boolean pointed = false;

    private final Frame frame;

    public HideButton(Frame frame, InputStream stream) {
        this.frame = frame;

        this.setOpaque(false);
        this.setContentAreaFilled(false);
        this.setBorderPainted(false);
        this.setBorder(null);
        this.setFocusPainted(false);

        try {
            this.image =  ImageIO.read(stream);

            // The sheet must be at least 64x32. The right half is the hover image and the left
            // half the idle one. Both stay null if loading fails.
            active = image.getSubimage(32, 0, 32, 32);
            nonActive = image.getSubimage(0, 0, 32, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // x=725 plus the width of 32 ends at 757, which puts this button directly left of the exit
        // button.
        this.setBounds(725, -1, 32, 32);
        this.setIcon(getHideImage());

        initializeEvents();
    }

    private void initializeEvents() {
        this.addActionListener(actionEvent -> this.frame.setExtendedState(Frame.ICONIFIED));

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                pointed = true;
                setIcon(getHideImage());
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                pointed = false;
                setIcon(getHideImage());
            }
        });
    }

    private ImageIcon getHideImage() {
        if (pointed) return new ImageIcon(this.active);
        else return new ImageIcon(this.nonActive);
    }
}
