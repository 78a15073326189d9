/*
 * Builds the form for login, registration or an SMS code request and sends it through post. post
 * runs request on a new thread, checks the answer's code, and hands either the parsed result or a
 * message to the callback through the main-thread handler. Only login shows the progress dialog,
 * and only login parses the answer's data into a LoginResponse; the other two report a null
 * success. The server address is read from SdkInfo on every request, so it must be set before the
 * first call.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the account server at SdkInfo's server address. Each request is a form POST that is
 * answered with {"code": 0 or an error code, "msg": a message for the user, "data": {...}}. The
 * request runs on its own thread and its answer is delivered on the main thread.
 */
public class AccountManager {

    /**
     * Used as both the connect and the read timeout: a connect or a single read that waits longer
     * than 10 seconds throws an IOException, which post reports as NETWORK_ERROR.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Shown for any I/O or JSON failure, and for a failed answer that has no "msg" key.
     */
    private static final String NETWORK_ERROR = "网络异常，请检查网络后重试";

    /**
     * Bound to the main looper, so callbacks always run on the UI thread, whichever worker thread
     * finished the request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Logs in with the phone number and code when userInfo has a phone number, else with the
     * account and password. The progress dialog shows until the callback hides it.
     */
    public void login(Context context, UserInfo userInfo, int loginType, UnionCallBack<LoginResponse> callBack) {
        // The dialog is shown on the calling thread, before the worker starts.
        UiUtil.showProgressDialog(context);
        // Uri.Builder is used only to percent-encode the form. For example, loginType 1 with phone
        // 13800138000 and code 1234 gives the body "type=1&phone=13800138000&code=1234".
        Uri.Builder form = new Uri.Builder().appendQueryParameter("type", String.valueOf(loginType));
        // isEmpty treats null and "" alike, so either one falls through to the
        // account-and-password form.
        if (!TextUtils.isEmpty(userInfo.getTelNum())) {
            form.appendQueryParameter("phone", userInfo.getTelNum())
                    .appendQueryParameter("code", userInfo.getVerifyCode());
        } else {
            form.appendQueryParameter("account", userInfo.getUserAccount())
                    .appendQueryParameter("password", userInfo.getPassword());
        }
        post("/user/login", form, callBack, new Parser<LoginResponse>() {
            @Override
            public LoginResponse parse(JSONObject answer) throws JSONException {
                // getJSONObject and getString throw when "data" or any of the three keys is
                // missing, and post turns that into NETWORK_ERROR. A code of 0 with incomplete
                // data therefore still fails.
                JSONObject data = answer.getJSONObject("data");
                return new LoginResponse(data.getString("userId"), data.getString("account"), data.getString("token"));
            }
        });
    }

    /**
     * There is no parser, so a successful registration reaches onSuccess with null.
     */
    public void register(UserInfo userInfo, UnionCallBack<Object> callBack) {
        post("/user/register", new Uri.Builder()
                .appendQueryParameter("account", userInfo.getUserAccount())
                .appendQueryParameter("password", userInfo.getPassword()), callBack, null);
    }

    /**
     * Asks the server to send an SMS code to the phone number, for the given scene.
     */
    public void requestVerifyCode(String phone, String scene, UnionCallBack callBack) {
        post("/user/code", new Uri.Builder()
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("scene", scene), callBack, null);
    }

    /**
     * Lets post stay generic: each caller supplies how to turn the whole answer into its result
     * type.
     */
    private interface Parser<T> {
        T parse(JSONObject answer) throws JSONException;
    }

    /**
     * Sends the form; with no parser the success result is null.
     */
    private <T> void post(final String path, final Uri.Builder form, final UnionCallBack<T> callBack,
                          final Parser<T> parser) {
        // Each request gets its own thread, so answers to two requests in flight may arrive in
        // either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = request(path, form.build().getEncodedQuery());
                    // Only a code of exactly 0 succeeds. A missing code counts as -1. For example,
                    // {"code":0} goes on to parse, {"code":1001,"msg":"..."} fails with that msg,
                    // and {} fails with NETWORK_ERROR.
                    if (answer.optInt("code", -1) != 0) {
                        deliverFailure(callBack, answer.optString("msg", NETWORK_ERROR));
                        return;
                    }
                    // The parser runs on the worker thread, and any JSONException it throws is
                    // caught just below.
                    deliverSuccess(callBack, parser != null ? parser.parse(answer) : null);
                } catch (IOException | JSONException e) {
                    // A network failure and a malformed answer give the user the same message.
                    deliverFailure(callBack, NETWORK_ERROR);
                }
            }
        }).start();
    }

    private JSONObject request(String path, String body) throws IOException, JSONException {
        // The address is plain concatenation. A null server URL gives "null/user/login", whose
        // MalformedURLException is an IOException and so ends as NETWORK_ERROR.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkInfo.getInstance().getServerUrl() + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the output stream completes the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply becomes
            // NETWORK_ERROR rather than the server's msg.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end
                // of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever the response header says. A body that is
                // not a JSON object throws JSONException.
                return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * Posting to the handler moves the callback onto the main thread. The final parameters are
     * captured by the Runnable.
     */
    private <T> void deliverSuccess(final UnionCallBack<T> callBack, final T result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private void deliverFailure(final UnionCallBack<?> callBack, final String errorMsg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(errorMsg);
            }
        });
    }
}
