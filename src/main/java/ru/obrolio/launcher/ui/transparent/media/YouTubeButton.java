/*
 * Builds a borderless, transparent 64×64 icon button that opens the project's YouTube page in the
 * system browser when clicked. The constructor registers it in the frame's neutral component list,
 * styles and places it, and then attaches the click handler.
 */
package ru.obrolio.launcher.ui.transparent.media;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import ru.obrolio.launcher.Frame;

public class YouTubeButton extends JButton {
    private final Frame frame;

    public YouTubeButton(Frame frame) {
        this.frame = frame;
        this.frame.getNeutralComponents().add(this);

        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setBorder(null);
        setFocusPainted(false);
        setCursor(new Cursor(Cursor.HAND_CURSOR));

        setIcon(new ImageIcon(frame.getUtil().getYoutubeImage()));
        setSize(64, 64);
        // This is the middle icon of the media row, between Discord at 340 and VK at 500.
        setBounds(420, 423, 64, 64);

        initializeEvents();
    }

    private void initializeEvents() {
        addActionListener(actionEvent -> {
            try {
                Desktop.getDesktop().browse(new URI("https://project.example/youtube"));
            } catch (IOException | URISyntaxException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "Произошла ошибка! \n" + ex.getMessage());
            }
        });
    }
}
