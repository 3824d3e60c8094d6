/*
 * Clickable settings label that lets the user pick an image file and stores it as the launcher
 * background in the frame's configuration. Pressing the mouse opens a file chooser. An approved
 * file is accepted only if its name ends in .jpg or .png, in all-lowercase or all-uppercase;
 * otherwise a dialog states the format rule. Hovering brightens the text and leaving restores the
 * dim color.
 */
package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

/**
 * As a JLabel it has no action events, so the work is done in mousePressed and fires on press, not
 * on release.
 */
public class ChangeBackgroundButton extends JLabel {
    private final Frame frame;

    public ChangeBackgroundButton(Frame frame) {
        this.frame = frame;
        this.frame.getSettingsComponents().add(this);

        setFont(this.frame.getUtil().getFont("font", 20f, false));
        setOpaque(false);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setText("Изменить фон");
        // This translucent gray only appears because paintComponent fills it by hand, since the
        // label is not opaque.
        setBackground(new Color(100, 100, 100, 180));
        setForeground(new Color(232, 232, 232, 140));
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        setBounds(240, 430, 210, 50);

        initializeEvents();
    }

    private void initializeEvents() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                // The chooser is modal and parented to the pressed component. Cancel or an error
                // returns something other than APPROVE_OPTION, and nothing changes.
                int option = fileChooser.showOpenDialog(mouseEvent.getComponent());
                if (option == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    // The suffix check is case-sensitive and exact: "a.png" and "a.PNG" pass,
                    // while "a.Png" and "a.jpeg" go to the error dialog.
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")
                            || file.getName().endsWith(".JPG") || file.getName().endsWith(".PNG")) {
                        frame.getConfiguration().setBackground(file);
                    } else {
                        JOptionPane.showMessageDialog(null, "Файл должен быть png или jpg формата");
                    }
                }
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                // This is the same light gray at alpha 240 as the server labels, replacing the dim
                // alpha-140 text color.
                setForeground(new Color(Color.LIGHT_GRAY.getRed(), Color.LIGHT_GRAY.getBlue(),
                        Color.LIGHT_GRAY.getGreen(), 240));
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                setForeground(new Color(232, 232, 232, 140));
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The translucent background is filled first so that JLabel's text and border are drawn
        // over it.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        super.paintComponent(g);
    }
}
