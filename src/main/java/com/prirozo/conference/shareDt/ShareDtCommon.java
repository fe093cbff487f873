/*
 * Declares the desktop-share contract in two groups: commands, most returning an int status, such
 * as setIsReceive, beginShare, startDesktopShare and the control requests; and void callbacks such
 * as onInitialize_Browser, onRecieveData_Browser, onAsChannelStateChange and onASStopShare that
 * deliver engine events. setHandler supplies the Android Handler that the implementation posts its
 * results to.
 */
package com.prirozo.conference.shareDt;

import android.os.Handler;

/**
 * Desktop-share module: receiving a shared desktop and sending one.
 */
public interface ShareDtCommon {
    int setIsReceive(boolean isReceive);
    int initializeShare();
    int beginShare();
    int switchShareState(int nState);
    int getShareParam();
    void requestGrantCtrl(int destId);
    void responseGrantCtrl(boolean ret);
    void onPauseDeskTop_Browser();
    int setAdmissionControl();
    int cancelControl();
    int requestControl();
    int applyControl(int nUserID, boolean bAction);
    void OnApplyDeskTopControl(boolean res);
    int sendKeyMouseAction();
    int sendShareData(String pData, int nLength);
    void OnApplyDeskTopControlRqst();
    void onInitialize_Browser(int width, int height);
    /**
     * drawMode comes with every received frame. DesktopShareTest always passes 0 here, with len
     * equal to the array length.
     */
    void onRecieveData_Browser(byte[] b, int len, int drawMode);
    void onReceiveData_Audio(byte[] data, int length);
    void OnApplyDeskTopGrantCtrlRqst();
    void OnCancleApplyDeskTopCtrlRqst();
    void OnApplyDeskTopControlRqst(int nUserId);
    void OnApplyCancleCtrl();
    void OnAdmissionControl(int dGrangFlag);
    void subscribeWithMode(int subMode);
    void onAsChannelStateChange(int state);
    void onASBeginShare();
    void onASStopShare();
    void OnAsSharefailure(int error);
    void PushKeybMouseData2UI();
    int startDesktopShare(int fps, int quality);
    int stopDesktopShare();
    void setScreenInfo(int width, int height, int bits);
    void sendScreenData(int width, int height, int bits, byte[] data, int length, boolean isHardEncode, boolean isKeyFrame);
    void sendAudioData(byte[] data, int len, int type);
    /**
     * In the implementation, a null Handler makes callbacks such as onReceiveData_Audio post
     * nothing, as DesktopShareTest checks.
     */
    void setHandler(Handler handler);
}
