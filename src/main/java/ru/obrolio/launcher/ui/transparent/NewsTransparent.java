/*
 * Panel in the content area that shows either the news text or, in skin mode, the logged-in
 * player's skin preview. The constructor registers it among the frame's neutral components, styles
 * it and shows a loading message. It then fetches "news" asynchronously and stores the result, or
 * an error message on `IOException`, in `news`. Every paint reads the frame's auth, skin and news
 * flags to choose what to show. `setText` wraps all text in html.
 */
package ru.obrolio.launcher.ui.transparent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.Util;

public class NewsTransparent extends JLabel {

    private final Frame frame;

    /**
     * Empty until the download completes. It is kept separately because skin mode blanks the label
     * text, and news mode restores it from here.
     */
    private String news = "";

    public NewsTransparent(Frame frame) {
        this.frame = frame;

        this.frame.getNeutralComponents().add(this);

        this.setOpaque(false);
        this.setBackground(new Color(0, 0, 0, 100));
        this.setText("Новости загружаются...");
        this.setForeground(new Color(Color.LIGHT_GRAY.getRed(), Color.LIGHT_GRAY.getBlue(), Color.LIGHT_GRAY.getGreen(), 240));
        this.setVerticalAlignment(SwingConstants.TOP);
        this.setFont(this.frame.getUtil().getFont("font", 14f, false));
        this.setBorder(BorderFactory.createMatteBorder(2, 2, 0, 0, new Color(53, 53, 53, 243)));
        this.setPreferredSize(new Dimension(460, 80));
        this.setMaximumSize(new Dimension(460, 80));
        this.setMinimumSize(new Dimension(460, 80));
        this.setBounds(245, 170, 452, 245);

        CompletableFuture.supplyAsync(() -> {
            try {
                HttpURLConnection connection = Util.getConnection("news");
                try (InputStream stream = connection.getInputStream();
                     InputStreamReader isr = new InputStreamReader(stream, StandardCharsets.UTF_8);
                     BufferedReader reader = new BufferedReader(isr)) {
                    // Lines are joined with no separator, so line breaks in the response vanish.
                    // Any layout must come from html tags in the text itself.
                    return reader.lines().collect(Collectors.joining(""));
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Ошибка при получении новостей :(";
            }
        }).thenAccept(s -> {
            this.news = s;
            this.setText(s);
        });
    }

    @Override
    protected void paintComponent(Graphics g){
        // The label is non-opaque, so the translucent background is filled by hand before super
        // draws the text.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        // In skin mode the text is blanked, and the skin, once there is one, is re-parsed and
        // drawn at its full 384x256 size on every paint.
        if(frame.getAuth().isLogged() && this.frame.isSkin()) {
            setText("");
            // The skin is null until `SkinHandler.loadSkin` finishes, or stays null if it failed.
            // Until then only a blank panel shows.
            if (this.frame.getSkinHandler().getSkin() != null)
                g.drawImage(this.frame.getSkinHandler().parseSkin(this.frame.getSkinHandler().getSkin()), 10, 5, 384, 256, null);
        }

        // Checked after the skin branch. If both flags are true, the news text put back here is
        // drawn over the skin.
        if(frame.isNews()) {
            setText(news);
        }

        super.paintComponent(g);
    }

    @Override
    public void setText(String text){
        // Every text, including the loading message and "", becomes html. This lets long news wrap
        // within the label's width.
        super.setText("<html>" + text + "</html>");
    }
}
