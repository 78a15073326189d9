/*
 * Logs a user in with a phone number and a four-character verification code. onCreate creates the
 * AccountManager and sets the layout, initVariable resolves the views, and initListener wires
 * them. The code button calls requestPhoneCode, which asks the server for a code and, on success,
 * starts a 60-second CountDownTimer that keeps the button disabled. Typing the fourth character
 * into the code field starts AccountManager.login by itself, with no separate login button. On
 * success the keyboard and dialog are hidden, the top SDK activity is finished and
 * UnionSDK.sLoginInnerCallback gets the response; on failure the code field is cleared and the
 * error is forwarded and toasted.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;

import java.lang.ref.WeakReference;

public class PhoneLoginAcivity extends BaseActivity {

    private EditText zk_new_main_edt_phone, zk_new_input_phone_code;

    private TextView zk_new_tv_phone_code, zk_new_tv_phone_tip;

    private ImageView zk_new_main_iv_phone_close, zk_new_main_redpackage_iv_back;

    /**
     * Holds this activity so the anonymous listeners, watchers and the timer can use it as a
     * Context and run work on its UI thread.
     */
    private PhoneLoginAcivity mContext;

    /**
     * Created in onCreate before initListener wires any view, so requestPhoneCode and the code
     * watcher find it set.
     */
    AccountManager mAccountManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAccountManager = new AccountManager();
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_common_phone_layout"));
        initVariable();

        initListener();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        zk_new_main_edt_phone = findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = findViewById(UIManager.getID(this, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));
        zk_new_main_iv_phone_close = findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));
        zk_new_main_redpackage_iv_back = findViewById(UIManager.getID(this, "zk_new_main_redpackage_iv_back"));
        zk_new_tv_phone_tip = findViewById(UIManager.getID(this, "zk_new_tv_phone_tip"));
    }


    @Override
    protected void initListener() {
        zk_new_tv_phone_tip.setVisibility(View.VISIBLE);

        // With the zk_invoke_phone_login extra set to true, the back icon is hidden and given no
        // listener. When the extra is absent, the default false keeps back working.
        if (getIntent().getBooleanExtra("zk_invoke_phone_login", false)) {
            zk_new_main_redpackage_iv_back.setVisibility(View.GONE);
        } else {
            zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back pops and finishes the top SDK activity. Then, when the SDK's register
                    // type is exactly "phone", ThirdLoginManager.login starts again, so leaving
                    // this screen restarts the login flow.
                    WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                    if (activityWeakReference != null) {
                        Activity activity = activityWeakReference.get();
                        activity.finish();
                    }
                    //如果注册方式为phone,重新发起登录
                    if (SdkInfo.getInstance().getRegisterType().equals("phone")) {
                        ThirdLoginManager.getInstance().login(mContext);
                    }
                }
            });
        }

        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //请求验证码

                requestPhoneCode();
            }
        });

        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon is shown only while the phone field holds at least one character,
                // and hidden again once it is emptied.
                if (s.length() == 0) {
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                } else {
                    ValidatorUtil.validatePhoneNum(s.toString());
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                }
            }
        });

        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the phone number also clears the code, so a code entered for one number
                // does not stay next to another.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });

        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Login fires only when the field's length is exactly 4. For example, typing 1, 2,
                // 3, 4 triggers on the fourth key. Pasting five characters gives length 5 and does
                // not trigger, and deleting back down to 4 triggers again.
                if (s.length() == 4) {  //当输入验证码完毕的时候，自动触发登陆操作
                    if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                        // With no phone number the code is wiped, so all four characters must be
                        // typed again. This setText re-enters the watcher with length 0, which
                        // does nothing.
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mContext, "手机号不能为空");
                        return;
                    }
                    //创建登陆时需要的信息
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());  //手机号
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    // Phone number and code travel in the same UserInfo type that the account
                    // screen fills with name and password, with the same third argument 1.
                    mAccountManager.login(mContext,userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            // The dialog and the keyboard (by the code field's window token) are
                            // hidden before the screen is popped and the result passed on.
                            UiUtil.hideProgressDialog(mContext);
                            InputMethodManager inputMethodManager = (InputMethodManager) zk_new_input_phone_code.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getSystemService may return null for this service, so hiding the
                            // keyboard is skipped rather than dereferencing it.
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                            if (activityWeakReference != null) {
                                Activity activity = activityWeakReference.get();
                                activity.finish();
                            }
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(final String errorMsg) {
                            // Failure work is posted to the UI thread because it touches views.
                            // The cleared field has length 0, so it does not start another login.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.hideProgressDialog(mContext);
                                    zk_new_input_phone_code.setText("");
                                    // Unlike the account screen, a failure here is also forwarded
                                    // to the SDK's shared login callback, not just toasted.
                                    UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                                    UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Shows a progress dialog and requests a code for the current phone text with the
     * "user_login2" argument; both callbacks hide the dialog again.
     */
    private void requestPhoneCode() {
        UiUtil.showProgressDialog(mContext);
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2", new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        // Starting the countdown and disabling the button together stop repeated
                        // requests until the timer ends.
                        countDownTimer.start();
                        zk_new_tv_phone_code.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.hideProgressDialog(mContext);
                // Re-enabling on failure lets the user ask again at once, without waiting for a
                // countdown.
                zk_new_tv_phone_code.setEnabled(true);
                UiUtil.showShortToastOnUiThread(mContext, errorMsg);
            }
        });
    }


    /**
     * Runs 60 000 ms with 1 000 ms ticks. The label shows the whole seconds left in brackets,
     * because the integer division truncates: 59 980 ms left shows 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            zk_new_tv_phone_code.setEnabled(false);
            zk_new_tv_phone_code.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // At the end the button is enabled again and shows its plain label without a number.
            zk_new_tv_phone_code.setEnabled(true);
            zk_new_tv_phone_code.setText("重新获取");
            ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString());
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from updating views of an activity that is being
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
