/*
 * Covers the settings view and the Configuration behind it: typed fields, the saved config file,
 * the limits on memory and window size, the file choosers, and what is handed to the desktop. Most
 * tests log in, open the settings view and change components on the event thread. They then read
 * the saved properties back through the base class. Choosers are driven by pressing their opener,
 * waiting for the JFileChooser and approving a file. Desktop openings are seen by registering a
 * recorder program for a MIME type that appends each argument it gets to a file under target/xdg.
 */
package ru.obrolio.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ru.obrolio.launcher.ui.transparent.auth.after.PlayButton;
import ru.obrolio.launcher.ui.transparent.auth.after.SettingsButton;
import ru.obrolio.launcher.ui.transparent.media.DiscordButton;
import ru.obrolio.launcher.ui.transparent.media.VKButton;
import ru.obrolio.launcher.ui.transparent.media.YouTubeButton;
import ru.obrolio.launcher.ui.transparent.settings.ChangeBackgroundButton;
import ru.obrolio.launcher.ui.transparent.settings.ChooseMemoryField;
import ru.obrolio.launcher.ui.transparent.settings.GameFolderChooseLabel;
import ru.obrolio.launcher.ui.transparent.settings.GameWindowHeightField;
import ru.obrolio.launcher.ui.transparent.settings.GameWindowWidthField;
import ru.obrolio.launcher.ui.transparent.settings.JavaHomeChooseLabel;
import ru.obrolio.launcher.ui.transparent.settings.OpenFolderButton;
import ru.obrolio.launcher.ui.transparent.settings.SettingsApplyButton;

/**
 * The settings view, the configuration it keeps, and what it hands to the desktop.
 */
class SettingsTest extends LauncherTest {

    /**
     * One line per argument the recorder was given; opened() reads it back.
     */
    private static final File OPENED = new File("target/xdg/opened");

    @Test
    void appliesSettingsThatHoldAfterARestart() throws Exception {
        Frame frame = settingsView();
        // The apply button shows only in the settings view, so this confirms settingsView got
        // there.
        assertTrue(find(frame, SettingsApplyButton.class).isShowing());
        onEdt(() -> {
            // 2048 is over the cap; applying lowers it to 1536, as the assertions below check.
            find(frame, ChooseMemoryField.class).setText("2048");
            find(frame, GameWindowWidthField.class).setText("1000");
            find(frame, GameWindowHeightField.class).setText("600");
            checkbox(frame, "Дискорд Интеграция").setSelected(true);
            checkbox(frame, "Use system DNS").setSelected(true);
        });

        press(find(frame, SettingsApplyButton.class));

        // Applying returns to the logged-in view, where the play button shows.
        await("logged view", () -> find(frame, PlayButton.class).isShowing());
        assertEquals("1536", find(frame, ChooseMemoryField.class).getText());
        Properties saved = savedConfig();
        assertEquals("1536 1000 600 true true", saved.getProperty("memory") + " " + saved.getProperty("width") + " "
                + saved.getProperty("height") + " " + saved.getProperty("discordIntegration") + " " + saved.getProperty("useSystemNameResolver"));

        frame.dispose();
        // The static field outlives the frame, so it is cleared by hand; the restart must set it
        // again from the saved file.
        Configuration.useSystemNameResolver = false;
        Frame restarted = start();
        assertEquals("1536", find(restarted, ChooseMemoryField.class).getText());
        assertEquals("1000", find(restarted, GameWindowWidthField.class).getText());
        assertEquals("600", find(restarted, GameWindowHeightField.class).getText());
        assertTrue(checkbox(restarted, "Дискорд Интеграция").isSelected());
        assertTrue(checkbox(restarted, "Use system DNS").isSelected());
        assertTrue(Configuration.useSystemNameResolver);
    }

