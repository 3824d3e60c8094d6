/*
 * Shows whether the server is up as green or red HTML text on a fully transparent background. The
 * label registers itself among the frame's neutral components and stays empty until updateText is
 * called.
 */
package ru.obrolio.launcher.ui.transparent.online;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

import ru.obrolio.launcher.Frame;

public class ServerOnlineLabel extends JLabel {
    public ServerOnlineLabel(Frame frame) {
        frame.getNeutralComponents().add(this);
        // Light gray has equal red, green and blue values, so this gives light gray text at alpha
        // 240.
        setForeground(new Color(Color.LIGHT_GRAY.getRed(), Color.LIGHT_GRAY.getBlue(),
                Color.LIGHT_GRAY.getGreen(), 240));
        setBounds(32, 400, 200, 30);

        setOpaque(false);
        setBackground(new Color(0, 0, 0, 0));
        setFont(frame.getUtil().getFont("font", 22f, false));
        setOpaque(false);
        setBorder(null);

        setText("");
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The background has alpha 0, so this fill leaves whatever lies behind the label visible.
        // Antialiasing is switched on before the text is drawn.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }

    /**
     * HTML markup lets one label mix colors: true shows the status word in green, false in red.
     */
    public void updateText(boolean online) {
        if (online) {
            setText("<html>Сервер <font color='green'>включен</font></html>");
        } else {
            setText("<html>Сервер <font color='red'>выключен</font></html>");
        }
    }
}
