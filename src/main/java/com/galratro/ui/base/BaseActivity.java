package com.galratro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.ui4.activity.ProtocolActivity;

/**
 * Base of the SDK's screens. Each screen is put on the SDK activity stack when it is created, so
 * that its back and close views can finish it through that stack.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    /**
     * The agreement sentence, with the user agreement and the privacy policy as links in the given
     * colour. A tapped link opens ProtocolActivity on the address that the host set in SdkInfo.
     */
    protected CharSequence makeProtocolString(Context context, String color) {
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        appendProtocolLink(context, builder, "用户协议", SdkInfo.getInstance().getUserProtocolUrl(), color);
        builder.append("和");
        appendProtocolLink(context, builder, "隐私政策", SdkInfo.getInstance().getPrivacyProtocolUrl(), color);
        return builder;
    }

    private void appendProtocolLink(final Context context, SpannableStringBuilder builder, final String title,
                                    final String url, final String color) {
        int start = builder.length();
        builder.append("《").append(title).append("》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("protocolurl", url);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor(color));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
