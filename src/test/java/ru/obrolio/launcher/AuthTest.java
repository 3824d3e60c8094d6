/*
 * Drives the launcher's window end to end through LauncherTest. The tests cover logging in with a
 * password and later from the saved token alone, refusing bad input, dropping a token the server
 * refuses, logging out, drawing the player's skin, and the order of the Discord status lines. Each
 * test starts a fresh frame in its own home folder, so the config.yml a test reads is the one that
 * frame wrote. Several tests run a first step, wait for its effect, then act again, because login,
 * refresh and skin loading finish after the triggering call returns.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import ru.obrolio.launcher.ui.transparent.NewsTransparent;
import ru.obrolio.launcher.ui.transparent.auth.AuthButton;
import ru.obrolio.launcher.ui.transparent.auth.after.PlayButton;
import ru.obrolio.launcher.ui.transparent.auth.after.QuitButton;
import ru.obrolio.launcher.ui.transparent.auth.after.SettingsButton;
import ru.obrolio.launcher.ui.transparent.settings.SettingsApplyButton;

/**
 * Logging in and out, by hand and by itself, the skin and the Discord status, against the
 * stand-ins.
 */
class AuthTest extends LauncherTest {

    @Test
    void logsInAndSavesTheToken() throws Exception {
        Frame frame = start();

        logIn(frame, "player", "beta1.7.3");

        String token = savedConfig().getProperty("token");
        // The saved token has 32 characters and equals the token in memory, so logIn stored the
        // same value in both places.
        assertEquals(32, token.length());
        assertEquals(token, frame.getAuth().getToken());
        assertEquals("player", savedConfig().getProperty("login"));
        assertTrue(find(frame, PlayButton.class).isShowing());
        assertTrue(find(frame, SettingsButton.class).isShowing());
        assertTrue(find(frame, QuitButton.class).isShowing());
        assertFalse(frame.getLoginField().isShowing());
    }

    @Test
    void refusesAWrongPasswordOrAnEmptyField() throws Exception {
        Frame frame = start();

        // The empty password must get the same refusal as the wrong one; each dialog is closed
        // before the next attempt because it is modal.
        for (String password : new String[]{"wrong", ""}) {
            onEdt(() -> {
                frame.getLoginField().setText("player");
                frame.getPasswordField().setText(password);
            });
            click(find(frame, AuthButton.class));
            JOptionPane message = awaitDialog(JOptionPane.class);
            assertEquals("Неверный логин или пароль", message.getMessage());
            // Setting the option pane's value closes its dialog, as pressing OK would.
            onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
            await("message closed", () -> !message.isShowing());
        }

        assertFalse(frame.getAuth().isLogged());
        assertTrue(frame.getLoginField().isShowing());
        // No token key is saved at all, not even an empty one.
        assertNull(savedConfig().getProperty("token"));
    }

    @Test
    void logsInByItselfWithTheSavedToken() throws Exception {
        Frame first = start();
        logIn(first, "player", "beta1.7.3");
        String token = savedConfig().getProperty("token");
        // Disposing the first frame leaves its config.yml in the home folder, which the second
        // start reads.
        first.dispose();

        Frame frame = start();

        // No credentials are entered, so the second frame must log in from the saved token alone.
        await("logged in by itself", () -> frame.getAuth().isLogged());
        assertEquals(token, frame.getAuth().getToken());
        assertTrue(find(frame, PlayButton.class).isShowing());
    }

    @Test
    void forgetsARefusedToken() throws Exception {
        // Only the login and an unknown token are set up; the login is kept so the field can be
        // checked afterwards.
        config("login", "player", "token", "0123456789abcdef0123456789abcdef");

        Frame frame = start();

        // Waits for the empty string, not for null, because a refused refresh writes "" for the
        // token.
        await("token forgotten", () -> "".equals(saved("token")));
        assertFalse(frame.getAuth().isLogged());
        assertTrue(frame.getLoginField().isShowing());
        assertEquals("player", frame.getLoginField().getText());
    }

