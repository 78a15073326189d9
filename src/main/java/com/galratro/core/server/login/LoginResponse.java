/*
 * An immutable holder for the user id, account and token that AccountManager.login reads from the
 * answer's "data" object and hands to the login callback.
 */
package com.galratro.core.server.login;

/**
 * What the account server's login answer gives the game.
 */
public class LoginResponse {

    private final String userId;
    private final String account;
    private final String token;

    public LoginResponse(String userId, String account, String token) {
        this.userId = userId;
        this.account = account;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
