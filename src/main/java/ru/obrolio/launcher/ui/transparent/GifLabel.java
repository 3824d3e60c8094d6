/*
 * Creates a hidden 220x220 label at (270,100) that shows the frame's "/theme/dancing" image; it
 * appears only once `setVisible(true)` is called on it.
 */
package ru.obrolio.launcher.ui.transparent;

import java.util.Random;

import javax.swing.JLabel;

import ru.obrolio.launcher.Frame;

public class GifLabel extends JLabel {

    private final Frame frame;
    private final Random random;

    public GifLabel(Frame frame) {
        this.frame = frame;
        this.random = new Random();

        this.setVisible(false);

        this.setIcon(this.frame.getImage("/theme/dancing", false, true));

        this.setBounds(270, 100, 220, 220);
    }
}
