/*
 * Settings label that displays the configured Java folder and lets the user replace it through a
 * directory chooser that opens at the current value. An approved directory is written to the
 * frame's configuration, and the text is refreshed from there. The label begins hidden and paints
 * its translucent background with antialiasing before the label text.
 */
package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

public class JavaHomeChooseLabel extends JLabel {
    private final Frame frame;

    public JavaHomeChooseLabel(Frame frame) {
        this.frame = frame;
        this.frame.getSettingsComponents().add(this);

        // Hidden at construction; it shows only once something makes it visible.
        setVisible(false);
        setFont(this.frame.getUtil().getFont("font", 14f, false));
        setOpaque(false);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setBackground(new Color(67, 67, 67, 80));
        setForeground(Color.GRAY);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        // The configuration must already hold a non-null Java folder here, because its path
        // becomes the starting text.
        setText(this.frame.getConfiguration().getJavaFolder().getPath());
        setBounds(240, 230, 210, 40);

        initializeEvents();
    }

    private void initializeEvents() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setCurrentDirectory(frame.getConfiguration().getJavaFolder());

                int option = fileChooser.showOpenDialog(mouseEvent.getComponent());
                if (option == JFileChooser.APPROVE_OPTION) {
                    // Unlike the game folder label, this stores the selected directory exactly as
                    // chosen, with no subfolder appended.
                    frame.getConfiguration().setJavaFolder(fileChooser.getSelectedFile());
                    // The text is re-read from the configuration after storing, so the label shows
                    // whatever value the configuration keeps.
                    setText(frame.getConfiguration().getJavaFolder().getPath());
                }
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The alpha-80 gray is filled by hand because the label is not opaque.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }
}
