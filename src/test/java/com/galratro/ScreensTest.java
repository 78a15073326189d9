/*
 * Checks the screens' behaviour that needs no server. It covers which login screen the host's call
 * starts, how back and close finish screens, empty-field checks, the clear and eye icons, and the
 * agreement links. Every test starts with the account register type, because SdkInfo is a
 * singleton whose settings outlive a test.
 */
package com.galratro;

import static com.galratro.Screens.click;
import static com.galratro.Screens.follow;
import static com.galratro.Screens.open;
import static com.galratro.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;
import com.galratro.ui4.activity.ProtocolActivity;
import com.galratro.ui4.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void accountRegisterType() {
        // Reset before each test because some tests switch the type to "phone".
        SdkInfo.getInstance().setRegisterType("account");
    }

    @Test
    public void hostLoginOpensTheLoginOfTheRegisterType() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null callback is enough, since only the started screen is checked.
        UnionSDK.login(host, null);
        follow(host, OldLoginAcivity.class);

        SdkInfo.getInstance().setRegisterType("phone");
        UnionSDK.login(host, null);
        follow(host, PhoneLoginAcivity.class);
    }

    @Test
    public void backAndCloseCloseTheShownScreen() {
        OldLoginAcivity login = open(OldLoginAcivity.class);
        // click returns the login screen, and follow opens the register screen from the intent
        // that login started.
        RegisterActivity register = follow(click(login, R.id.zk_new_main_tv_account_register), RegisterActivity.class);
        // The system back key is ignored: the register screen does not finish.
        register.onBackPressed();
        assertFalse(register.isFinishing());
        // The back icon finishes only the screen it belongs to, and the login screen below stays
        // open.
        click(register, R.id.zk_new_main_redpackage_iv_back);
        assertTrue(register.isFinishing());
        assertFalse(login.isFinishing());
        click(login, R.id.zk_new_main_redpackage_iv_back);
        assertTrue(login.isFinishing());

        SdkInfo.getInstance().setRegisterType("phone");
        PhoneLoginAcivity phone = open(PhoneLoginAcivity.class);
        click(phone, R.id.zk_new_main_redpackage_iv_back);
        assertTrue(phone.isFinishing());
        // Closing the phone screen in this mode starts a new PhoneLoginAcivity, and follow checks
        // exactly that.
        follow(phone, PhoneLoginAcivity.class);

        // With the zk_invoke_phone_login extra set to true, the phone screen hides its back icon.
        Intent invoked = new Intent().putExtra("zk_invoke_phone_login", true);
        PhoneLoginAcivity invokedPhone = open(PhoneLoginAcivity.class, invoked);
        assertEquals(View.GONE, invokedPhone.findViewById(R.id.zk_new_main_redpackage_iv_back).getVisibility());
    }

    @Test
    public void accountLoginWithAnEmptyFieldSendsNothing() {
        OldLoginAcivity login = open(OldLoginAcivity.class);
        text(login, R.id.zk_new_main_edt_account).setText("player");
        // The password is left empty, so a toast appears and the screen stays open.
        click(login, R.id.zk_new_main_tv_account_login);
        assertEquals("用户名或密码不能为空～", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetIconShowsTheTip() {
        OldLoginAcivity login = open(OldLoginAcivity.class);
        // No dialog exists beforehand, so the dialog checked below can only be the tip.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(login, R.id.zk_new_main_iv_pwd_reset);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void registerFieldsAndPhoneNumberAsAccount() {
        RegisterActivity register = open(RegisterActivity.class);
        EditText account = text(register, R.id.zk_new_main_edt_account);
        EditText pwd = text(register, R.id.zk_new_main_edt_pwd);
        View accountClose = register.findViewById(R.id.zk_new_main_iv_account_close);
        View pwdClose = register.findViewById(R.id.zk_new_main_iv_pwd_close);
        // Each clear icon is hidden while its field is empty and shown once the field has text.
        assertEquals(View.GONE, accountClose.getVisibility());
        account.setText("player");
        pwd.setText("secret");
        assertEquals(View.VISIBLE, accountClose.getVisibility());
        assertEquals(View.VISIBLE, pwdClose.getVisibility());
        // The password's clear icon empties only the password field.
        click(register, R.id.zk_new_main_iv_pwd_close);
        assertEquals("", pwd.getText().toString());
        assertEquals(View.GONE, pwdClose.getVisibility());
        pwd.setText("secret");
        // The account's clear icon empties the password as well.
        click(register, R.id.zk_new_main_iv_account_close);
        assertEquals("", account.getText().toString());
        assertEquals("", pwd.getText().toString());

        // The password starts masked, and each tap on the eye toggles the masking.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(register, R.id.zk_new_iv_eye);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(register, R.id.zk_new_iv_eye);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A phone number used as the account name is refused with a toast pointing to phone login.
        // The agreement box is checked, so the refusal does not come from it.
        account.setText("13800138000");
        click(register, R.id.zk_new_main_tv_account_login);
        assertTrue(((CheckBox) register.findViewById(R.id.zk_new_main_cb_quick_protocol)).isChecked());
        assertEquals("手机号无需注册，可直接手机登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneClearIconAndCodeWithoutNumber() {
        PhoneLoginAcivity phone = open(PhoneLoginAcivity.class);
        EditText number = text(phone, R.id.zk_new_main_edt_phone);
        EditText code = text(phone, R.id.zk_new_input_phone_code);
        View close = phone.findViewById(R.id.zk_new_main_iv_phone_close);
        // The phone clear icon empties both the number and the code and then hides itself.
        number.setText("138");
        code.setText("12");
        assertEquals(View.VISIBLE, close.getVisibility());
        click(phone, R.id.zk_new_main_iv_phone_close);
        assertEquals("", number.getText().toString());
        assertEquals("", code.getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        // Typing a code while the number is empty clears the code at once and asks for the number.
        code.setText("1234");
        assertEquals("", code.getText().toString());
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        // Set before the screen opens, because each link captures its URL when the sentence is
        // built.
        SdkInfo.getInstance().setUserProtocolUrl("http://localhost/user.html");
        SdkInfo.getInstance().setPrivacyProtocolUrl("http://localhost/privacy.html");
        RegisterActivity register = open(RegisterActivity.class);
        TextView tip = register.findViewById(R.id.zk_new_main_tv_quick_protocol_tip);
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        // Exactly two links, in text order: the user agreement, then the privacy policy.
        assertEquals(2, links.length);
        String[][] expected = {{"用户协议", "http://localhost/user.html"}, {"隐私政策", "http://localhost/privacy.html"}};
        for (int i = 0; i < links.length; i++) {
            // The span starts ProtocolActivity from the register screen with the title and
            // protocolurl extras, and follow opens it from that intent.
            links[i].onClick(tip);
            ProtocolActivity page = follow(register, ProtocolActivity.class);
            assertEquals(expected[i][0], text(page, R.id.zk_new_main_tv_protocol_title).getText().toString());
            assertEquals(expected[i][1], shadowOf((android.webkit.WebView) page.findViewById(R.id.zk_new_main_wv_protocol)).getLastLoadedUrl());
            // The title icon closes the agreement page but leaves the register screen open.
            click(page, R.id.zk_new_main_iv_protocol_title);
            assertTrue(page.isFinishing());
            assertFalse(register.isFinishing());
        }
    }
}
