/*
 * Runs whole account flows against a local AccountServer. The screens are opened and clicked,
 * their requests go over HTTP, and await polls while idling the main looper so that answers posted
 * by AccountManager are delivered. startServer points SdkInfo at the server and calls
 * UnionSDK.login, so the callback that records loggedIn and failure is the one the screens report
 * to. Each test then opens its screens directly with open.
 */
package com.galratro;

import static com.galratro.Screens.await;
import static com.galratro.Screens.click;
import static com.galratro.Screens.open;
import static com.galratro.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.stub.AccountServer;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;
import com.galratro.ui4.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The jobs that go to the account server, here the stand-in from stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Eleven digits starting with 1, so it passes validatePhoneNum.
     */
    private static final String PHONE = "13800138000";

    private AccountServer server;
    private LoginResponse loggedIn;
    private String failure;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped again in stopServer.
        server = new AccountServer(0);
        SdkInfo.getInstance().setServerUrl(server.url());
        // A plain Activity serves as the host context. The screen it starts is not followed here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.login(host, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                loggedIn = result;
            }

            @Override
            public void onFailure(String errorMsg) {
                failure = errorMsg;
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void quickRegistrationRegistersAndLogsIn() throws Exception {
        RegisterActivity register = registerAs("player1", "secret");
        // The answer arrives through the main-thread handler after the worker finishes, so the
        // test must poll rather than assert at once.
        await(() -> loggedIn != null);
        assertEquals("player1", loggedIn.getAccount());
        assertFalse(loggedIn.getToken().isEmpty());
        assertEquals("快速注册登录成功～", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // The first log line under the ZKMeidaManager tag must name the quick registration and the
        // account.
        assertTrue(ShadowLog.getLogsForTag("ZKMeidaManager").get(0).msg.contains("[quick, player1]"));

        // Registering player1 a second time must fail with the server's message as a toast, and
        // the screen stays open.
        RegisterActivity again = registerAs("player1", "other");
        await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void accountLoginChecksThePassword() throws Exception {
        registerAs("player2", "secret");
        await(() -> loggedIn != null);
        // Cleared so that the later await waits for this login, not for the one the registration
        // already made.
        loggedIn = null;

        OldLoginAcivity login = open(OldLoginAcivity.class);
        text(login, R.id.zk_new_main_edt_account).setText("player2");
        text(login, R.id.zk_new_main_edt_pwd).setText("wrong");
        click(login, R.id.zk_new_main_tv_account_login);
        // A wrong password shows the server's message and leaves the login screen open.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        text(login, R.id.zk_new_main_edt_pwd).setText("secret");
        click(login, R.id.zk_new_main_tv_account_login);
        await(() -> loggedIn != null);
        assertEquals("player2", loggedIn.getAccount());
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeButtonCountsDownAfterARequest() throws Exception {
        PhoneLoginAcivity phone = open(PhoneLoginAcivity.class);
        TextView codeButton = text(phone, R.id.zk_new_tv_phone_code);
        text(phone, R.id.zk_new_main_edt_phone).setText("12345");
        click(phone, R.id.zk_new_tv_phone_code);
        await(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeButton.isEnabled());

        text(phone, R.id.zk_new_main_edt_phone).setText(PHONE);
        click(phone, R.id.zk_new_tv_phone_code);
        // The button is disabled once the code request has been sent.
        await(() -> !codeButton.isEnabled());
        // The label may show 59 or 60 seconds left, because a countdown tick may already have run
        // while await idled the looper.
        assertTrue(codeButton.getText().toString().matches("重新获取\\((59|60)\\)"));
        ShadowLooper shadowLooper = Shadows.shadowOf(Looper.getMainLooper());
        // idleFor advances the main looper's clock. After 30 of the 60 seconds the label shows 29
        // or 30 and the button stays disabled.
        shadowLooper.idleFor(Duration.ofSeconds(30));
        assertTrue(codeButton.getText().toString().matches("重新获取\\((29|30)\\)"));
        assertFalse(codeButton.isEnabled());
        // After the full 60 seconds the plain label returns and the button is enabled again.
        shadowLooper.idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        PhoneLoginAcivity phone = open(PhoneLoginAcivity.class);
        text(phone, R.id.zk_new_main_edt_phone).setText(PHONE);
        click(phone, R.id.zk_new_tv_phone_code);
        // Waits until the server has recorded a code for the number.
        await(() -> server.codeSentTo(PHONE) != null);
        String code = server.codeSentTo(PHONE);
        TextView codeField = text(phone, R.id.zk_new_input_phone_code);

        // Changes only the first digit, so the code has the right length but is surely wrong:
        // "4821" becomes "5821" and "9821" becomes "0821". Setting the text alone is expected to
        // start the login, with no click.
        codeField.setText((char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        await(() -> failure != null);
        assertEquals("验证码错误", failure);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A failed code login clears the code field and hides the progress dialog.
        assertEquals("", codeField.getText().toString());
        assertNull(loggedIn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        codeField.setText(code);
        await(() -> loggedIn != null);
        assertEquals(PHONE, loggedIn.getAccount());
        assertTrue(phone.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Does not wait for the answer, so each caller awaits the outcome it expects.
     */
    private RegisterActivity registerAs(String account, String password) {
        RegisterActivity register = open(RegisterActivity.class);
        text(register, R.id.zk_new_main_edt_account).setText(account);
        text(register, R.id.zk_new_main_edt_pwd).setText(password);
        click(register, R.id.zk_new_main_tv_account_login);
        return register;
    }
}
