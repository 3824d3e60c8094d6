/*
 * Base for the window tests. Before each test it points user.home at a fresh temporary folder and
 * copies System.out into a buffer. After each test it removes any security manager, restores the
 * output and disposes every window. start brings up the StandInServer once per JVM and runs
 * RuBetaLauncher.main with "restarted". config writes settings before a start, while savedConfig
 * and saved read rubeta/config.yml back. The find, click, press, onEdt, await and awaitDialog
 * helpers locate components by type and act on the event dispatch thread, while the test thread
 * polls for results.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.Permission;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the launcher as its relaunched child does, in a home folder of its own, and works its
 * window as a user would.
 */
abstract class LauncherTest {

    /**
     * One server is shared by every test class in the JVM; synchronized on standIns makes sure it
     * is created only once.
     */
    private static StandInServer standIns;

    @TempDir
    File home;

    /**
     * Kept so the original System.out can be restored after the test and still receives output
     * while the test runs.
     */
    private final PrintStream systemOut = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeEach
    void useOwnHome() throws UnsupportedEncodingException {
        // Set before start, so the launcher's rubeta folder is created in this test's temporary
        // folder.
        System.setProperty("user.home", this.home.getPath());
        // Autoflush is on, so each println reaches the buffer immediately and printed() sees it
        // while await polls.
        System.setOut(new PrintStream(new TeeStream(this.systemOut, this.printed), true, "UTF-8"));
    }

    @AfterEach
    void closeWindows() {
        // Cleared first, so an ExitTrap installed by one test does not carry over into the next.
        System.setSecurityManager(null);
        System.setOut(this.systemOut);
        for (Window window : Window.getWindows())
            window.dispose();
    }

    /**
     * The stand-ins for the launcher's servers, once in this JVM.
     */
    static synchronized void standIns() throws IOException {
        if (standIns == null) {
            // Serves from the stubs folder and works under target, both relative to the working
            // directory.
            standIns = new StandInServer(new File("stubs"), new File("target/stand-in-test"));
            // The server is closed by a shutdown hook rather than after each class, because later
            // test classes reuse it.
            Runtime.getRuntime().addShutdownHook(new Thread(standIns::close));
        }
    }

    /**
     * Starts the launcher as its relaunched child does, with the stand-ins up.
     */
    static Frame start() throws IOException {
        standIns();
        RuBetaLauncher.main(new String[]{"restarted"});
        // Frames disposed by earlier tests are skipped; the first launcher Frame that is still
        // displayable is the one just started.
        for (java.awt.Frame frame : java.awt.Frame.getFrames())
            if (frame instanceof Frame && frame.isDisplayable())
                return (Frame) frame;
        throw new AssertionError("No launcher window");
    }

    /**
     * The settings as a previous run of the launcher would have left them.
     */
    Configuration config(String... keysAndValues) {
        Configuration configuration = new Configuration(null);
        // Keys and values alternate, as in config("login", "player", "token", ...); an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2)
            configuration.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        return configuration;
    }

    Properties savedConfig() throws IOException {
        Properties properties = new Properties();
        // A missing config.yml throws FileNotFoundException; the file is parsed as Java
        // properties.
        try (FileInputStream in = new FileInputStream(new File(this.home, "rubeta/config.yml"))) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * One saved setting, for waiting on it.
     */
    String saved(String key) {
        try {
            // Wrapping the IOException lets this be called inside await's BooleanSupplier; before
            // the file exists it throws instead of returning null.
            return savedConfig().getProperty(key);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Logs in through the login view and waits for the logged view.
     */
    static void logIn(Frame frame, String login, String password) throws Exception {
        onEdt(() -> {
            frame.getLoginField().setText(login);
            frame.getPasswordField().setText(password);
        });
        // The click returns when the action listener returns, and await then polls isLogged in
        // case the login completes later.
        click(find(frame, ru.obrolio.launcher.ui.transparent.auth.AuthButton.class));
        await("logged in", () -> frame.getAuth().isLogged());
    }

    static <T> T find(Container container, Class<T> type) {
        // Returns null when nothing matches, since casting null gives null.
        return type.cast(find(container, type::isInstance));
    }

    static <T> T find(Frame frame, Class<T> type) {
        return find(frame.getLayeredPane(), type);
    }

    /**
     * Depth first, in component order: each component is tested before its children, and the first
     * match is returned.
     */
    static Component find(Container container, Predicate<Component> wanted) {
        for (Component component : container.getComponents()) {
            if (wanted.test(component))
                return component;
            if (component instanceof Container) {
                Component found = find((Container) component, wanted);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static void click(AbstractButton button) throws Exception {
        onEdt(button::doClick);
    }

    /**
     * A mouse press, for the components that act on it; it does not wait, as it may open a modal
     * dialog.
     */
    static void press(JComponent component) {
        // Does not wait for the event to be handled. The press is at (5, 5) inside the component,
        // with a click count of 1 and BUTTON1.
        EventQueue.invokeLater(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    static void onEdt(Runnable runnable) throws Exception {
        EventQueue.invokeAndWait(runnable);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds and fails with the description on timeout; the
        // condition runs on the test thread, not the event thread.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for: " + what);
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a modal dialog that holds a component of the given type.
     */
    static <T> T awaitDialog(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda pass the match out. On every poll each showing
        // dialog is searched again, so the result of the last dialog in the list is the one that
        // counts.
        Object[] found = new Object[1];
        await("a dialog with " + type.getSimpleName(), () -> {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing())
                    found[0] = find((JDialog) window, type);
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    String printed() {
        try {
            // Decoded as UTF-8, the same encoding the copying PrintStream writes, so the Cyrillic
            // status lines compare correctly.
            return this.printed.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Records System.exit instead of ending the JVM; installed once the window exists, since
     * EXIT_ON_CLOSE is refused under it.
     */
    static final class ExitTrap extends SecurityManager {

        /**
         * volatile because checkExit runs on whichever thread calls System.exit, while the test
         * thread polls this field.
         */
        volatile Integer status;

        static ExitTrap install() {
            ExitTrap trap = new ExitTrap();
            System.setSecurityManager(trap);
            return trap;
        }

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops the exit; the thread that called System.exit receives the
            // SecurityException.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    /**
     * Writes every byte to both streams in turn; synchronized so that two writers' calls do not
     * interleave within one write.
     */
    private static final class TeeStream extends java.io.OutputStream {

        private final java.io.OutputStream first;
        private final java.io.OutputStream second;

        TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public synchronized void write(int b) throws IOException {
            this.first.write(b);
            this.second.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            this.first.write(b, off, len);
            this.second.write(b, off, len);
        }
    }
}
