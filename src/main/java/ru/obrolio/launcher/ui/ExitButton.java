/*
 * Draws a borderless 32x32 close button in the launcher's top bar. Its icon switches between two
 * slices of one sprite sheet on hover. The constructor slices the sheet, places the button and
 * wires the listeners. The mouse listener flips `pointed`, and `getExitImage` picks the matching
 * slice. A click shuts down the frame's Discord handler, then ends the JVM.
 */
package ru.obrolio.launcher.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import ru.obrolio.launcher.Frame;

public class ExitButton extends JButton {

    /**
     * Both slices stay null if reading or slicing fails, because the exception is only printed.
     */
    private BufferedImage active = null;
    private BufferedImage nonActive = null;

    private boolean pointed = false;

    private final Frame frame;

    public ExitButton(Frame frame, InputStream stream) {
        this.frame = frame;

        this.setOpaque(false);
        this.setContentAreaFilled(false);
        this.setBorderPainted(false);
        this.setBorder(null);
        this.setFocusPainted(false);

        try {
            BufferedImage image = ImageIO.read(stream);

            // The sheet must be at least 70x31. The slice at x=35 is the hover image and the slice
            // at x=0 is the idle one.
            active = image.getSubimage(35, 0, 35, 31);
            nonActive = image.getSubimage(0, 0, 35, 31);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setBounds(757, -1, 32, 32);
        this.setIcon(getExitImage());

        initializeEvents();
    }

    private void initializeEvents() {
        this.addActionListener(actionEvent -> {
            // The shutdown must come before `System.exit(0)`, since nothing after that call runs.
            this.frame.getDiscordHandler().shutdown();
            System.exit(0);
        });

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                pointed = true;
                setIcon(getExitImage());
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                pointed = false;
                setIcon(getExitImage());
            }
        });
    }

    private ImageIcon getExitImage() {
        if (pointed) return new ImageIcon(this.active);
        else return new ImageIcon(this.nonActive);
    }
}
