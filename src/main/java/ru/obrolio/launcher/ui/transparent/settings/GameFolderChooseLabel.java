/*
 * Settings label that shows the configured game folder path and, when pressed, opens a directory
 * chooser starting at that folder. An approved choice is stored in the configuration as a "rubeta"
 * subfolder of the picked directory, and the label text is updated to match. The label begins
 * hidden and paints its translucent background with antialiasing.
 */
package ru.obrolio.launcher.ui.transparent.settings;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;

public class GameFolderChooseLabel extends JLabel {
    private Callable<File> callable;
    private final Frame frame;

    public GameFolderChooseLabel(Frame frame) {
        this.frame = frame;
        this.frame.getSettingsComponents().add(this);
        // The label starts hidden and appears only once something sets it visible.
        setVisible(false);

        setFont(this.frame.getUtil().getFont("font", 14f, false));
        setOpaque(false);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setBackground(new Color(67, 67, 67, 80));
        setForeground(Color.GRAY);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(105, 105, 105), 2));
        // The initial text is read from the configuration, so getGameFolder must return a non-null
        // File by the time this label is built.
        setText(this.frame.getConfiguration().getGameFolder().getPath());
        setBounds(20, 230, 210, 40);

        initializeEvents();
    }

    private void initializeEvents() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setCurrentDirectory(frame.getConfiguration().getGameFolder());

                int option = fileChooser.showOpenDialog(mouseEvent.getComponent());
                if (option == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    // The configuration receives a subfolder inside the chosen directory, not the
                    // directory itself. For example, picking /home/u/games stores a File for
                    // /home/u/games/rubeta.
                    frame.getConfiguration().setGameFolder(new File(file.getPath(), "/rubeta/"));
                    // The display text is built by string concatenation, so it reads
                    // "/home/u/games/rubeta/" with the literal forward slashes and trailing slash.
                    setText(file.getPath() + "/rubeta/");
                }
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The fill uses the alpha-80 gray set in the constructor, painted under the path text.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        super.paintComponent(g);
    }
}
