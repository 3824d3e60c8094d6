/*
 * Checks the undecorated main window: its size and parts, dragging by the title strip, the hide
 * and exit buttons, and which component groups each view shows. Components are found by class
 * through the base class, and Swing state is changed only on the event thread. The exit test
 * installs an ExitTrap that holds the status once exit is called, then checks it and that Discord
 * shows nothing more.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import ru.obrolio.launcher.ui.Background;
import ru.obrolio.launcher.ui.ExitButton;
import ru.obrolio.launcher.ui.HideButton;
import ru.obrolio.launcher.ui.MotionPanel;
import ru.obrolio.launcher.ui.transparent.SelectNewsButton;
import ru.obrolio.launcher.ui.transparent.auth.LoginField;
import ru.obrolio.launcher.ui.transparent.auth.after.PlayButton;
import ru.obrolio.launcher.ui.transparent.settings.SettingsApplyButton;

class WindowTest extends LauncherTest {

    @Test
    void opensTheLoggedOutWindow() throws Exception {
        Frame frame = start();

        assertTrue(frame.isUndecorated());
        assertEquals(new Dimension(789, 592), frame.getSize());
        assertTrue(frame.getContentPane() instanceof Background);
        assertTrue(find(frame, MotionPanel.class).isShowing());
        boolean version = false;
        // Only the layered pane's direct children are scanned for a label naming the version with
        // the public- prefix.
        for (Component component : frame.getLayeredPane().getComponents())
            version |= component instanceof JLabel && ((JLabel) component).getText().contains("public-" + RuBetaLauncher.VERSION);
        assertTrue(version, "version label");
        assertTrue(frame.getLoginField().isShowing());
        assertTrue(find(frame, SelectNewsButton.class).isShowing());
        assertFalse(find(frame, PlayButton.class).isShowing());
    }

    @Test
    void draggingTheTitleStripMovesTheWindow() throws Exception {
        Frame frame = start();
        MotionPanel strip = find(frame, MotionPanel.class);

        onEdt(() -> {
            // Pressed at (100, 10) and dragged to screen point (500, 300): the window moves so
            // that the pressed point stays under the cursor, to 500 - 100 = 400 and 300 - 10 =
            // 290.
            strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 10, 1, false, MouseEvent.BUTTON1));
            strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 10, 500, 300, 0, false, MouseEvent.BUTTON1));
        });

        assertEquals(new Point(400, 290), frame.getLocation());
    }

    @Test
    void hideButtonMinimisesTheWindow() throws Exception {
        Frame frame = start();

        click(find(frame, HideButton.class));

        // Minimising happens asynchronously, so the state is awaited.
        await("iconified", () -> frame.getExtendedState() == java.awt.Frame.ICONIFIED);
    }

    @Test
    void exitButtonShutsDiscordDownAndExits() throws Exception {
        // Discord integration is switched on in the saved config before start, so the launcher
        // sets a presence that gets printed.
        config("discordIntegration", "true");
        Frame frame = start();
        await("Discord ready", () -> printed().contains("Discord: Сидит в лаунчере"));
        ExitTrap trap = ExitTrap.install();

        ExitButton exit = find(frame, ExitButton.class);
        // Queued without waiting; the test then polls the trap for the status.
        java.awt.EventQueue.invokeLater(exit::doClick);

        await("exit", () -> trap.status != null);
        assertEquals(Integer.valueOf(0), trap.status);
        // After exit, changing the presence must print nothing, which holds only if exiting shut
        // Discord down.
        frame.getDiscordHandler().changeRPCTo(0);
        assertFalse(printed().contains("Меняет настройки"), "Discord still shows the status");
    }

    @Test
    void eachViewShowsItsGroups() throws Exception {
        Frame frame = start();
        Component unlogged = find(frame, LoginField.class);
        Component logged = find(frame, PlayButton.class);
        Component neutral = find(frame, SelectNewsButton.class);
        Component settings = find(frame, SettingsApplyButton.class);

        // The first flag true with no settings is the logged-in view: login hidden, play and
        // neutral shown.
        onEdt(() -> frame.hideComponents(true, false));
        assertEquals("false true true false", visible(unlogged, logged, neutral, settings));

        // The settings view hides the logged and neutral groups, and leaves the unlogged one be.
        onEdt(() -> frame.hideComponents(true, true));
        assertEquals("false false false true", visible(unlogged, logged, neutral, settings));
        // In the settings view the first flag changes nothing; both calls give the same
        // visibility.
        onEdt(() -> frame.hideComponents(false, true));
        assertEquals("false false false true", visible(unlogged, logged, neutral, settings));

        // Back to logged out: login and neutral shown, play and settings hidden.
        onEdt(() -> frame.hideComponents(false, false));
        assertEquals("true false true false", visible(unlogged, logged, neutral, settings));
    }

    /**
     * Joins the isVisible flags so that one comparison checks all four and prints them together on
     * failure.
     */
    private static String visible(Component... components) {
        StringBuilder visible = new StringBuilder();
        for (Component component : components)
            visible.append(visible.length() > 0 ? " " : "").append(component.isVisible());
        return visible.toString();
    }
}
