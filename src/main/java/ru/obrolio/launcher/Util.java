/*
 * Gathers the launcher's shared helpers: theme fonts cached by name, a SHA-256 hex digest of the
 * password, login and token refresh against the launcher server's API, the connection builder
 * those calls use, and theme images fetched through the frame. login and refreshToken both go
 * through getConnection and cookConnection, which by default use the launcher's own DNS lookup. On
 * HTTP 200 the first line of the reply becomes the token, and logIn stores it in the auth state
 * and the configuration before marking the user logged in. Failures are handled differently: a
 * refused login shows a dialog, a refused refresh clears the saved token, and I/O errors are
 * either shown or only printed.
 */
package ru.obrolio.launcher;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Util {

    /**
     * The owning window; login, refreshToken and the image getters act on its auth state,
     * configuration and images.
     */
    private final Frame frame;
    /**
     * Holds base fonts by resource name, each loaded once; every getFont call derives its size and
     * style from the cached base, so the map never holds derived fonts.
     */
    private final Map<String, Font> fonts = new HashMap<>();

    public Util(Frame frame) {
        this.frame = frame;
    }

    /**
     * Loads /theme/name.ttf at the given size; the bold style is derived from it.
     */
    public Font getFont(String name, float size, boolean bold) {
        Font font = this.fonts.get(name);
        if (font == null) {
            // A missing resource makes requireNonNull throw a NullPointerException, which is not
            // caught here; a broken font file becomes an IllegalStateException. Neither case puts
            // anything in the cache.
            try (InputStream stream = Objects.requireNonNull(getClass().getResourceAsStream("/theme/" + name + ".ttf"))) {
                font = Font.createFont(Font.TRUETYPE_FONT, stream);
            } catch (FontFormatException | IOException e) {
                throw new IllegalStateException(e);
            }
            this.fonts.put(name, font);
        }
        // For example getFont("font", 20f, true) derives a bold 20-point font from the cached base
        // for "font".
        return font.deriveFont(bold ? Font.BOLD : Font.PLAIN, size);
    }

    /**
     * The password leaves the launcher only as this SHA-256 hash in hex.
     */
    public String encrypt(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, so the result is
            // always 64 characters; %02x on a negative byte such as -1 gives ff.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public void login(String login, String password) {
        try {
            // Only the login is URL-encoded; the password is appended as given, so it must already
            // be URL-safe, as encrypt's hex output is.
            HttpURLConnection connection = getConnection("login&login=" + URLEncoder.encode(login, "UTF-8") + "&password=" + password);
            // Any status other than 200 is reported as a wrong login or password, not only a
            // rejection of the credentials, and the auth state is left unchanged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                JOptionPane.showMessageDialog(this.frame, "Неверный логин или пароль", "Авторизация", JOptionPane.ERROR_MESSAGE);
                return;
            }
            logIn(readLine(connection));
        } catch (IOException e) {
            // Connection errors, including a host that cannot be resolved, go to the error dialog
            // with their stack trace.
            showException(e);
        }
    }

    /**
     * Sends the saved token to the refresh action; as in login, the first line of a 200 reply
     * becomes the new token and logs the user in.
     */
    public void refreshToken(String login, String token) {
        try {
            HttpURLConnection connection = getConnection("refresh&login=" + URLEncoder.encode(login, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8"));
            // A refused token is cleared both in the auth state and in the saved configuration,
            // and the user stays logged out.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                this.frame.getAuth().setToken("");
                this.frame.getConfiguration().setProperty("token", "");
                return;
            }
            logIn(readLine(connection));
        } catch (IOException e) {
            // Network errors here are only printed: the token is kept and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * The token is stored before setLogged(true), so anything that reacts to the login already
     * sees the new token.
     */
    private void logIn(String token) {
        this.frame.getAuth().setToken(token);
        this.frame.getConfiguration().setProperty("token", token);
        this.frame.getAuth().setLogged(true);
    }

    /**
     * Reads only the first line of the reply, decoded as UTF-8, then closes the stream; an empty
     * body gives null.
     */
    private static String readLine(HttpURLConnection connection) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return reader.readLine();
        }
    }

    /**
     * The launcher server's API with the given action, for example "news" or "clientpath&c=client".
     */
    public static HttpURLConnection getConnection(String query) throws IOException {
        // For example getConnection("news") requests /api?action=news on RuBetaLauncher.REMOTE;
        // the query is appended unchanged, so callers encode its values themselves.
        return cookConnection(RuBetaLauncher.REMOTE, "/api?action=" + query);
    }

    /**
     * Connects to http://host/path, where host may carry a path prefix. The host is resolved by the
     * system or, unless Configuration.useSystemNameResolver is set, by the launcher's own DNS query
     * to the name server in the rubeta.nameServer property; the request goes to that address with
     * the Host header set.
     */
    public static HttpURLConnection cookConnection(String host, String path) throws IOException {
        // The scheme is added here, so host must not carry one; for a host such as name/prefix,
        // url.getHost() is just the name and the prefix becomes part of the file.
        URL url = new URL("http://" + host + path);
        String address;
        if (Configuration.useSystemNameResolver) {
            address = InetAddress.getByName(url.getHost()).getHostAddress();
        } else {
            address = resolve(url.getHost());
        }
        // The new URL keeps the protocol, the port (-1 meaning the protocol's default) and the
        // file with its query, but names the resolved address, so opening the connection needs no
        // further name lookup.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.getProtocol(), address, url.getPort(), url.getFile()).openConnection();
        connection.setRequestProperty("Host", url.getHost());
        return connection;
    }

    /**
     * Asks JNDI's DNS provider for the A record. The name server comes from the rubeta.nameServer
     * system property, with a fixed default in the code. Only the first A value is returned; no A
     * record, or any naming failure, becomes an IOException, so callers handle it like a network
     * error.
     */
    private static String resolve(String host) throws IOException {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        env.put(Context.PROVIDER_URL, "dns://" + System.getProperty("rubeta.nameServer", "1.1.1.1"));
        try {
            InitialDirContext context = new InitialDirContext(env);
            try {
                Attribute a = context.getAttributes(host, new String[]{"A"}).get("A");
                if (a == null)
                    throw new IOException("No address for " + host);
                return a.get().toString();
            } finally {
                // Closing in finally releases the context whether a value or an exception comes
                // out.
                context.close();
            }
        } catch (NamingException e) {
            throw new IOException("Can't resolve " + host, e);
        }
    }

    /**
     * Prints the trace to the console and also shows it in a modal error dialog that has no parent
     * window.
     */
    public static void showException(Exception e) {
        e.printStackTrace();
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        JOptionPane.showMessageDialog(null, "Произошла ошибка! \n" + trace, "Ошибка", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The three social icon getters unwrap the Image from frame.getImage, while the checkbox
     * getters return the ImageIcon itself.
     */
    public Image getDiscordImage() {
        return this.frame.getImage("/theme/discord", true, false).getImage();
    }

    public Image getVkImage() {
        return this.frame.getImage("/theme/vk", true, false).getImage();
    }

    public Image getYoutubeImage() {
        return this.frame.getImage("/theme/youtube", true, false).getImage();
    }

    public ImageIcon getActiveCheckBoxImage() {
        return this.frame.getImage("/theme/checkbox_active", true, false);
    }

    public ImageIcon getNonActiveCheckBoxImage() {
        return this.frame.getImage("/theme/checkbox", true, false);
    }
}
