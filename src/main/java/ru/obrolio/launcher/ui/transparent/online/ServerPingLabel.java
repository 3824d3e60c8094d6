/*
 * Reports the measured ping with a traffic-light color. It shows a polling message until
 * updateText supplies a result. Like the online label, it registers among the frame's neutral
 * components and paints an alpha-0 background with antialiasing.
 */
package ru.obrolio.launcher.ui.transparent.online;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

import ru.obrolio.launcher.Frame;

public class ServerPingLabel extends JLabel {
    private final Frame frame;

    public ServerPingLabel(Frame frame) {
        this.frame = frame;
        this.frame.getNeutralComponents().add(this);
        setForeground(new Color(Color.LIGHT_GRAY.getRed(), Color.LIGHT_GRAY.getBlue(),
                Color.LIGHT_GRAY.getGreen(), 240));
        setBounds(32, 433, 220, 30);

        setOpaque(false);
        setBackground(new Color(0, 0, 0, 0));
        // Only the family name of the loaded font is kept, and a new plain 22-point Font is built
        // from that name.
        setFont(new Font(this.frame.getUtil().getFont("font", 22f, false).getName(), Font.PLAIN, 22));
        setOpaque(false);
        setBorder(null);

        setText("<html>Опрос сервера...</html>");
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }

    /**
     * Below 160 is green, 160 to 189 is yellow, and 190 and up is red. Exactly one of the three
     * tests matches any value. For example, 175 fails the first test, passes the second and fails
     * the third, so it shows yellow.
     */
    public void updateText(boolean isOnline, long currentPing) {
        if (isOnline) {
            if (currentPing < 160) setText("<html>Ваш пинг: <font color='green'>" + currentPing + "</font> ms</html>");
            if (currentPing >= 160 && currentPing < 190) setText("<html>Ваш пинг: <font color='yellow'>" + currentPing + "</font> ms</html>");
            if (currentPing >= 190) setText("<html>Ваш пинг: <font color='red'>" + currentPing + "</font> ms</html>");
        } else {
            // When the server is offline, currentPing is ignored and a red -1 is shown instead.
            setText("<html>Ваш пинг: <font color='red'>-1</font> ms</html>");
        }
    }
}
