package com.galratro.core;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.login.LoginResponse;

/**
 * The SDK's entry point for the host game.
 */
public class UnionSDK {

    /**
     * The host's login callback; the login screens hand their result to it.
     */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback;

    /**
     * Opens the login screen. The result goes to callBack.
     */
    public static void login(Context context, UnionCallBack<LoginResponse> callBack) {
        sLoginInnerCallback = callBack;
        ThirdLoginManager.getInstance().login(context);
    }
}
