/*
 * Settings button that opens the configured game folder in the system file manager. The press is
 * handled through a mouse listener, and an IOException from the desktop call is printed and shown
 * in a dialog. Hovering brightens the text. Painting draws a translucent background and a small
 * folder icon, and then the standard button text on top.
 */
package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

public class OpenFolderButton extends JButton {
    private final Frame frame;

    public OpenFolderButton(Frame frame) {
        this.frame = frame;
        this.frame.getSettingsComponents().add(this);

        setOpaque(false);
        setBorder(BorderFactory.createLineBorder(new Color(156, 156, 156, 149), 2));
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setBackground(new Color(100, 100, 100, 180));
        setFont(this.frame.getUtil().getFont("font", 20f, true));
        setForeground(new Color(232, 232, 232, 140));
        // The leading space shifts the text right, leaving room for the icon drawn at the left
        // edge.
        setText(" Открыть папку");
        setHorizontalAlignment(SwingConstants.CENTER);
        setBounds(20, 275, 210, 50);
        // With the content area unfilled and the button not opaque, the background color shows
        // only through the fillRect in paintComponent.
        setContentAreaFilled(false);
        setFocusPainted(false);

        initializeEvents();
    }

    private void initializeEvents() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                try {
                    // The folder is read from the configuration at press time, so a path changed
                    // through the game folder label takes effect on the next press.
                    Desktop.getDesktop().open(frame.getConfiguration().getGameFolder());
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Произошла ошибка! \n" + e.getMessage());
                }
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                // This matches the hover color of the background button: light gray at alpha 240,
                // restored to the dim alpha-140 color on exit.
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
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        // The icon is scaled to 24×24 at x 6, y 14, roughly centred in the 50-pixel height. It is
        // drawn before super.paintComponent, so the button text lands over it.
        g.drawImage(frame.getImage("/theme/folder", true, false).getImage(), 6, 14, 24, 24, null);

        super.paintComponent(g);
    }
}
