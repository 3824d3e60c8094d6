/*
 * Builds the fixed-size, undecorated launcher window and owns its helper objects and every
 * on-screen control. The constructor creates the helpers, `initializeButtons` builds the
 * components (some of which join one of four visibility lists), and the constructor then stacks
 * them on a transparent panel over the background, with three controls and `motionLabel` on the
 * layered pane. Screens are switched only by toggling whole lists: `hideComponents` moves between
 * the unlogged, logged and settings views, and `setDownloadScene` hides every list for the
 * download labels. Server status is fetched off the event thread and pushed into three labels.
 */
package ru.obrolio.launcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import me.dilley.MineStat;

import ru.obrolio.launcher.ui.Background;
import ru.obrolio.launcher.ui.ExitButton;
import ru.obrolio.launcher.ui.HideButton;
import ru.obrolio.launcher.ui.MotionPanel;
import ru.obrolio.launcher.ui.transparent.GifLabel;
import ru.obrolio.launcher.ui.transparent.LabelBuilder;
import ru.obrolio.launcher.ui.transparent.NewsTransparent;
import ru.obrolio.launcher.ui.transparent.SelectNewsButton;
import ru.obrolio.launcher.ui.transparent.SkinHandler;
import ru.obrolio.launcher.ui.transparent.Transparent;
import ru.obrolio.launcher.ui.transparent.WelcomeLabel;
import ru.obrolio.launcher.ui.transparent.auth.AuthButton;
import ru.obrolio.launcher.ui.transparent.auth.LoginField;
import ru.obrolio.launcher.ui.transparent.auth.PasswordField;
import ru.obrolio.launcher.ui.transparent.auth.after.PlayButton;
import ru.obrolio.launcher.ui.transparent.auth.after.QuitButton;
import ru.obrolio.launcher.ui.transparent.auth.after.SelectSkinButton;
import ru.obrolio.launcher.ui.transparent.auth.after.SettingsButton;
import ru.obrolio.launcher.ui.transparent.media.DiscordButton;
import ru.obrolio.launcher.ui.transparent.media.VKButton;
import ru.obrolio.launcher.ui.transparent.media.YouTubeButton;
import ru.obrolio.launcher.ui.transparent.online.ServerOnlineLabel;
import ru.obrolio.launcher.ui.transparent.online.ServerPingLabel;
import ru.obrolio.launcher.ui.transparent.online.ServerStatusLabel;
import ru.obrolio.launcher.ui.transparent.settings.ChangeBackgroundButton;
import ru.obrolio.launcher.ui.transparent.settings.ChooseMemoryField;
import ru.obrolio.launcher.ui.transparent.settings.GameFolderChooseLabel;
import ru.obrolio.launcher.ui.transparent.settings.GameWindowHeightField;
import ru.obrolio.launcher.ui.transparent.settings.GameWindowWidthField;
import ru.obrolio.launcher.ui.transparent.settings.JavaHomeChooseLabel;
import ru.obrolio.launcher.ui.transparent.settings.OpenFolderButton;
import ru.obrolio.launcher.ui.transparent.settings.SettingsApplyButton;
import ru.obrolio.launcher.ui.transparent.settings.checkbox.DiscordIntegrationCheckbox;

public class Frame extends JFrame {


    private final Configuration configuration;
    private final Util util;
    private final Auth auth;
    private final SkinHandler skinHandler;
    private final DiscordHandler discordHandler;
    /**
     * Package-visible light gray shared by the settings captions and the download labels.
     */
    static final Color GRAY_220 = new Color(220, 220, 220);
    /**
     * Visibility groups toggled as a whole by `hideComponents` and `setDownloadScene`; here they
     * are filled during `initializeButtons`, for example through `LabelBuilder.addToComponentList`
     * or the DNS checkbox's `init`, and a control in none of them keeps whatever visibility it was
     * given.
     */
    private final ArrayList<JComponent> unloggedComponents = new ArrayList<>();
    private final ArrayList<JComponent> loggedComponents = new ArrayList<>();
    private final ArrayList<JComponent> neutralComponents = new ArrayList<>();
    private final ArrayList<JComponent> settingsComponents = new ArrayList<>();
    private Background backgroundPanel;
    private JPanel transparentPanel;
    private JLabel motionLabel;
    private NewsTransparent newsTransparentLabel;
    private JLabel welcomeLabel;
    private JLabel authRequestLabel;
    private JLabel settingsLabel;

