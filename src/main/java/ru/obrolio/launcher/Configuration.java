/*
 * Loads launcher settings from a properties file in a per-OS game folder, creating it with
 * defaults on first run, and copies them into fields and into the Frame's Auth. Every setter
 * updates its field and calls setProperty, which writes the whole shared Properties set back to
 * the file; getProperty reloads the file into that same set before reading. The constructor must
 * run first, because getOrCreateConfig picks the file that both of these depend on.
 */
package ru.obrolio.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.arikia.dev.drpc.OSUtil;

public class Configuration {

    private final Properties prop;
    private final Frame frame;
    private File config;
    private File gameFolder;
    private File javaFolder;
    private File background;

    private int memory;
    private boolean discordIntegration;
    private int width = 854;
    private int height = 480;

    /**
     * Static, so the value is shared by every Configuration and can be read without an instance.
     */
    public static boolean useSystemNameResolver = false;

    public Configuration(Frame frame) {
        this.frame = frame;
        prop = new Properties();
        getOrCreateConfig();
    }


    /**
     * Skips the write when the stored value already equals the new one. A missing key is compared
     * as the text "null", so storing the literal "null" on an absent key writes nothing. A null
     * value passes the check and reaches Properties.setProperty, which rejects it with
     * NullPointerException.
     */
    public void setProperty(String name, String property) {
        if (prop.getProperty(name, "null").equals(property))
            return;

        prop.setProperty(name, property);
        // Each change rewrites the whole file from memory with no header comment; write failures
        // are only printed.
        try (FileOutputStream out = new FileOutputStream(config)) {
            prop.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String name) {
        // Reloads the file on every read, so outside edits are picked up; load only adds or
        // replaces keys, so a key deleted from the file stays in memory. On a read failure this
        // returns null, like a missing key.
        try (FileInputStream in = new FileInputStream(config)) {
            prop.load(in);
            return prop.getProperty(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Order matters: paths are chosen, the folder and file are created, defaults are written, and
     * only then are values read. The getProperty calls for path and javaPath load the file, and
     * the later prop.getProperty reads depend on that load.
     */
    private void getOrCreateConfig() {
        // In each branch the config file sits directly inside the game folder.
        if (OSUtil.isWindows()) {
            config = new File(System.getProperty("APPDATA"), "rubeta/config.yml");
            gameFolder = new File(System.getProperty("APPDATA"), "rubeta");
        } else if (OSUtil.isMac()) {
            config = new File(System.getProperty("user.home"), "Library/Application/rubeta/config.yml");
            gameFolder = new File(System.getProperty("user.home"), "Library/Application/rubeta");
        } else {
            config = new File(System.getProperty("user.home"), "rubeta/config.yml");
            gameFolder = new File(System.getProperty("user.home"), "rubeta");
        }

        if (!gameFolder.exists()) {
            if (gameFolder != null)
                gameFolder.mkdirs();
        }

        // Defaults are written only when the file did not exist; createNewFile leaves it empty and
        // each setProperty then adds one key.
        if (!config.exists()) {
            try {
                config.createNewFile();
                setProperty("memory", "192");
                setProperty("path", gameFolder.getPath());
                setProperty("update", "false");
                setProperty("javaPath", System.getProperty("java.home"));
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Произошла ошибка! \n" + e.getMessage());
            }
        }

        // A stored path replaces the per-OS default game folder.
        if (getProperty("path") != null)
            gameFolder = new File(getProperty("path"));

        // With no stored javaPath, setJavaFolder checks the running JVM's home and saves whatever
        // folder it settles on.
        if (getProperty("javaPath") != null)
            javaFolder = new File(getProperty("javaPath"));
        else
            this.setJavaFolder(new File(System.getProperty("java.home")));

        // Caps stored memory at 1536: a stored 2048 is saved back as 1536, and the memory read
        // further down then loads 1536 into the field. A non-numeric value throws
        // NumberFormatException out of the constructor.
        if (prop.getProperty("memory") != null && Integer.parseInt(prop.getProperty("memory")) > (1024 + 512))
            this.setMemory(1024 + 512);

        // The setters raise small sizes in the field (width 50 becomes 96), while the file keeps
        // the value as given.
        if (prop.getProperty("width") != null)
            this.setWidth(Integer.parseInt(prop.getProperty("width")));

        if (prop.getProperty("height") != null)
            this.setHeight(Integer.parseInt(prop.getProperty("height")));

        // frame may be null here; when it is not, getAuth() must already return an Auth while this
        // constructor runs.
        if (prop.getProperty("login") != null && frame != null)
            frame.getAuth().setLogin(prop.getProperty("login"));

        if (prop.getProperty("token") != null && frame != null)
            frame.getAuth().setToken(prop.getProperty("token"));

        if (prop.getProperty("memory") != null)
            memory = Integer.parseInt(prop.getProperty("memory"));

        if (prop.getProperty("discordIntegration") != null)
            discordIntegration = Boolean.parseBoolean(prop.getProperty("discordIntegration"));

        if (prop.getProperty("background") != null)
            background = new File(prop.getProperty("background"));

        // Only "true", in any case, turns the flag on; any other text turns it off.
        if (prop.getProperty("useSystemNameResolver") != null)
            useSystemNameResolver = prop.getProperty("useSystemNameResolver").equalsIgnoreCase("true");
    }

    public File getGameFolder() {
        return gameFolder;
    }

    public void setGameFolder(File gameFolder) {
        this.gameFolder = gameFolder;
        this.gameFolder.mkdirs();
        this.setProperty("path", gameFolder.getAbsolutePath());
    }

    public File getJavaFolder() {
        return javaFolder;
    }

    /**
     * Accepts the folder itself, its parent (a chosen jdk/bin resolves to jdk), or its jre
     * subfolder. If none pass, the result is an empty File, whose absolute path is the working
     * directory, and that path is what gets saved.
     */
    public void setJavaFolder(File input) {
        if (checkJavaFolder(input)) {
            javaFolder = input;
        } else if (checkJavaFolder(input.getParentFile())) {
            javaFolder = input.getParentFile();
        } else {
            File check = new File(input, "jre");

            if (checkJavaFolder(check)) {
                javaFolder = check;
            } else {
                javaFolder = new File("");
            }
        }

        setProperty("javaPath", javaFolder.getAbsolutePath());
    }

    /**
     * @param javaHomeFolder Folder to check
     * @return true if folder is a java folder
     */
    public boolean checkJavaFolder(File javaHomeFolder) {
        // File accepts a null parent, so building bin first still lets a null argument return
        // false. On Windows it requires javaw.exe in bin; elsewhere, a file named java.
        File bin = new File(javaHomeFolder, "bin");

        return javaHomeFolder != null &&
                javaHomeFolder.exists() &&
                javaHomeFolder.isDirectory() &&
                bin.exists() &&
                bin.isDirectory() &&
                new File(bin, "java" + (OSUtil.isWindows() ? "w.exe" : "")).isFile();
    }

    public int getMemory() {
        return memory;
    }

    /**
     * No range check here; the 1536 cap is applied only while loading.
     */
    public void setMemory(int memory) {
        this.memory = memory;
        this.setProperty("memory", String.valueOf(memory));
    }

    public boolean isDiscordIntegration() {
        return discordIntegration;
    }

    public void setDiscordIntegration(boolean discordIntegration) {
        // Rich presence starts or stops only when the flag actually changes, but the value is
        // saved on every call.
        if (discordIntegration != this.discordIntegration) {
            if (discordIntegration)
                frame.getDiscordHandler().initializeRichPresence();
            else
                frame.getDiscordHandler().shutdown();
        }
        this.discordIntegration = discordIntegration;
        this.setProperty("discordIntegration", String.valueOf(discordIntegration));
    }

    public ImageIcon getBackground() {
        // Uses the theme image when no custom background was set; a custom path is not checked for
        // existence here.
        if (background == null)
            return frame.getImage("/theme/background", false,false);

       return new ImageIcon(background.getAbsolutePath());
    }

    public void setBackground(File file) {
        background = file;
        this.setProperty("background", file.getAbsolutePath());
        // The new image is applied to the window at once, besides being saved.
        frame.setBackground(new ImageIcon(file.getAbsolutePath()));
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = Math.max(height, 48);
        this.setProperty("height", String.valueOf(height));
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = Math.max(width, 96);
        this.setProperty("width", String.valueOf(width));
    }

    public void setUseSystemNameResolver(boolean b) {
        Configuration.useSystemNameResolver = b;
        setProperty("useSystemNameResolver", String.valueOf(useSystemNameResolver).toLowerCase());
    }

    public boolean isUseSystemNameResolver() {
        return useSystemNameResolver;
    }

    public String getClientBranch() {
        // Returns "client" when no client key is stored, reading memory without reloading the
        // file.
        return prop.getProperty("client", "client");
    }
}
