/*
 * Checks SkinHandler.parseSkin on synthetic skins. Solid colours are painted on known regions of a
 * 64-wide texture, and sample points in the result must take the colour of the region drawn there.
 * Both the 64 by 32 and the 64 by 64 layouts are tried, and any other height must give an image
 * with no painted pixels.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import ru.obrolio.launcher.ui.transparent.SkinHandler;

class SkinHandlerTest {

    private final SkinHandler handler = new SkinHandler(null);

    @Test
    void drawsTheFrontAndBackOfBothSkinLayouts() {
        for (int height : new int[]{32, 64}) {
            // Rows scale with the height: the classic layout's row 20 is row 20 in both.
            BufferedImage skin = new BufferedImage(64, height, BufferedImage.TYPE_INT_ARGB);
            Graphics g = skin.getGraphics();
            paint(g, Color.RED, 8, 8, 8, 8);        // face
            paint(g, Color.GREEN, 20, 20, 8, 12);   // torso, front
            paint(g, Color.BLUE, 32, 20, 8, 12);    // torso, back
            paint(g, Color.YELLOW, 4, 20, 4, 12);   // leg, front
            paint(g, Color.CYAN, 24, 8, 8, 8);      // back of the head
            paint(g, Color.MAGENTA, 44, 20, 4, 12); // arm, front
            paint(g, Color.ORANGE, 52, 20, 4, 12);  // arm, back

            BufferedImage parsed = this.handler.parseSkin(skin);

            // The result is 384 wide for either layout.
            assertEquals(384, parsed.getWidth());
            assertEquals(Color.RED.getRGB(), parsed.getRGB(60, 30), "face, " + height);
            assertEquals(Color.GREEN.getRGB(), parsed.getRGB(60, 100), "torso, " + height);
            // Both legs read the same front region, as both arms do below, so one painted
            // rectangle must appear twice.
            assertEquals(Color.YELLOW.getRGB(), parsed.getRGB(48, 200), "left leg, " + height);
            assertEquals(Color.YELLOW.getRGB(), parsed.getRGB(80, 200), "right leg, " + height);
            assertEquals(Color.CYAN.getRGB(), parsed.getRGB(220, 30), "back of the head, " + height);
            assertEquals(Color.BLUE.getRGB(), parsed.getRGB(220, 100), "back, " + height);
            assertEquals(Color.MAGENTA.getRGB(), parsed.getRGB(16, 100), "left arm, " + height);
            assertEquals(Color.MAGENTA.getRGB(), parsed.getRGB(112, 100), "right arm, " + height);
            // The arm's back region is drawn once, on the back view at x 176.
            assertEquals(Color.ORANGE.getRGB(), parsed.getRGB(176, 100), "arm from behind, " + height);
        }
    }

    @Test
    void drawsNothingForOtherHeights() {
        BufferedImage skin = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
        // The whole texture is red, so any part that was drawn would leave a non-zero pixel.
        paint(skin.getGraphics(), Color.RED, 0, 0, 64, 48);

        BufferedImage parsed = this.handler.parseSkin(skin);

        // Every eighth pixel each way is sampled; 0 is a fully transparent pixel.
        for (int x = 0; x < parsed.getWidth(); x += 8)
            for (int y = 0; y < parsed.getHeight(); y += 8)
                assertEquals(0, parsed.getRGB(x, y));
    }

    private static void paint(Graphics g, Color color, int x, int y, int width, int height) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