    private JButton exitButton;
    private JButton hideButton;
    private JButton authButton;
    private JButton youTubeButton;
    private JButton discordButton;
    private JButton vkButton;
    private JButton selectNewsButton;
    private JButton selectSkinButton;
    private JButton playButton;
    private JButton quitButton;
    private JButton settingsButton;
    private JLabel folderLabel;
    private JLabel gwWidthLabel;
    private JLabel gwHeightLabel;
    private JLabel javaPathLabel;
    private JLabel gameFolderChooseLabel;
    private JLabel javaHomeChooseLabel;
    private JLabel changeBackgroundButton;

    private JLabel memoryLabel;
    private JTextField chooseMemoryField;
    private GameWindowWidthField gameWindowWidthField;
    private GameWindowHeightField gameWindowHeightField;
    private JButton openFolderButton;
    private ServerOnlineLabel serverOnlineLabel;
    private ServerStatusLabel serverStatusLabel;
    private ServerPingLabel serverPingLabel;
    private JCheckBox discordIntegrationCheckbox;
    private JCheckBox useSystemNameResolverCheckbox;
    private JButton settingApplyButton;
    private JTextField loginField;
    private JPasswordField passwordField;
    private JLabel gifLabel;
    private JLabel downloadLabel;
    private JLabel downloadSecondLabel;
    private JLabel versionLabel;
    /**
     * Set together only through `setNewsAndSkin` and read through `isNews` and `isSkin`; this
     * class does not read them itself.
     */
    private boolean news;
    private boolean skin;

    public Frame() {
        // `setUndecorated` is only allowed before the frame becomes displayable, which holds
        // because `setVisible` is called last in this constructor.
        this.setSize(789, 592);
        // With `png` true, `getImage` resolves "/theme/icon.png"; if that resource is absent,
        // `requireNonNull` throws and the frame is never built.
        this.setIconImage(getImage("/theme/icon", true, false).getImage());
        this.setTitle("RuBetaLauncher");
        this.setResizable(false);
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setUndecorated(true);

        // Each helper receives this frame while it is still under construction, so during its own
        // construction a getter for a helper assigned later in this sequence still returns null.
        this.util = new Util(this);
        this.auth = new Auth(this);
        this.configuration = new Configuration(this);
        this.skinHandler = new SkinHandler(this);
        this.discordHandler = new DiscordHandler(this);
        // Presence is updated right after the handler exists, before any component has been built.
        this.getDiscordHandler().updatePresence();

        // Must precede the `add` calls below because it assigns every field they use; it also
        // triggers auto-authentication while the window is still hidden.
        initializeButtons();

        // Swing paints lower-index children on top, so where the bounds below overlap, components
        // added earlier cover those added later.
        setContentPane(backgroundPanel);
        this.getContentPane().add(transparentPanel);
        this.transparentPanel.add(newsTransparentLabel);
        this.transparentPanel.add(selectNewsButton);
        this.transparentPanel.add(selectSkinButton);
        this.transparentPanel.add(loginField);
        this.transparentPanel.add(passwordField);
        this.transparentPanel.add(authRequestLabel);
        this.transparentPanel.add(welcomeLabel);
        this.transparentPanel.add(settingsLabel);
        this.transparentPanel.add(authButton);
        this.transparentPanel.add(youTubeButton);
        this.transparentPanel.add(discordButton);
        this.transparentPanel.add(vkButton);
        this.transparentPanel.add(playButton);
        this.transparentPanel.add(settingsButton);
        this.transparentPanel.add(quitButton);
        this.transparentPanel.add(serverOnlineLabel);
        this.transparentPanel.add(serverStatusLabel);
        this.transparentPanel.add(serverPingLabel);
        this.transparentPanel.add(folderLabel);
        this.transparentPanel.add(gwWidthLabel);
        this.transparentPanel.add(gwHeightLabel);
        this.transparentPanel.add(javaPathLabel);
        this.transparentPanel.add(gameFolderChooseLabel);
        this.transparentPanel.add(javaHomeChooseLabel);
        this.transparentPanel.add(changeBackgroundButton);
        this.transparentPanel.add(memoryLabel);
        this.transparentPanel.add(chooseMemoryField);
        this.transparentPanel.add(gameWindowWidthField);
        this.transparentPanel.add(gameWindowHeightField);
        this.transparentPanel.add(openFolderButton);
        this.transparentPanel.add(discordIntegrationCheckbox);
        this.transparentPanel.add(useSystemNameResolverCheckbox);
        this.transparentPanel.add(settingApplyButton);
        this.transparentPanel.add(gifLabel);
        this.transparentPanel.add(downloadLabel);
        this.transparentPanel.add(downloadSecondLabel);
        // The layered pane sits above the content pane, so these four stay in place whichever view
        // the lists currently show.
        this.getLayeredPane().add(exitButton);
        this.getLayeredPane().add(hideButton);
        this.getLayeredPane().add(versionLabel);
        this.getLayeredPane().add(motionLabel);
        // `JFrame.setLayout` forwards to the content pane, so GridBagLayout is applied to
        // `backgroundPanel`, and `transparentPanel`, the one component added to it here, is placed
        // with default constraints.
        this.setLayout(new GridBagLayout());

        // Called after `setSize` so the final size is centred on the screen.
        this.setLocationRelativeTo(null);
        this.setVisible(true);

        // The server query runs on a pool thread so the window appears without waiting. The labels
        // update on the event thread once the result arrives; a failed query is printed.
        CompletableFuture.supplyAsync(() -> new MineStat("mc.launcher.example", 25565))
                .thenAccept(r -> EventQueue.invokeLater(() -> {
                    // Argument order must match `updateServerStats`: up flag, latency, current
                    // players, then maximum players.
                    this.updateServerStats(r.isServerUp(), r.getLatency(), r.getCurrentPlayers(), r.getMaximumPlayers());
                }))
                .exceptionally(e -> {
                    // This catches a failure in the `MineStat` query; an exception thrown later
                    // inside `updateServerStats` happens on the event thread and never reaches
                    // this handler.
                    e.printStackTrace();
                    // The handler must return a value for the `Void` stage, so null is returned
                    // and the labels keep their initial text.
                    return null;
                });
    }