    @Test
    void applyRaisesTooLittleMemory() throws Exception {
        Frame frame = start();

        onEdt(() -> {
            find(frame, ChooseMemoryField.class).setText("50");
            // Applied directly on the event thread from the logged-out window, without the
            // settings view or its button.
            frame.applySettings();
        });

        // 50 is under the floor, so both the field and the saved file are raised to 96.
        assertEquals("96", find(frame, ChooseMemoryField.class).getText());
        assertEquals("96", savedConfig().getProperty("memory"));
    }

    @Test
    void firstStartWritesTheDefaults() throws Exception {
        Configuration configuration = new Configuration(null);

        Properties saved = savedConfig();
        assertEquals("192", saved.getProperty("memory"));
        assertEquals(new File(this.home, "rubeta").getPath(), saved.getProperty("path"));
        assertEquals(System.getProperty("java.home"), saved.getProperty("javaPath"));
        assertEquals(192, configuration.getMemory());
        assertEquals(854, configuration.getWidth());
        assertEquals(480, configuration.getHeight());
        assertEquals("client", configuration.getClientBranch());
    }

    @Test
    void loadingCapsTheMemoryAndKeepsTheWindowAboveItsFloor() throws Exception {
        // 4096 is over the 1536 cap, so it is lowered and written back; width 50 and height 10
        // rise to their floors of 96 and 48.
        config("memory", "4096", "width", "50", "height", "10");

        Configuration configuration = new Configuration(null);

        assertEquals(1536, configuration.getMemory());
        assertEquals("1536", savedConfig().getProperty("memory"));
        assertEquals(96, configuration.getWidth());
        assertEquals(48, configuration.getHeight());
    }

    @Test
    void javaFolderIsTheFolderItsParentOrItsJreElseAnEmptyPath() throws Exception {
        // An empty bin/java is all these folders hold; wrapper itself has none, only its jre does.
        File jdk = javaHome(new File(this.home, "jdk"));
        File wrapper = new File(this.home, "wrapper");
        javaHome(new File(wrapper, "jre"));
        Configuration configuration = config();

        configuration.setJavaFolder(jdk);
        assertEquals(jdk, configuration.getJavaFolder());
        // Given bin, the stored folder is its parent, the folder holding bin/java.
        configuration.setJavaFolder(new File(jdk, "bin"));
        assertEquals(jdk, configuration.getJavaFolder());
        // A folder without bin/java, but with a jre that has one, resolves to that jre.
        configuration.setJavaFolder(wrapper);
        assertEquals(new File(wrapper, "jre"), configuration.getJavaFolder());
        // The home has neither, so the empty path is kept and saved as the working directory's
        // absolute path.
        configuration.setJavaFolder(this.home);
        assertEquals(new File(""), configuration.getJavaFolder());
        assertEquals(new File("").getAbsolutePath(), savedConfig().getProperty("javaPath"));
    }

    @Test
    void choosesTheGameFolderTheJavaHomeAndABackground() throws Exception {
        Frame frame = settingsView();
        File games = new File(this.home, "games");
        File jdk = javaHome(new File(this.home, "jdk"));
        File picture = new File(this.home, "sky.png");
        // A real 8 by 8 PNG that the background can accept; the empty notes.txt is for the refused
        // case.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        File notes = new File(this.home, "notes.txt");
        Files.write(notes.toPath(), new byte[0]);

        choose(find(frame, GameFolderChooseLabel.class), games);
        // The label shows the chosen folder with /rubeta/ appended, while the saved path is the
        // rubeta folder inside it.
        await("game folder", () -> find(frame, GameFolderChooseLabel.class).getText().equals(games.getPath() + "/rubeta/"));
        assertEquals(new File(games, "rubeta").getAbsolutePath(), savedConfig().getProperty("path"));

        choose(find(frame, JavaHomeChooseLabel.class), new File(jdk, "bin"));
        await("java home", () -> find(frame, JavaHomeChooseLabel.class).getText().equals(jdk.getPath()));
        assertEquals(jdk.getAbsolutePath(), savedConfig().getProperty("javaPath"));

        choose(find(frame, ChangeBackgroundButton.class), picture);
        await("background", () -> picture.getAbsolutePath().equals(saved("background")));

        choose(find(frame, ChangeBackgroundButton.class), notes);
        // The refused text file brings up a message instead of changing the background, which
        // stays the earlier picture.
        JOptionPane message = awaitDialog(JOptionPane.class);
        assertEquals("Файл должен быть png или jpg формата", message.getMessage());
        // Setting the value answers the pane as pressing OK would, so its dialog closes.
        onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
        assertEquals(picture.getAbsolutePath(), savedConfig().getProperty("background"));
    }

