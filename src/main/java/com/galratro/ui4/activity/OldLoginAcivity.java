/*
 * Shows an account-and-password login screen whose layout and views are looked up by resource name
 * through UIManager, with controls to go back, log in, open a password-reset tip and open
 * registration. onCreate sets the layout before initVariable resolves the views and creates the
 * AccountManager, and initListener runs last because it wires those views. A login click builds a
 * UserInfo from the two text fields and hands it to AccountManager.login. On success the top
 * activity of SdkActivityStackManager is popped and finished and the response goes to
 * UnionSDK.sLoginInnerCallback; on failure the error text is toasted and the screen stays open.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public class OldLoginAcivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it wherever a Context
     * is needed.
     */
    private OldLoginAcivity mContext;
    private EditText zk_new_main_edt_account, zk_new_main_edt_pwd;

    private ImageView zk_new_main_iv_pwd_reset, zk_new_main_redpackage_iv_back;
    private TextView zk_new_main_tv_account_login, zk_new_main_tv_account_register;
    private CheckBox zk_new_iv_eye;
    private AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initVariable, because findViewById only searches the
        // content view set here; initView is not called, and its body is empty.
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_common_layout"));
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        // The login listener uses this manager, and it is created before initListener runs, so it
        // is set before any click can reach it.
        accountManager = new AccountManager();
        zk_new_main_redpackage_iv_back = findViewById(UIManager.getID(mContext, "zk_new_main_redpackage_iv_back"));
        zk_new_main_edt_account = findViewById(UIManager.getID(mContext, "zk_new_main_edt_account"));
        zk_new_main_edt_pwd = findViewById(UIManager.getID(mContext, "zk_new_main_edt_pwd"));
        zk_new_main_tv_account_login = findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_login"));
        zk_new_main_iv_pwd_reset = findViewById(UIManager.getID(mContext, "zk_new_main_iv_pwd_reset"));
        zk_new_iv_eye = findViewById(UIManager.getID(mContext, "zk_new_iv_eye"));
        zk_new_main_tv_account_register = findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_register"));

    }

    @Override
    protected void initListener() {
        // The shared layout carries both a password visibility toggle and a reset icon; this
        // screen hides the toggle and shows the reset icon.
        zk_new_iv_eye.setVisibility(View.GONE);
        zk_new_main_iv_pwd_reset.setVisibility(View.VISIBLE);

        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the topmost entry from the SDK activity stack and finishes that
                // activity; when the stack returns null nothing happens.
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    activity.finish();
                }
            }
        });

        zk_new_main_tv_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = zk_new_main_edt_pwd.getText().toString();
                String num = zk_new_main_edt_account.getText().toString();
                // Both fields must be non-empty before any request is made; TextUtils.isEmpty only
                // rejects empty text, so a field holding one space still passes.
                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(num)) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setPassword(pwd);
                    userInfo.setUserAccount(num);
                    // Both callbacks hide the progress dialog through the OnUiThread helpers of
                    // UiUtil, so they do not depend on the thread AccountManager calls back on.
                    accountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse ) {
                            // The popped stack entry is finished first, then the dialog is hidden
                            // and the response handed to the SDK's shared login callback.
                            WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                            if (activityWeakReference != null) {
                                Activity activity = activityWeakReference.get();
                                activity.finish();
                            }
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // Failure keeps this screen open for another try and shows the error
                            // text exactly as it was passed in.
                            UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                        }
                    });
                } else
                    UiUtil.showShortToastOnUiThread(mContext, "用户名或密码不能为空～");
            }
        });

        zk_new_main_iv_pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi.invokeResetPwdTip(mContext);
            }
        });

        zk_new_main_tv_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is started on top of this screen without finishing it, so leaving
                // RegisterActivity returns here.
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });
    }
}
