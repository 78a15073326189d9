package com.sdk.invoke;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs that the SDK's screens open.
 */
public class InvokeUi {

    /**
     * Tells the user how to get the password reset.
     */
    public static void invokeResetPwdTip(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("找回密码")
                .setMessage("请联系游戏客服，验证账号信息后为您重置密码。")
                .setPositiveButton("确定", null)
                .show();
    }
}
