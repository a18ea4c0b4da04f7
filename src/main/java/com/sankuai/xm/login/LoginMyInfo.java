/*
 * Process-wide holder of the current account and device data, read by the login code to build
 * login, ping and logout requests. getInstance creates the single instance on first use; the other
 * members are plain field reads and writes. clearAccount wipes the account fields but keeps
 * device, app version, nick, group and location data.
 */
package com.sankuai.xm.login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMyInfo {
    private static LoginMyInfo sInstance = null;
    private String mAddr = null;
    private String mAppVersion = null;
    private String mCookie = null;
    private String mDevice = null;
    private String mDeviceModel = null;
    private boolean mMicJoined = false;
    private long mGid = 0;
    private double mLat = 0.0d;
    private String mLastDeviceData = null;

    private String mNick = null;
    private String mPassport = null;
    private String mPassword = null;
    private String mToken;
    private long mUid = 0;
    private short mOS = (short) 0;
    /**
     * Fixed at 1; setAppId ignores its argument, so getAppId always returns 1.
     */
    private final short mAppId = (short) 1;
    private double mlot = 0.0d;
    private int mSid = 0;

    private String pushid = null;

    private LoginMyInfo() {
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second check stops two threads from each creating one.
     */
    public static LoginMyInfo getInstance() {
        if (sInstance == null) {
            synchronized (LoginMyInfo.class) {
                if (sInstance == null) {
                    sInstance = new LoginMyInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resets uid to 0, which makes LoginLink.login refuse to send, and nulls cookie, token,
     * passport and password.
     */
    void clearAccount() {
        setUid(0);
        setCookie(null);
        setToken(null);
        setPassport(null);
        setPassword(null);
    }

    public String getAddr() {
        return this.mAddr;
    }

    public short getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return this.mAppVersion;
    }

    public String getCookie() {
        return this.mCookie;
    }

    /**
     * Returns a JSON object with a single deviceId key taken from mDevice, or null if building the
     * JSON throws; LoginLink.login sends it as deviceData.
     */
    public String getCurrentDeviceData() {
        String deviceData = null;
        try {
            JSONObject deviceListObj = new JSONObject();
            deviceListObj.put("deviceId", this.mDevice);
            deviceData = deviceListObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceData;
    }

    public String getDevice() {
        return this.mDevice;
    }

    public String getDeviceModel() {
        return this.mDeviceModel;
    }

    public long getGid() {
        return this.mGid;
    }

    public String getLastDeviceData() {
        return this.mLastDeviceData;
    }

    public double getLat() {
        return this.mLat;
    }

    public double getLot() {
        return this.mlot;
    }

    public boolean getMicJoined() {
        return this.mMicJoined;
    }

    public String getNick() {
        return this.mNick;
    }

    public short getOS() {
        return this.mOS;
    }

    @Deprecated
    public String getPassport() {
        return this.mPassport;
    }

    @Deprecated
    public String getPassword() {
        return this.mPassword;
    }

    public String getPushid() {
        return this.pushid;
    }

    public int getSid() {
        return this.mSid;
    }

    public String getToken() {
        return this.mToken;
    }

    public long getUid() {
        return this.mUid;
    }

    public void setAddr(String addr) {
        this.mAddr = addr;
    }

    /**
     * Ignores its argument, since the app id is constant.
     */
    @Deprecated
    public void setAppId(short appId) {
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    public void setDevice(String device) {
        this.mDevice = device;
    }

    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    public void setGid(long gid) {
        this.mGid = gid;
    }

    public void setLastDeviceData(String lastDeviceData) {
        this.mLastDeviceData = lastDeviceData;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public void setLot(double lot) {
        this.mlot = lot;
    }

    public void setMicJoined(boolean b) {
        this.mMicJoined = b;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    public void setOS(short os) {
        this.mOS = os;
    }

    @Deprecated
    public void setPassport(String passport) {
        this.mPassport = passport;
    }

    @Deprecated
    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public void setSid(int sid) {
        this.mSid = sid;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * A value of 0 makes LoginLink.login stop before sending, and the logout check in
     * LoginLink.onTimer acts only while the uid is above 0.
     */
    public void setUid(long mUid) {
        this.mUid = mUid;
    }
}
