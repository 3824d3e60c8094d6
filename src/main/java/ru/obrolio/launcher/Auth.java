/*
 * Keeps the user's login, encrypted password, token and logged-in flag for the launcher window.
 * tryAuth reads the form fields and autoAuth reuses a stored login and token; each passes the
 * request to frame.getUtil() on a background thread, so the caller returns at once.
 */
package ru.obrolio.launcher;

import java.util.concurrent.CompletableFuture;

public class Auth {

    private String login;
    private String password;
    private String token;
    private final Frame frame;
    private boolean logged;

    public Auth(Frame frame) {
        this.frame = frame;
        logged = false;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        // Runs even when the flag is unchanged, so the components are updated on every call; only
        // the skin reload below is skipped for repeated values.
        frame.hideComponents(logged, false);

        if (this.logged == logged)
            return;

        this.logged = logged;

        frame.getSkinHandler().loadSkin();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void tryAuth() {
        setLogin(frame.getLoginField().getText());
        setPassword(frame.getUtil().encrypt(String.valueOf(frame.getPasswordField().getPassword())));

        if (getLogin() == null || getPassword() == null)
            return;

        frame.getConfiguration().setProperty("login", getLogin());
        // The lambda reads the login and password fields when it runs, not when it is queued.
        CompletableFuture.runAsync(() -> frame.getUtil().login(login, password));
    }

    public void autoAuth() {
        // Resetting first means the UI shows the logged-out state while a refresh, if any, is
        // pending.
        setLogged(false);

        if (login == null || login.isEmpty())
            return;

        if (token == null || token.isEmpty())
            return;

        CompletableFuture.runAsync(() -> frame.getUtil().refreshToken(login, token));
    }

}
