/*
 * Shows a titled web page whose URL and title come from the "protocolurl" and "title" intent
 * extras, with a back icon that pops and finishes the top activity from SdkActivityStackManager.
 * onCreate sets the layout first, then initView resolves the views. initVariable runs last because
 * it writes into the title view and web view that initView found.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public class ProtocolActivity extends BaseActivity {

    private Context mContext;
    private WebView zk_new_main_wv_protocol;
    private TextView zk_new_main_tv_protocol_title;
    private ImageView zk_new_main_iv_protocol_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_protocol_layout"));
        initView();
        initListener();
        initVariable();

    }

    @Override
    protected void initView() {
        zk_new_main_wv_protocol = findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_tv_protocol_title = findViewById(UIManager.getID(mContext, "zk_new_main_tv_protocol_title"));
        zk_new_main_iv_protocol_title = findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));
        // initListener also runs from onCreate right after this; the second setOnClickListener
        // call simply replaces the listener set here.
        initListener();
    }

    @Override
    protected void initVariable() {
        // Both values are read from the launching intent under these exact keys and go straight to
        // the title view and the web view.
        String protocolurl = getIntent().getStringExtra("protocolurl");
        String title = getIntent().getStringExtra("title");
        zk_new_main_tv_protocol_title.setText(title);
        zk_new_main_wv_protocol.loadUrl(protocolurl);

    }

    @Override
    protected void initListener() {
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the SDK stack's top entry and finishes that activity, rather than
                // calling finish on this one directly.
                WeakReference<Activity> activity = SdkActivityStackManager.getInstance().popActivity();
                if (activity != null) {
                    activity.get().finish();
                }
            }
        });

    }


}
