/*
 * Drives Discord Rich Presence through the DiscordRPC library: it connects, registers a relaunch
 * command and rewrites the presence text as the launcher changes state. Connecting runs on a
 * single-thread executor, and the presence object is created only inside the ready callback, so
 * changeRPCTo does nothing until that has run. Callbacks are dispatched only by
 * discordRunCallbacks, which changeRPCTo and the updatePresence timer call.
 */
package ru.obrolio.launcher;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.arikia.dev.drpc.DiscordEventHandlers;
import net.arikia.dev.drpc.DiscordRPC;
import net.arikia.dev.drpc.DiscordRichPresence;

public class DiscordHandler {

    private final String applicationId = "YOUR_DISCORD_APPLICATION_ID";

    private final Frame frame;
    /**
     * One worker thread, so repeated initializeRichPresence calls run one after another, never at
     * once.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private DiscordRichPresence presence;
    private DiscordEventHandlers handlers;

    public DiscordHandler(Frame frame) {
        this.frame = frame;

        if (frame.getConfiguration().isDiscordIntegration())
            initializeRichPresence();
    }

    public void initializeRichPresence() {
        this.executorService.submit(() -> {
            // The ready handler builds the first presence and stores it in the field, so later
            // changes edit this same object. The start time is in seconds, for example
            // 1700000000123 ms gives 1700000000.
            handlers = new DiscordEventHandlers.Builder().setReadyEventHandler(discordUser -> {
                System.out.println("Discord logged in " + discordUser.username + "#" + discordUser.discriminator + "!");

                final DiscordRichPresence.Builder builder = new DiscordRichPresence.Builder("");
                // The UTF-8 bytes are decoded with the platform default charset; where that
                // default is UTF-8 the text is unchanged, otherwise the bytes are read as that
                // charset's characters.
                builder.setDetails(new String("Сидит в лаунчере".getBytes(StandardCharsets.UTF_8), Charset.defaultCharset()));
                builder.setBigImage("smile", null);
                builder.setParty("RuBetaParty", 1, 60);
                builder.setSecrets("play.server.example", "spectate");
                builder.setStartTimestamps(System.currentTimeMillis() / 1000L);
                DiscordRPC.discordUpdatePresence(this.presence = builder.build());
            }).setJoinGameEventHandler(s -> {

            }).setJoinRequestEventHandler(discordUser -> {
                // Every join request is answered YES without asking the user.
                DiscordRPC.discordRespond(discordUser.userId, DiscordRPC.DiscordReply.YES);
                System.out.println("Apply!");
            }).build();

            DiscordRPC.discordInitialize(applicationId, handlers, true);

            try {
                // This builds the command Discord uses to relaunch this jar. Off Windows, "w.exe"
                // is dropped, giving bin/java.
                String launchJava = "\"" + System.getProperty("java.home") + File.separator + "bin" + File.separator + "javaw.exe\" -jar \"";
                if (!System.getProperty("os.name").toUpperCase().contains("WIN"))
                    launchJava = launchJava.replace("w.exe", "");

                // Points the command at the location this code was loaded from, converted to a
                // file path; any failure here is only printed, after the connection was already
                // set up.
                DiscordRPC.discordRegister(applicationId, launchJava + Paths.get(RuBetaLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + "\"");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Each call starts a new Timer with a non-daemon thread that resends the presence after 20 ms
     * and then every 100 ms, and calling it twice runs two timers.
     */
    public void updatePresence() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                DiscordRPC.discordUpdatePresence(presence);
                DiscordRPC.discordRunCallbacks();
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 20L, 100);
    }

    /**
     * Codes 0 to 5 each set fixed detail text, most with the current login appended; 4 and 5 also
     * change the large image key. Any other code leaves the text as it is but still converts and
     * resends it.
     */
    public void changeRPCTo(int i) {
        if (!frame.getConfiguration().isDiscordIntegration())
            return;

        if (presence == null)
            return;

        switch (i) {
            case 0:
                presence.details = "Меняет настройки" + " | " + frame.getAuth().getLogin();
                break;
            case 1:
                presence.details = "Скачивает игру" + " | " + frame.getAuth().getLogin();
                break;
            case 2:
                presence.details = "Сидит в лаунчере | Не авторизован";
                break;
            case 3:
                presence.details = "Сидит в лаунчере" + " | " + frame.getAuth().getLogin();
                break;
            case 4:
                presence.details = "RuBetaModded" + " | " + frame.getAuth().getLogin();
                presence.largeImageKey = "playing";
                break;
            case 5:
                presence.details = "Вышел из игры (Остановка лаунчера...)";
                presence.largeImageKey = "smile";
                break;
            default:
                break;
        }
        presence.details = new String(presence.details.getBytes(StandardCharsets.UTF_8), Charset.defaultCharset());
        DiscordRPC.discordUpdatePresence(presence);
        DiscordRPC.discordRunCallbacks();
    }


    public void shutdown() {
        // Only closes the RPC connection; the executor thread and any updatePresence timer keep
        // running.
        DiscordRPC.discordShutdown();
    }
}