    @Test
    void logsOut() throws Exception {
        Frame frame = start();
        logIn(frame, "player", "beta1.7.3");

        click(find(frame, QuitButton.class));

        // Logging out saves an empty token, unlike a refused login, which saves no token key at
        // all.
        assertEquals("", savedConfig().getProperty("token"));
        assertEquals("", frame.getAuth().getToken());
        assertFalse(frame.getAuth().isLogged());
        assertTrue(frame.getLoginField().isShowing());
        assertFalse(find(frame, PlayButton.class).isShowing());
    }

    @Test
    void showsThePlayersSkinFromTheHost() throws Exception {
        Frame frame = start();
        logIn(frame, "player", "beta1.7.3");

        // A press rather than a click is needed, because SelectSkinButton acts only on
        // mousePressed.
        press(frame.getSkinSelectButton());
        await("skin", () -> frame.getSkinHandler().getSkin() != null);

        BufferedImage skin = ImageIO.read(new File("stubs/data/skins/player.png"));
        // Pixel (8,8) of the loaded skin must match the file served for player, showing that this
        // skin was used and not the bundled one.
        assertEquals(skin.getRGB(8, 8), frame.getSkinHandler().getSkin().getRGB(8, 8));
        BufferedImage panel = new BufferedImage(452, 245, BufferedImage.TYPE_INT_ARGB);
        NewsTransparent news = find(frame, NewsTransparent.class);
        onEdt(() -> news.paint(panel.createGraphics()));
        // The face's front (8,8)-(16,16) is drawn eight times larger at (10+32, 5): hair, then skin.
        assertEquals(skin.getRGB(8, 8), panel.getRGB(46, 9));
        // Skin row 10 is two rows below row 8, so at eight times scale it lands 16 pixels lower: 9
        // + 16 = 25, in the same column.
        assertEquals(skin.getRGB(8, 10), panel.getRGB(46, 25));
        // The back of the head (24,8) at (10+192, 5).
        assertEquals(skin.getRGB(24, 12), panel.getRGB(206, 40));

        // A failed download leaves no skin: the panel is painted without one.
        frame.getSkinHandler().setSkin(null);
        onEdt(() -> news.paint(panel.createGraphics()));
        // Without a skin the panel's text is empty HTML.
        assertEquals("<html></html>", news.getText());
    }

    @Test
    void showsTheBundledSkinWhenTheHostHasNone() throws Exception {
        Frame frame = start();

        logIn(frame, "steve", "minecraft");

        await("skin", () -> frame.getSkinHandler().getSkin() != null);
        BufferedImage steve = ImageIO.read(getClass().getResource("/theme/Steve.png"));
        // This login has no skin on the host, so the expected picture is the bundled
        // /theme/Steve.png.
        assertEquals(steve.getRGB(20, 20), frame.getSkinHandler().getSkin().getRGB(20, 20));
        // The height must match as well, so an image that merely shares this one pixel would still
        // fail.
        assertEquals(steve.getHeight(), frame.getSkinHandler().getSkin().getHeight());
    }

    @Test
    void discordStatusFollowsTheView() throws Exception {
        // With Discord integration on, each status change shows up as a line in System.out, which
        // LauncherTest records.
        config("discordIntegration", "true");
        Frame frame = start();
        await("Discord ready", () -> printed().contains("Discord: Сидит в лаунчере"));

        logIn(frame, "player", "beta1.7.3");
        click(find(frame, SettingsButton.class));
        press(find(frame, SettingsApplyButton.class));
        await("back from the settings", () -> find(frame, PlayButton.class).isShowing());
        click(find(frame, QuitButton.class));

        String printed = printed();
        // Each indexOf starts from the previous match, so the four lines must appear in the order
        // logged in, settings, back, logged out.
        int loggedIn = printed.indexOf("Discord: Сидит в лаунчере | player");
        int settings = printed.indexOf("Discord: Меняет настройки | player", loggedIn);
        int back = printed.indexOf("Discord: Сидит в лаунчере | player", settings);
        int loggedOut = printed.indexOf("Discord: Сидит в лаунчере | Не авторизован", back);
        // A missing line gives -1 and breaks the chain of comparisons; the whole output is the
        // failure message.
        assertTrue(loggedIn >= 0 && settings > loggedIn && back > settings && loggedOut > back, printed);
    }
}
