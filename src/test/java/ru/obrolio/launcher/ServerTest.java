/*
 * Drives the launcher window through its server-status labels and news panel, and drives Util's
 * connection helper through the Configuration. Each window test starts a fresh frame through the
 * base class, waits for the background updates and then asserts on the HTML text of the labels.
 * The name-server system property is shared by the whole process, and two tests point it at an
 * address where lookups fail. So its value is read once when the class loads and written back
 * after every test.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.obrolio.launcher.ui.transparent.NewsTransparent;
import ru.obrolio.launcher.ui.transparent.online.ServerOnlineLabel;
import ru.obrolio.launcher.ui.transparent.online.ServerPingLabel;
import ru.obrolio.launcher.ui.transparent.online.ServerStatusLabel;

/**
 * The server's status, the news and the name lookups, against the stand-ins.
 */
class ServerTest extends LauncherTest {

    /**
     * Captured before any test runs; restoreNameServer puts this value back.
     */
    private static final String NAME_SERVER = System.getProperty("rubeta.nameServer");

    @AfterEach
    void restoreNameServer() {
        System.setProperty("rubeta.nameServer", NAME_SERVER);
    }

    @Test
    void showsTheServersStatus() throws Exception {
        Frame frame = start();
        ServerPingLabel ping = find(frame, ServerPingLabel.class);

        // The ping arrives in the background; green means it fell under 160, the lowest yellow
        // value in the next test.
        await("ping", () -> ping.getText().contains("Ваш пинг: <font color='green'>"));
        assertTrue(find(frame, ServerOnlineLabel.class).getText().contains("Сервер <font color='green'>включен"));
        assertTrue(find(frame, ServerStatusLabel.class).getText().contains("</font> из 20"));
    }

    @Test
    void showsAServerDownAndColoursThePingByRange() throws Exception {
        Frame frame = start();
        ServerPingLabel ping = find(frame, ServerPingLabel.class);
        await("ping", () -> ping.getText().contains("Ваш пинг: <font color='green'>"));

        // With the online flag false, the labels turn red and show 0 players and a ping of -1,
        // whatever counts were passed.
        onEdt(() -> frame.updateServerStats(false, 20, 3, 20));
        assertTrue(find(frame, ServerOnlineLabel.class).getText().contains("<font color='red'>выключен"));
        assertTrue(find(frame, ServerStatusLabel.class).getText().contains("<font color='red'>0</font>"));
        assertTrue(ping.getText().contains("<font color='red'>-1</font>"));

        // Both ends of each band are tried: green up to 159, yellow from 160 to 189, red from 190.
        String[] expected = {"green'>159", "yellow'>160", "yellow'>189", "red'>190"};
        long[] pings = {159, 160, 189, 190};
        for (int i = 0; i < pings.length; i++) {
            ping.updateText(true, pings[i]);
            assertTrue(ping.getText().contains(expected[i]), ping.getText());
        }
    }

    @Test
    void showsTheNewsAgainAfterTheSkin() throws Exception {
        Frame frame = start();
        NewsTransparent news = find(frame, NewsTransparent.class);
        await("news", () -> news.getText().contains("Сервер снова открыт"));
        logIn(frame, "player", "beta1.7.3");

        press(frame.getSkinSelectButton());
        await("skin", () -> frame.isSkin() && frame.getSkinHandler().getSkin() != null);
        // Painting is what refreshes the panel's text: after the skin tab, one paint leaves the
        // HTML empty.
        paint(news);
        assertEquals("<html></html>", news.getText());

        press(frame.getNewsSelectButton());
        await("news tab", frame::isNews);
        paint(news);
        assertTrue(news.getText().contains("Сервер снова открыт"));
    }

    @Test
    void showsAnErrorWhenTheNewsCantBeHad() throws Exception {
        // Set before start, so the news request made while starting already fails.
        System.setProperty("rubeta.nameServer", "127.0.0.1:9");
        Frame frame = start();
        NewsTransparent news = find(frame, NewsTransparent.class);

        await("error", () -> news.getText().contains("Ошибка при получении новостей :("));
    }

    @Test
    void findsTheHostsByItsOwnLookupUnlessToldToUseTheSystems() throws Exception {
        standIns();
        Configuration configuration = config();

        configuration.setUseSystemNameResolver(false);
        assertEquals(200, Util.getConnection("news").getResponseCode());
        // The property is read on each connection: changing it alone makes the next lookup throw.
        System.setProperty("rubeta.nameServer", "127.0.0.1:9");
        assertThrows(IOException.class, () -> Util.getConnection("news"));

        // The system resolver ignores the property, so the same request succeeds again.
        configuration.setUseSystemNameResolver(true);
        assertEquals(200, Util.getConnection("news").getResponseCode());
    }

    /**
     * Paints into an off-screen 452 by 245 image on the event thread, so nothing needs to be
     * visible.
     */
    private static void paint(NewsTransparent news) throws Exception {
        onEdt(() -> news.paint(new BufferedImage(452, 245, BufferedImage.TYPE_INT_ARGB).createGraphics()));
    }
}
