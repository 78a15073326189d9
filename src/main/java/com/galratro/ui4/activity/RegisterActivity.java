/*
 * Runs a quick-account sign-up screen: registers the typed account and password, then logs
 * straight in with the same credentials. onCreate inflates the layout by name, initVariable binds
 * the views and creates the AccountManager, and initListener wires every behavior, so initVariable
 * must run first or the listeners dereference null fields. A submit first rejects phone-number
 * accounts, then calls register; on success it reports the sign-up, calls login, pops and finishes
 * the top SDK activity, and forwards the LoginResponse to UnionSDK.sLoginInnerCallback. A failure
 * at either step hides the progress dialog and toasts the error message.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.zkyouxi.media.ZKMeidaManager;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity {

    private ImageView zk_new_main_redpackage_iv_back;
    private EditText zk_new_main_edt_quick_account;
    private ImageView zk_new_main_iv_quick_account_close;
    private EditText zk_new_main_edt_quick_pwd;
    private ImageView zk_new_main_iv_quick_pwd_close;
    private CheckBox zk_new_cb_quick_pwd_eye;
    private TextView zk_new_main_tv_account_quick_login;
    private TextView zk_new_main_tv_quick_protocol_tip;
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol;
    /**
     * Created in initVariable; the same instance serves both the register call and the login that
     * follows it.
     */
    private AccountManager mAccountManager;
    /**
     * Set to this activity before any lookup, because layout and id resolution, toasts and the
     * progress dialog all go through it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is resolved by name at runtime through UIManager, so this string must match a
        // layout resource name.
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_register"));
        initVariable();
        initListener();
    }

    /**
     * Left empty; view lookup lives in initVariable, and onCreate does not call this method.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        zk_new_main_redpackage_iv_back = findViewById(UIManager.getID(mContext, "zk_new_main_redpackage_iv_back"));
        zk_new_main_edt_quick_account = findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close = findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));
        zk_new_main_edt_quick_pwd = findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        zk_new_cb_quick_pwd_eye = findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        zk_new_main_tv_account_quick_login = findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_tv_quick_protocol_tip = findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));
        zk_new_main_cb_quick_protocol = findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol = findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol"));
    }

    @Override
    protected void initListener() {
        // LinkMovementMethod lets clickable spans in the protocol text respond to taps, and the
        // transparent highlight two lines down stops a colored flash when one is tapped.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        // The link color is passed as a hex string.
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext, "#50c5f0"));
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));


        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_quick_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon shows only while the field has text: typing one character shows
                // it, and deleting back to empty hides it.
                if (s.length() != 0) {
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also empties the password, so both fields reset together.
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_quick_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the account clear button, this empties only the password.
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state is read after the click has toggled it, so checked means the
                // password is shown.
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });
        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the top entry of the SDK activity stack and finishes that activity;
                // when the pop returns null, nothing is closed.
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    activity.finish();
                }

            }
        });
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // ZKViewOnClickListener routes clicks to banTouch; calling super first keeps the
                // base handling.
                super.banTouch();
                // The agreement box does not block sign-up: an unchecked box is ticked with a
                // simulated click, so its own click handling runs, and registration continues.
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    zk_new_main_cb_quick_protocol.performClick();
                }
                final UserInfo userInfo = new UserInfo();
                // Account and password are taken exactly as typed; this method neither trims them
                // nor checks for empty text.
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());
                // An account that passes the phone-number check stops here with a toast pointing
                // to phone login, before any register call is made.
                if (ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())) {
                    UiUtil.showShortToastOnUiThread(mContext, "手机号无需注册，可直接手机登录");
                } else {
                    // Every callback path below hides this dialog: login success, login failure
                    // and register failure.
                    UiUtil.showProgressDialog(mContext);
                    mAccountManager.register(userInfo, new UnionCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // 上报快速账号注册
                            ZKMeidaManager.getSingleInstance().register(new String[]{"quick", userInfo.getUserAccount()});
                            // A successful registration does not sign in by itself; only the
                            // result of this login with the same credentials is passed on to the
                            // SDK.
                            mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                                @Override
                                public void onSuccess(LoginResponse result) {
                                    // Closing through the stack manager mirrors the back button,
                                    // so the screen on top of the SDK stack goes away before the
                                    // success toast.
                                    WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                                    if (activityWeakReference != null) {
                                        Activity activity = activityWeakReference.get();
                                        activity.finish();
                                    }
                                    UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                                    UiUtil.hideProgressDialogOnUiThread(mContext);
                                    // Hands the login result to the SDK-level callback, the only
                                    // place in this class that reports a sign-in outward.
                                    UnionSDK.sLoginInnerCallback.onSuccess(result);

                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    // As with a failed registration, the message is shown.
                                    UiUtil.hideProgressDialogOnUiThread(mContext);
                                    UiUtil.showShortToastOnUiThread(mContext, errorMsg);

                                }
                            });
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // A registration error ends the flow here, and no login is attempted.
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                            UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                        }
                    });
                }

            }
        });
    }

    /**
     * The empty body skips super, so the system back key does nothing; this screen closes through
     * the back image or after a successful login.
     */
    @Override
    public void onBackPressed() {
    }
}