    @Test
    void opensTheGameFolder() throws Exception {
        Frame frame = settingsView();
        // Installed before the press, so the folder the desktop is asked to open lands in OPENED.
        recordWhatTheDesktopOpens("inode/directory");
        File games = new File(this.home, "games");
        choose(find(frame, GameFolderChooseLabel.class), games);
        // Waits until the new path is saved, so the button opens the rubeta folder just chosen.
        await("game folder", () -> new File(games, "rubeta").getAbsolutePath().equals(saved("path")));

        press(find(frame, OpenFolderButton.class));

        await("folder opened", () -> opened().contains(new File(games, "rubeta").getPath()));
    }

    @Test
    void linksOpenTheProjectsPages() throws Exception {
        Frame frame = start();
        // The pages are opened as https links, so the recorder is made the handler for that
        // scheme.
        recordWhatTheDesktopOpens("x-scheme-handler/https");

        for (Class<? extends JButton> link : java.util.Arrays.asList(DiscordButton.class, YouTubeButton.class, VKButton.class))
            click(find(frame, link));

        // Polls until all three pages are recorded, in whatever order they were opened.
        await("pages opened", () -> opened().contains("https://project.example/discord")
                && opened().contains("https://project.example/youtube") && opened().contains("https://project.example/vk"));
    }

    /**
     * Starts, logs in and clicks the settings button; the frame comes back in the settings view.
     */
    private Frame settingsView() throws Exception {
        Frame frame = start();
        logIn(frame, "player", "beta1.7.3");
        click(find(frame, SettingsButton.class));
        return frame;
    }

    private static JCheckBox checkbox(Frame frame, String text) {
        return (JCheckBox) find(frame.getLayeredPane(), c -> c instanceof JCheckBox && text.equals(((JCheckBox) c).getText()));
    }

    private static File javaHome(File folder) throws IOException {
        File java = new File(folder, "bin/java");
        java.getParentFile().mkdirs();
        Files.write(java.toPath(), new byte[0]);
        return folder;
    }

    private static void choose(javax.swing.JComponent opener, File file) throws Exception {
        // Pressing the opener shows the chooser; selecting and approving on the event thread acts
        // as the user would.
        press(opener);
        JFileChooser chooser = awaitDialog(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * Makes a recorder the desktop's program for the type: it writes what it is given to OPENED.
     */
    private static void recordWhatTheDesktopOpens(String type) throws IOException {
        File applications = new File("target/xdg/data/applications");
        applications.mkdirs();
        new File("target/xdg/config").mkdirs();
        // The entry runs sh with the opened argument as $1 and appends it as one line, so several
        // openings collect in the file.
        Files.write(new File(applications, "recorder.desktop").toPath(), ("[Desktop Entry]\nType=Application\nName=Recorder\n"
                + "Exec=sh -c 'echo \"$1\" >> " + OPENED.getAbsolutePath() + "' sh %u\nMimeType=" + type + ";\n").getBytes());
        // Rewrites mimeapps.list whole, so only the type registered last keeps this default.
        Files.write(new File("target/xdg/config/mimeapps.list").toPath(), ("[Default Applications]\n" + type + "=recorder.desktop\n").getBytes());
    }

    private static String opened() {
        try {
            // Empty until something is opened, so await can poll before the file exists.
            return OPENED.isFile() ? new String(Files.readAllBytes(OPENED.toPath())) : "";
        } catch (IOException e) {
            // Rethrown unchecked because opened is called inside the conditions passed to await.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
