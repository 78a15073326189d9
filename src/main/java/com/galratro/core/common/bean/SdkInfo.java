package com.galratro.core.common.bean;

/**
 * The settings that the host gives the SDK before it starts the login.
 */
public class SdkInfo {

    public static final String REGISTER_TYPE_PHONE = "phone";
    public static final String REGISTER_TYPE_ACCOUNT = "account";

    private static final SdkInfo INSTANCE = new SdkInfo();

    private String registerType = REGISTER_TYPE_ACCOUNT;
    private String userProtocolUrl;
    private String privacyProtocolUrl;
    private String serverUrl;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    /**
     * "phone" when users sign up with their phone number, else "account".
     */
    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = REGISTER_TYPE_PHONE.equals(registerType) ? REGISTER_TYPE_PHONE : REGISTER_TYPE_ACCOUNT;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        this.privacyProtocolUrl = privacyProtocolUrl;
    }

    /**
     * The account server's address, such as "https://host:port", without a trailing slash.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