    /**
     * Only creates and configures components; the constructor adds them to containers afterwards.
     * It depends on `util`, `configuration` and `auth` already being assigned.
     */
    private void initializeButtons() {
        // With the constants in RuBetaLauncher, the text reads "  RuBetaModded launcher |
        // public-20230821".
        versionLabel = new LabelBuilder().withText("  RuBetaModded launcher | " + RuBetaLauncher.BRANCH.concat("-").concat(RuBetaLauncher.VERSION))
                .bounds(0, 0, 500, 32)
                .withFont(this.getUtil().getFont("font", 13f, true))
                .withForeground(Color.WHITE);

        // The settings captions form a two-column grid: x 18, 240 and 460 on row y=100, and x 18
        // and 240 on row y=190. They are shown only when `hideComponents` switches to settings.
        memoryLabel = new LabelBuilder().withText("Выделенная память")
                .bounds(18, 100, 220, 50)
                .addToComponentList(this.getSettingsComponents())
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 20, false))
                .withForeground(GRAY_220);

        folderLabel = new LabelBuilder().withText("Корневая папка")
                .bounds(18, 190, 220, 50)
                .addToComponentList(this.getSettingsComponents())
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 20, false))
                .withForeground(GRAY_220);

        gwWidthLabel = new LabelBuilder().withText("Ширина окна игры")
                .bounds(240, 100, 220, 50)
                .addToComponentList(this.getSettingsComponents())
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 20, false))
                .withForeground(GRAY_220);

        gwHeightLabel = new LabelBuilder().withText("Высота окна игры")
                .bounds(460, 100, 220, 50)
                .addToComponentList(this.getSettingsComponents())
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 20, false))
                .withForeground(GRAY_220);

        javaPathLabel = new LabelBuilder().withText("Путь до bin папки jre")
                .bounds(240, 190, 220, 50)
                .addToComponentList(this.getSettingsComponents())
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 20, false))
                .withForeground(GRAY_220);

        // Both download labels start hidden and join no list here, so `hideComponents` never shows
        // them; `setDownloadScene` is what makes them visible.
        downloadLabel = new LabelBuilder().withText("Начало загрузки файлов...")
                .bounds(0, 350, 700, 50)
                .visible(false)
                .horizTextPos(SwingConstants.CENTER)
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 26f, false))
                .withForeground(GRAY_220);

        downloadSecondLabel = new LabelBuilder().withText("Соединение с сервером...")
                .bounds(0, 380, 700, 50)
                .visible(false)
                .horizTextPos(SwingConstants.CENTER)
                .opaque(false)
                .withFont(this.getUtil().getFont("font", 18f, false))
                .withForeground(GRAY_220);

        // The background image comes from the saved configuration, which is why `configuration`
        // must exist before this method runs.
        backgroundPanel = new Background(getConfiguration().getBackground());
        transparentPanel = new Transparent();
        newsTransparentLabel = new NewsTransparent(this);
        motionLabel = new MotionPanel(this);
        // The three headings share the same 700×100 bounds at the top of the panel and overlap.
        welcomeLabel = new WelcomeLabel(this, "Добро пожаловать!", 0, 0, 700, 100);
        authRequestLabel = new WelcomeLabel(this, "Авторизация", 0, 0, 700, 100);
        settingsLabel = new WelcomeLabel(this, "Настройки", 0, 0, 700, 100);

        loginField = new LoginField(this);
        passwordField = new PasswordField(this);
        authButton = new AuthButton(this);
        selectNewsButton = new SelectNewsButton(this);
        selectSkinButton = new SelectSkinButton(this);
        youTubeButton = new YouTubeButton(this);
        discordButton = new DiscordButton(this);
        vkButton = new VKButton(this);
        playButton = new PlayButton(this);
        settingsButton = new SettingsButton(this);
        quitButton = new QuitButton(this);

        gameFolderChooseLabel = new GameFolderChooseLabel(this);
        javaHomeChooseLabel = new JavaHomeChooseLabel(this);
        changeBackgroundButton = new ChangeBackgroundButton(this);

        chooseMemoryField = new ChooseMemoryField(this);
        gameWindowWidthField = new GameWindowWidthField(this);
        gameWindowHeightField = new GameWindowHeightField(this);

        openFolderButton = new OpenFolderButton(this);
        serverOnlineLabel = new ServerOnlineLabel(this);
        serverStatusLabel = new ServerStatusLabel(this);
        serverPingLabel = new ServerPingLabel(this);

        discordIntegrationCheckbox = new DiscordIntegrationCheckbox(this);

        // Setup lives in an override of `init`, which the `JCheckBox` constructor invokes, so the
        // box joins the settings list and takes the saved preference as soon as it is created.
        // `setText` at the end replaces the null text passed to `super.init`.
        useSystemNameResolverCheckbox = new JCheckBox() {
            @Override
            protected void init(String text, Icon icon) {
                super.init(text, icon);
                getSettingsComponents().add(this);
                setOpaque(false);
                setBorder(null);
                setFocusable(false);
                setFont(getUtil().getFont("font", 20, false));
                setForeground(Color.LIGHT_GRAY);
                setIcon(getUtil().getNonActiveCheckBoxImage());
                setSelectedIcon(getUtil().getActiveCheckBoxImage());
                setDisabledIcon(getUtil().getNonActiveCheckBoxImage());
                // The starting state mirrors the configuration; `applySettings` writes the box's
                // state back.
                if (getConfiguration().isUseSystemNameResolver()) {
                    setSelected(true);
                }
                setBounds(18, 420, 250, 30);
                setText("Use system DNS");
            }
        };

        settingApplyButton = new SettingsApplyButton(this);
        gifLabel = new GifLabel(this);

        // If either stream or button construction throws, the trace is printed and the remaining
        // button fields stay null; a failure on the exit button leaves `hideButton` unassigned as
        // well.
        try {
            exitButton = new ExitButton(this, this.getClass().getResourceAsStream("/theme/exit.png"));
            hideButton = new HideButton(this, this.getClass().getResourceAsStream("/theme/hide.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only after every component field is assigned, and before the constructor adds them
        // to the window and shows it.
        getAuth().autoAuth();

    }

    public Util getUtil() {
        return util;
    }

    public Auth getAuth() {
        return auth;
    }

    public SkinHandler getSkinHandler() {
        return skinHandler;
    }

    public DiscordHandler getDiscordHandler() {
        return discordHandler;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public JTextField getLoginField() {
        return loginField;
    }

    public JPasswordField getPasswordField() {
        return passwordField;
    }

    public JButton getSkinSelectButton() {
        return selectSkinButton;
    }

    public JButton getNewsSelectButton() {
        return selectNewsButton;
    }

    public JLabel getGifLabel() {
        return gifLabel;
    }

    public JLabel getDownloadLabel() {
        return downloadLabel;
    }

    public JLabel getDownloadSecondLabel() {
        return downloadSecondLabel;
    }

    /**
     * Overloads `JFrame.setBackground(Color)` rather than overriding it; the explicit repaint
     * makes the new image appear immediately.
     */
    public void setBackground(ImageIcon imageIcon) {
        backgroundPanel.setBackgroundImage(imageIcon);
        backgroundPanel.repaint();
    }

    public boolean isSkin() {
        return skin;
    }

    public boolean isNews() {
        return news;
    }

    public void setNewsAndSkin(boolean news, boolean skin) {
        this.news = news;
        this.skin = skin;
    }

    /**
     * Each label receives the online flag so it can render its own offline text. The constructor
     * calls this on the event thread once the asynchronous query completes.
     */
    public void updateServerStats(boolean online, long ping, int players, int max) {
        this.serverOnlineLabel.updateText(online);
        this.serverStatusLabel.updateText(online, players, max);
        this.serverPingLabel.updateText(online, ping);
    }

    /**
     * Memory is clamped to 96–1536 and written back into the field, so the user sees the stored
     * value: "4096" becomes 1536 and "64" becomes 96. Non-numeric text makes `parseInt` throw. If
     * the width or height text fails, the memory and checkbox values have already been stored.
     * Width and height are not range-checked.
     */
    public void applySettings() {
        int memory = Integer.parseInt(this.chooseMemoryField.getText());
        if (memory > 1536) {
            memory = 1536;
        }
        if (memory < 96) {
            memory = 96;
        }
        this.chooseMemoryField.setText(String.valueOf(memory));
        this.configuration.setMemory(memory);
        this.configuration.setDiscordIntegration(this.discordIntegrationCheckbox.isSelected());
        this.configuration.setUseSystemNameResolver(this.useSystemNameResolverCheckbox.isSelected());
        this.configuration.setWidth(Integer.parseInt(this.gameWindowWidthField.getText()));
        this.configuration.setHeight(Integer.parseInt(this.gameWindowHeightField.getText()));
    }

    public ArrayList<JComponent> getUnloggedComponents() {
        return unloggedComponents;
    }

    public ArrayList<JComponent> getLoggedComponents() {
        return loggedComponents;
    }

    public ArrayList<JComponent> getNeutralComponents() {
        return neutralComponents;
    }

    public ArrayList<JComponent> getSettingsComponents() {
        return settingsComponents;
    }

    /**
     * `png` takes precedence over `gif`. For example, ("/x", true, true) loads "/x.png", ("/x",
     * false, true) loads "/x.gif", and ("/x", false, false) loads "/x.jpg". A missing resource
     * throws a NullPointerException from `requireNonNull`.
     */
    public ImageIcon getImage(String path, boolean png, boolean gif) {
        if (png) {
            return new ImageIcon(Objects.requireNonNull(getClass().getResource(path + ".png")));
        }
        return new ImageIcon(Objects.requireNonNull(getClass().getResource(path + (gif ? ".gif" : ".jpg"))));
    }

    /**
     * Three outcomes, traced. With `toSettings` true, the logged and neutral lists are hidden,
     * settings shown, and the method returns without touching the unlogged list. With only
     * `toLogged` true, unlogged and settings are hidden and logged shown. With both false, logged
     * and settings are hidden and unlogged shown. The last two cases then show the neutral list.
     * Hiding runs before showing, so a component in both a hidden and a shown list ends up
     * visible.
     */
    public void hideComponents(boolean toLogged, boolean toSettings) {
        if (toSettings) {
            for (JComponent component : this.getLoggedComponents()) {
                component.setVisible(false);
            }
            for (JComponent component : this.getNeutralComponents()) {
                component.setVisible(false);
            }
            for (JComponent component : this.getSettingsComponents()) {
                component.setVisible(true);
            }
            this.discordHandler.changeRPCTo(0);
            return;
        } else if (toLogged) {
            for (JComponent component : this.getUnloggedComponents()) {
                component.setVisible(false);
            }
            for (JComponent component : this.getSettingsComponents()) {
                component.setVisible(false);
            }
            for (JComponent component : this.getLoggedComponents()) {
                component.setVisible(true);
            }
            this.discordHandler.changeRPCTo(3);
        }
        if (!toLogged) {
            for (JComponent component : this.getLoggedComponents()) {
                component.setVisible(false);
            }
            for (JComponent component : this.getSettingsComponents()) {
                component.setVisible(false);
            }
            for (JComponent component : this.getUnloggedComponents()) {
                component.setVisible(true);
            }
            // The news label is repainted only when returning to the unlogged view.
            newsTransparentLabel.repaint();
            this.discordHandler.changeRPCTo(2);
        }
        for (JComponent component : this.getNeutralComponents()) {
            component.setVisible(true);
        }
    }

    /**
     * Hides all four lists, including neutral ones, so only the animation and the two progress
     * labels remain on the transparent panel, plus any control that belongs to no list.
     */
    public void setDownloadScene() {
        for (Component component : this.getLoggedComponents()) {
            component.setVisible(false);
        }
        for (Component component : this.getUnloggedComponents()) {
            component.setVisible(false);
        }
        for (Component component : this.getSettingsComponents()) {
            component.setVisible(false);
        }
        for (Component component : this.getNeutralComponents()) {
            component.setVisible(false);
        }
        this.getGifLabel().setVisible(true);
        this.getDownloadLabel().setVisible(true);
        this.getDownloadSecondLabel().setVisible(true);
    }

}
