/*
 * Starts the login screen that SdkInfo's register type selects, from the caller's context. This
 * manager does not take the login result; the screens report it through the callback that UnionSDK
 * stored.
 */
package com.galratro.core.manager;

import android.content.Context;
import android.content.Intent;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;

/**
 * Opens the login screen that fits the register type: phone login, or account login.
 */
public class ThirdLoginManager {

    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Context context) {
        // setRegisterType stores "account" for anything but the exact string "phone", so only
        // "phone" picks the phone screen.
        boolean byPhone = SdkInfo.REGISTER_TYPE_PHONE.equals(SdkInfo.getInstance().getRegisterType());
        context.startActivity(new Intent(context, byPhone ? PhoneLoginAcivity.class : OldLoginAcivity.class));
    }
}
