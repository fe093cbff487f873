package com.prirozo.conference.confctrl.jni;

import com.prirozo.conference.callback.CallbackManager;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the vendor's native conference engine (not the product): it records each call in
 * EngineCalls, returns plain success values and answers a join through the conf callback.
 */
public class ConfCtrlJni {
    private static CallbackManager callbackManager;
    private static int selfId = 0;

    /** The callbacks handed over at init; the other engine stand-ins answer through them. */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public static void confInit(CallbackManager callback, byte[] config, int length) {
        EngineCalls.record("confInit", callback, config, length);
        callbackManager = callback;
    }

    /**
     * Reads userId, userInfoName and userRole from the join configuration (the portal's joinConf
     * answer, whose entries are p elements with a k and a v) and joins that user.
     */
    public static void joinConf(byte[] config, int length) {
        EngineCalls.record("joinConf", config, length);
        String userId = null;
        String name = "";
        String role = "0";
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(config, 0, length));
            NodeList entries = doc.getElementsByTagName("p");
            for (int i = 0; i < entries.getLength(); i++) {
                NodeList kv = entries.item(i).getChildNodes();
                if (kv.getLength() < 2) {
                    continue;
                }
                String key = kv.item(0).getTextContent();
                String value = kv.item(1).getTextContent();
                if ("userId".equals(key)) {
                    userId = value;
                } else if ("userInfoName".equals(key)) {
                    name = value;
                } else if ("userRole".equals(key)) {
                    role = value;
                }
            }
        } catch (Exception e) {
            userId = null;
        }
        if (userId == null || userId.isEmpty()) {
            callbackManager.getConfCallback().onJoinConference(1);
            return;
        }
        selfId = Integer.parseInt(userId);
        callbackManager.getConfCallback().onJoinConference(0);
        callbackManager.getConfCallback().onRosterUpdate(0, selfId, name, "1".equals(role) ? 0x101 : 0x100);
    }

    public static int getSelfID() {
        return selfId;
    }

    public static void leaveConf() {
        EngineCalls.record("leaveConf");
        selfId = 0;
    }

    public static void confExit(byte[] config, int length) {
        EngineCalls.record("confExit", config, length);
    }

    public static void closeConference() {
        EngineCalls.record("closeConference");
    }

    public static void setLayout(int type, int style) {
        EngineCalls.record("setLayout", type, style);
    }

    public static void setLogPath(String logPath) {
        EngineCalls.record("setLogPath", logPath);
    }

    public static void kickUser(int uid) {
        EngineCalls.record("kickUser", uid);
    }

    public static void setUserName(int userid, byte[] name, int length) {
        EngineCalls.record("setUserName", userid, name, length);
    }

    public static int beginRecord(boolean state) {
        EngineCalls.record("beginRecord", state);
        return 0;
    }

    public static void cancelInvitePhone(byte[] number, int length) {
        EngineCalls.record("cancelInvitePhone", number, length);
    }

    public static void invitePhones(byte[] number, int numberLength, byte[] name, int nameLength) {
        EngineCalls.record("invitePhones", number, numberLength, name, nameLength);
    }

    public static void callReson(boolean flag, int uid, int resonCode) {
        EngineCalls.record("callReson", flag, uid, resonCode);
    }

    public static void userRole2Host(int uid) {
        EngineCalls.record("userRole2Host", uid);
    }

    public static void userRole2Attendee() {
        EngineCalls.record("userRole2Attendee");
    }

    public static boolean IsSupportSvc() {
        return true;
    }

    public static void transparentSendUserData(byte[] data, int length) {
        EngineCalls.record("transparentSendUserData", data, length);
    }

    public static boolean IsSupportCloudRecord() {
        return true;
    }

    public static void beginCloudRecord(int screenscaling, int screenBackgroundType, int screenTransparency, int screenLayoutType) {
        EngineCalls.record("beginCloudRecord", screenscaling, screenBackgroundType, screenTransparency, screenLayoutType);
    }

    public static void stopCloudRecord() {
        EngineCalls.record("stopCloudRecord");
    }

    public static void setMeetingBox() {
        EngineCalls.record("setMeetingBox");
    }

    public static void setMixVideo() {
        EngineCalls.record("setMixVideo");
    }

    public static void getUserViewState(int user) {
        EngineCalls.record("getUserViewState", user);
    }
}
