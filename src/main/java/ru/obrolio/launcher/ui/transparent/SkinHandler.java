/*
 * Downloads the logged-in player's skin and turns it into a front-and-back preview. `loadSkin`
 * fetches the image asynchronously and falls back to the bundled "/theme/Steve.png" on any non-200
 * response. The result is stored via `setSkin`. The news panel reads `getSkin` on each paint and
 * passes it to `parseSkin`, which builds a 384x256 ARGB picture with the front view at x 0–128 and
 * the back view at x 160–288.
 */
package ru.obrolio.launcher.ui.transparent;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.Util;

public class SkinHandler {

    private final Frame frame;

    /**
     * Null until the first download completes. It is also set to null when the download throws
     * `IOException`.
     */
    private BufferedImage skin;

    /**
     * The running or last download; `loadSkin` checks it to avoid starting a second one.
     */
    CompletableFuture<Void> downloadTask;

    public SkinHandler(Frame frame) {
        this.frame = frame;
    }

    public BufferedImage getSkin() {
        return skin;
    }

    public void setSkin(BufferedImage skin) {
        this.skin = skin;
    }

    public BufferedImage parseSkin(BufferedImage skinIMG) {
        BufferedImage parsedImg = new BufferedImage(384, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics g = parsedImg.getGraphics();
        int h, w;

        // Scale factors relative to a 64x32 layout. For 64x32, w=1 and h=1. For 64x64, w=1 and
        // h=2, so `h*10`=20 and `h*6`=12 in the second branch land on the same rows and heights as
        // the first branch.
        w = skinIMG.getWidth() / 64;
        h = skinIMG.getHeight() / 32;

        // Any height other than 32 or 64 matches neither branch, and the method returns a fully
        // transparent 384x256 image.
        if(skinIMG.getHeight() == 32) {
            // head
            g.drawImage(skinIMG.getSubimage(8, 8, 8, 8), 32, 0, 64, 64, null);

            // torso and arms
            g.drawImage(skinIMG.getSubimage(w*20, h*20, w*8, h*12), 32, 64, 64, 96, null);
            // Each skin pixel becomes an 8x8 block: a 4x12 arm region fills 32x96 and the 8x8 face
            // fills 64x64. Both arms use the same region, drawn unmirrored at x=0 and x=96.
            g.drawImage(skinIMG.getSubimage(w*44, h*20, w*4, h*12), 0, 64, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*44, h*20, w*4, h*12), 96, 64, 32, 96, null);

            // legs
            g.drawImage(skinIMG.getSubimage(w*4, h*20, w*4, h*12), 32, 160, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*4, h*20, w*4, h*12), 64, 160, 32, 96, null);

            // hat layer over the head
            g.drawImage(skinIMG.getSubimage(w*40, h*8, w*8, h*8), 32, 0, 64, 64, null);

            // back view
            g.drawImage(skinIMG.getSubimage(w*24, h*8, w*8, h*8), 192, 0, 64, 64, null);
            // The back view uses the regions beside the front ones (x 24, 32, 52, 12) at the same
            // scale. It is offset by 160, so the back head sits at x=192, matching 32+160.
            g.drawImage(skinIMG.getSubimage(w*32, h*20, w*8, h*12), 192, 64, 64, 96, null);
            g.drawImage(skinIMG.getSubimage(w*52, h*20, w*4, h*12), 160, 64, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*52, h*20, w*4, h*12), 256, 64, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*12, h*20, w*4, h*12), 192, 160, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*12, h*20, w*4, h*12), 224, 160, 32, 96, null);

            // hat layer over the back of the head
            g.drawImage(skinIMG.getSubimage(w*56, h*8, w*8, h*8), 192, 0, 64, 64, null);
        } else if(skinIMG.getHeight() == 64) {
            // head
            g.drawImage(skinIMG.getSubimage(8, 8, 8, 8), 32, 0, 64, 64, null);

            // torso and arms
            g.drawImage(skinIMG.getSubimage(w*20, h*10, w*8, h*6), 32, 64, 64, 96, null);
            g.drawImage(skinIMG.getSubimage(w*44, h*10, w*4, h*6), 0, 64, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*44, h*10, w*4, h*6), 96, 64, 32, 96, null);

            // legs
            g.drawImage(skinIMG.getSubimage(w*4, h*10, w*4, h*6), 32, 160, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*4, h*10, w*4, h*6), 64, 160, 32, 96, null);

            // hat layer over the head
            g.drawImage(skinIMG.getSubimage(w*40, h*4, w*8, h*4), 32, 0, 64, 64, null);

            // back view
            g.drawImage(skinIMG.getSubimage(w*24, h*4, w*8, h*4), 192, 0, 64, 64, null);
            g.drawImage(skinIMG.getSubimage(w*32, h*10, w*8, h*6), 192, 64, 64, 96, null);
            g.drawImage(skinIMG.getSubimage(w*52, h*10, w*4, h*6), 160, 64, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*52, h*10, w*4, h*6), 256, 64, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*12, h*10, w*4, h*6), 192, 160, 32, 96, null);
            g.drawImage(skinIMG.getSubimage(w*12, h*10, w*4, h*6), 224, 160, 32, 96, null);

            // hat layer over the back of the head
            g.drawImage(skinIMG.getSubimage(w*56, h*4, w*8, h*4), 192, 0, 64, 64, null);
        }



        return parsedImg;
    }

    /**
     * Returns at once while a download is still running. Once it finishes, another call fetches
     * the skin again.
     */
    public void loadSkin() {
        if(downloadTask != null && !downloadTask.isDone()) {
            return;
        }

        downloadTask = CompletableFuture.supplyAsync(() -> {
            try {
                // The request path is built from the current login, so the login must be set
                // before this is called.
                HttpURLConnection urlConnection = Util.cookConnection("assets.launcher.example", "/skins/" + this.frame.getAuth().getLogin() + ".png");

                BufferedImage buffImg;

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    System.out.println("Downloading skin for " + this.frame.getAuth().getLogin());

                    try (InputStream stream = urlConnection.getInputStream()) {
                        // `ImageIO.read` returns null when no reader recognises the data, so a
                        // non-image 200 response also leaves the skin null.
                        buffImg = ImageIO.read(stream);
                    }
                } else {
                    System.out.println("Using default skin");

                    buffImg = ImageIO.read(Objects.requireNonNull(getClass().getResource("/theme/Steve.png")));
                }

                return buffImg;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }).thenAccept(this::setSkin);
    }
}
