/*
 * Stand-in for the game's servers, which can't be had here, all on this machine's loopback:
 * - HTTP on port 80 for the launcher web server (/api), the skins host (/skins/<login>.png) and
 *   the library mirror (/libraries/<path>);
 * - the Minecraft server's server-list ping on port 25565, in the Beta form;
 * - a dnsmasq on 127.0.0.1:5353 that answers the names in stubs/hosts, for the launcher's own
 *   DNS lookup.
 * Its data comes from stubs/data; the mirror (blank placeholder libraries, the stand-in game
 * compiled from stubs/game, a zip of stubs/data/resources) and the issued tokens live in a work
 * folder. Start: java -cp <launcher jar> stubs/server/standin/StandInServer.java <stubs> <work>
 */
package standin;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ru.obrolio.launcher.Util;
import ru.obrolio.launcher.game.DownloadLibraries;

public class StandInServer implements Closeable {

    private final File data;
    private final File mirror;
    private final File tokensFile;
    private final Properties tokens = new Properties();
    private final Properties server = new Properties();
    private final HttpServer http;
    private final ServerSocket ping;
    private final Process dns;

    public StandInServer(File stubs, File work) throws IOException {
        this.data = new File(stubs, "data");
        this.mirror = new File(work, "mirror");
        this.tokensFile = new File(work, "tokens.properties");
        if (this.tokensFile.isFile())
            try (InputStream in = new FileInputStream(this.tokensFile)) {
                this.tokens.load(in);
            }
        try (InputStream in = new FileInputStream(new File(this.data, "server.properties"))) {
            this.server.load(in);
        }
        prepareMirror(new File(stubs, "game"), new File(work, "game"));

        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        this.http.createContext("/api", this::api);
        this.http.createContext("/skins/", exchange -> serveFile(exchange, new File(this.data, exchange.getRequestURI().getPath())));
        this.http.createContext("/libraries/", exchange -> serveFile(exchange, new File(this.mirror, exchange.getRequestURI().getPath().substring("/libraries/".length()))));
        this.http.start();

        this.ping = new ServerSocket(25565, 50, InetAddress.getLoopbackAddress());
        Thread pinger = new Thread(this::answerPings, "Stand-in server-list ping");
        pinger.setDaemon(true);
        pinger.start();

        this.dns = new ProcessBuilder("dnsmasq", "--keep-in-foreground", "--conf-file=/dev/null", "--pid-file",
                "--port=5353", "--listen-address=127.0.0.1", "--bind-interfaces", "--no-resolv", "--no-hosts",
                "--addn-hosts=" + new File(stubs, "hosts").getAbsolutePath()).inheritIO().start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args[0]), new File(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("Stand-in servers are up");
    }

    /**
     * Blank jars for the libraries that DownloadLibraries lists (a native's jar holds one blank
     * library file); the client folder holds the stand-in game's jar and a zip of resources.
     */
    private void prepareMirror(File gameSources, File gameClasses) throws IOException {
        List<String> libraries = new ArrayList<>(Arrays.asList(DownloadLibraries.LIBRARIES));
        List<String> natives = new ArrayList<>(Arrays.asList(DownloadLibraries.WINDOWS_NATIVES));
        natives.addAll(Arrays.asList(DownloadLibraries.LINUX_NATIVES));
        natives.addAll(Arrays.asList(DownloadLibraries.MACOS_NATIVES));
        for (String path : libraries)
            writeJar(new File(this.mirror, path), new HashMap<>());
        for (String path : natives) {
            Map<String, byte[]> entries = new HashMap<>();
            entries.put(new File(path).getName().replace(".jar", ".so"), new byte[0]);
            writeJar(new File(this.mirror, path), entries);
        }

        File client = new File(this.mirror, "client");
        File source = new File(gameSources, "net/minecraft/client/Minecraft.java");
        gameClasses.mkdirs();
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", gameClasses.getPath(), source.getPath()) != 0)
            throw new IOException("The stand-in game does not compile");
        Map<String, byte[]> game = new HashMap<>();
        game.put("net/minecraft/client/Minecraft.class", Files.readAllBytes(new File(gameClasses, "net/minecraft/client/Minecraft.class").toPath()));
        writeJar(new File(client, "minecraft.jar"), game);

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(client, "resources.zip")))) {
            for (File file : new File(this.data, "resources").listFiles()) {
                zip.putNextEntry(new ZipEntry("resources/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
    }

    private static void writeJar(File file, Map<String, byte[]> entries) throws IOException {
        file.getParentFile().mkdirs();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file), manifest)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                jar.putNextEntry(new ZipEntry(entry.getKey()));
                jar.write(entry.getValue());
            }
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String login = query.getOrDefault("login", "");
        switch (query.getOrDefault("action", "")) {
            case "news":
                serveFile(exchange, new File(this.data, "news.html"));
                break;
            case "clientpath":
                String branch = query.getOrDefault("c", "");
                List<String> files = new ArrayList<>();
                for (String name : new File(this.mirror, branch).list())
                    files.add(branch + "/" + name);
                files.sort(null);
                send(exchange, 200, String.join(";", files));
                break;
            case "login":
                // The account's password hashed as the launcher hashes it
                String password = password(login);
                if (password == null || !new Util(null).encrypt(password).equals(query.get("password"))) {
                    send(exchange, 403, "Неверный логин или пароль");
                    break;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                synchronized (this.tokens) {
                    this.tokens.setProperty(login, token);
                    try (OutputStream out = new FileOutputStream(this.tokensFile)) {
                        this.tokens.store(out, "tokens issued by the stand-in launcher server");
                    }
                }
                send(exchange, 200, token);
                break;
            case "refresh":
                if (query.getOrDefault("token", "").equals(this.tokens.getProperty(login)))
                    send(exchange, 200, this.tokens.getProperty(login));
                else
                    send(exchange, 403, "Сессия устарела");
                break;
            default:
                send(exchange, 400, "Unknown action");
        }
    }

    /**
     * The account's password from accounts.txt (login:password lines), or null.
     */
    private String password(String login) throws IOException {
        for (String line : Files.readAllLines(new File(this.data, "accounts.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.startsWith(login + ":"))
                return line.substring(login.length() + 1);
        }
        return null;
    }

    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "Not found");
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A Beta server answers 0xFE with a kick packet (0xFF) whose UTF-16 text is
     * motd§players§max; the players are the accounts with a session.
     */
    private void answerPings() {
        while (!this.ping.isClosed()) {
            try (Socket socket = this.ping.accept()) {
                if (socket.getInputStream().read() != 0xFE)
                    continue;
                // The player count is the number of logins that have ever been given a token,
                // because tokens are only replaced, never removed, and are reloaded from
                // tokens.properties at start. After logins by two accounts, one of them twice, it
                // reports 2 until the work folder is cleared. A real Beta server reports the
                // players connected at that moment.
                String status = this.server.getProperty("motd") + "\u00a7" + this.tokens.size() + "\u00a7" + this.server.getProperty("max-players");
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeByte(0xFF);
                out.writeShort(status.length());
                out.writeChars(status);
                out.flush();
            } catch (IOException e) {
                if (!this.ping.isClosed())
                    e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        this.http.stop(0);
        try {
            this.ping.close();
        } catch (IOException ignored) {
        }
        this.dns.destroy();
    }
}
