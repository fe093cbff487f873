/*
 * Connects a screen-sharing service to the UI. Outgoing calls (start/stop sharing, screen, audio
 * and input data) are forwarded to the ShareDtService singleton. Incoming service callbacks update
 * local flags and post numbered messages to a Handler supplied through setHandler. Incoming video
 * frames go to an AvcHardDecoder, which is created and bound to a SurfaceView by
 * setIsReceive(true, view) and released by setIsReceive(false, view). decodeState lets only the
 * first successful decode after each reset notify the UI. Many interface methods here return 0 or
 * do nothing.
 */
package com.prirozo.conference.common.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.prirozo.conference.shareDt.AvcHardDecoder;
import com.prirozo.conference.shareDt.ShareDtCommon;
import com.prirozo.conference.shareDt.ShareDtService;

public class ShareDtCommonImpl extends BaseCommon implements ShareDtCommon {

    private ShareDtService asService;

    /**
     * Null until receiving is enabled with a SurfaceView on a device that allows hardware
     * decoding, and set back to null when receiving is disabled.
     */
    private AvcHardDecoder avcHardDecoder = null;
    /**
     * Frame size reported through getDT_WIDTH/getDT_HEIGHT; it starts at 352x288 and is replaced
     * by the size from onInitialize_Browser, or by 1280x720 when a share begins.
     */
    private int DT_WIDTH = 352;
    private int DT_HEIGHT = 288;
    private Handler handler;
    private boolean isShared = false;
    /**
     * Only the constructor and the decoder initialisation assign this, and initialisation runs
     * only while it is true, so once false it stays false for this instance.
     */
    private boolean isHardDecoder = false;
    private boolean isReceive = false;
    private boolean isRender = false;
    private int decodeState = -1; //-1:초기, 1:디코드 성공
    byte[] asData = null;
    private boolean isInited = false;
    /**
     * Records the last mode passed to subscribeWithMode.
     */
    private int mMode = 0;

    public ShareDtCommonImpl() {
        // The same service instance receives every forwarded call from this object.
        asService = ShareDtService.getInstance();
        //해당 기기가 하드웨어 디코드 가능
        isHardDecoder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    }

    @Override
    public int setIsReceive(boolean isReceive) {
        this.isReceive = isReceive;
        // Returns whatever the service returns for the new receive state.
        return asService.setIsReceive(isReceive);
    }

    /**
     *
     * @param isReceive
     * @param sRender 화면의 SurfaceView
     */
    public int setIsReceive(boolean isReceive, SurfaceView sRender) {
        // The decoder is built once and reused, decodeState is reset so the next successful frame
        // notifies again, and the result of initDecoder overwrites isHardDecoder.
        if(isReceive) { //TODO 응용프로그램도 이 시점에서 장치별로 Decoder를 초기화할것
            if (isHardDecoder && null != sRender) {
                if (null == avcHardDecoder) {
                    avcHardDecoder = new AvcHardDecoder();
                }
                decodeState = -1;
                isHardDecoder = avcHardDecoder.initDecoder(sRender);
            }
            // With a handler set and no working hardware decoder, message 7 is posted and -1 is
            // returned without enabling receiving; with no handler, receiving is still enabled,
            // but onRecieveData_Browser then drops every frame.
            if(handler != null && !isHardDecoder) {
                Message msg = handler.obtainMessage(7);
                msg.sendToTarget();
                return -1;
            }
            setIsReceive(isReceive);
        }else {
            // The receive flag is cleared before the decoder is released and nulled, so the next
            // enable builds a fresh decoder.
            setIsReceive(isReceive);
            if (isHardDecoder && null != avcHardDecoder) { //TODO应用在返回退出的时候要处理
                avcHardDecoder.releaseDecoder();
                avcHardDecoder = null;
            }
        }
        return 0;
    }

    public void setShow(boolean isRender) {

        // Does nothing, and leaves isRender unchanged, unless both a handler and a decoder exist;
        // otherwise it posts message 8 with the Boolean flag in obj.
        if(handler != null && avcHardDecoder != null) {
            avcHardDecoder.setRender(isRender);
            this.isRender = isRender;
            Message msg = handler.obtainMessage(8);
            msg.obj = isRender;
            msg.sendToTarget();
        }
    }

    @Override
    public int initializeShare() {
        // Returns 0 without side effects, as do the other int-returning stubs below.
        return 0;

    }

    @Override
    public int beginShare() {
        return 0;

    }

    @Override
    public int switchShareState(int nState) {
        return 0;

    }

    @Override
    public int getShareParam() {
        return 0;
    }

    @Override
    public void requestGrantCtrl(int destId) {
    }

    @Override
    public void responseGrantCtrl(boolean ret) {

    }

    @Override
    public void onPauseDeskTop_Browser() {

    }

    @Override
    public int setAdmissionControl() {
        return 0;
    }

    @Override
    public int cancelControl() {
        return 0;
    }

    @Override
    public int requestControl() {
        return 0;
    }

    @Override
    public int applyControl(int nUserID, boolean bAction) {
        return 0;
    }

    @Override
    public void OnApplyDeskTopControl(boolean res) {

    }

    @Override
    public int sendKeyMouseAction() {
        return 0;
    }

    @Override
    public int sendShareData(String pData, int nLength) {
        return 0;
    }

    @Override
    public void OnApplyDeskTopControlRqst() {

    }

    @Override
    public void onInitialize_Browser(int width, int height) {
        Log.d("InfowareLab.Debug", ">>>>>>AS.decodeFrame.onInitialize_Browser: " + width + "x" + height);
        // If either dimension is non-positive, both are replaced; for example 0x720 becomes
        // 1280x720.
        if(width <= 0 || height <= 0) {
            width = 1280;
            height = 720;
        }
        DT_WIDTH = width;
        DT_HEIGHT = height;
        // Resetting here makes the next decoded frame post message 11 again before message 1 is
        // sent.
        decodeState = -1;

        if(handler != null) {
            Message msg = handler.obtainMessage(1);
            msg.sendToTarget();
        }

    }

    @Override
    public void onRecieveData_Browser(byte[] b, int len, int drawMode) {
        // Frames are decoded only while hardware decoding and receiving are both on; in every
        // other case they are dropped silently.
        if (isHardDecoder && isReceive) {
            int ret;
            if (null != avcHardDecoder) {
                ret = avcHardDecoder.decodeFrame(b, len);

                // decodeState 1 blocks repeats, so message 11 fires once per reset, for example
                // once after each onInitialize_Browser or onASBeginShare.
                if(handler != null && ret == AvcHardDecoder.AVC_DECODE_STATE_TRUE && decodeState != 1) {
                    Message msg = handler.obtainMessage(11);
                    handler.sendMessage(msg);
                    decodeState = 1;
                }
            }
            return;
        }

    }

    @Override
    public void onReceiveData_Audio(byte[] data, int length) {
        Log.d("InfowareLab.Debug", ">>>>>>AS.decodeFrame.onReceiveData_Audio: " + data + ";" + length);
        if(handler != null) {
            // Posts message 333 with the same array object in obj and the byte count in arg1.
            Message message = handler.obtainMessage(333);
            message.obj = data;
            message.arg1 = length;
            handler.sendMessage(message);
        }
    }

    @Override
    public void OnApplyDeskTopGrantCtrlRqst() {

    }

    @Override
    public void OnCancleApplyDeskTopCtrlRqst() {

    }

    @Override
    public void OnApplyDeskTopControlRqst(int nUserId) {

    }

    @Override
    public void OnApplyCancleCtrl() {

    }

    @Override
    public void OnAdmissionControl(int dGrangFlag) {

    }

    @Override
    public void subscribeWithMode(int subMode) {
        Log.d("InfowareLab.Debug", ">>>>>>subscribeWithMode: " + subMode);
        // Mode 0 also resets decodeState so that the next successful decode notifies again.
        asService.subscribeWithMode(subMode);
        mMode = subMode;

        if(subMode == 0) {
            decodeState = -1;
        }

    }

    @Override
    public void onAsChannelStateChange(int state) {
        // Only state 1 is handled: it marks sharing active and posts message 3, and other states
        // change nothing.
        if(state == 1) {
            isShared = true;

            if(handler != null) {
                Message msg = handler.obtainMessage(3);
                msg.sendToTarget();
            }
        }

    }

    @Override
    public void onASBeginShare() {
        Log.d("InfowareLab.Debug", ">>>>>>AS.decodeFrame.onASBeginShare");
        // This default size holds until onInitialize_Browser reports the real dimensions.
        DT_WIDTH = 1280;
        DT_HEIGHT = 720;
        decodeState = -1;
    }

    @Override
    public void onASStopShare() {
        Log.d("InfowareLab.Debug", ">>>>>>AS.decodeFrame.onASStopShare");

        // Clears both flags, then posts message 5 if a handler is set.
        isShared = false;
        isInited = false;
        if(handler != null) {
            Message msg = handler.obtainMessage(5);
            msg.sendToTarget();
        }

    }

    @Override
    public void OnAsSharefailure(int error) {

    }

    @Override
    public void PushKeybMouseData2UI() {

    }

    @Override
    public int startDesktopShare(int fps, int quality) {
        // Returns -1 when there is no service; otherwise it returns the service's result.
        if(asService != null) {
            return asService.startDesktopShare(fps, quality);
        }
        return -1;
    }

    @Override
    public int stopDesktopShare() {
        if(asService != null) {
            return asService.stopDesktopShare();
        }
        return -1;
    }

    @Override
    public void setScreenInfo(int width, int height, int bits) {

        // Without a service, the screen info and the sending calls below are dropped with no
        // error.
        if(asService != null) {
            asService.setScreenInfo(width, height, bits);
        }
    }

    @Override
    public void sendScreenData(int width, int height, int bits, byte[] data, int length, boolean isHardEncode, boolean isKeyFrame) {

        if(asService != null) {
            asService.sendScreenData(width, height, bits, data, length, isHardEncode, isKeyFrame);
        }
    }

    @Override
    public void sendAudioData(byte[] data, int len, int type) {
        if(asService != null) {
            asService.sendAudioData(data, len, type);
        }
    }

    /**
     * 멤버변수 isReceive 값 돌려주기
     *
     * @return
     */
    public boolean isReceive() {
        return isReceive;
    }

    /**
     * 멤버변수 handler 를 설정
     *
     * @param handler
     */
    @Override
    public void setHandler(Handler handler) {
        // While this is null, every callback that would notify the UI skips its message.
        this.handler = handler;
    }

    /**
     * 멤버변수 isHardDecoder 값 돌려주기
     *
     * @return
     */
    public boolean isHardDecoder() {
        return isHardDecoder;
    }

    /**
     * 멤버변수 isShared 값 돌려주기
     *
     * @return
     */
    public boolean isShared() {
        return isShared;
    }

    /**
     * 멤버변수 isShared 를 설정하기
     *
     * @param isShared
     */
    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    /**
     * 멤버변수 isRender 값을 돌려주기
     *
     * @return
     */
    public boolean isRender() {
        return isRender;
    }

    /**
     * 멤버변수 isRender 를 설정하기
     *
     * @param isRender
     */
    public void setRender(boolean isRender) {
        this.isRender = isRender;
    }

    /**
     * 멤버변수 DT_WIDTH 값을 돌려주기
     *
     * @return
     */
    public int getDT_WIDTH() {
        // Reflects the most recent onInitialize_Browser or onASBeginShare, or 352 before either
        // has run.
        return DT_WIDTH;
    }

    /**
     * 멤버변수 DT_HEIGHT 값을 돌려주기
     *
     * @return
     */
    public int getDT_HEIGHT() {
        return DT_HEIGHT;
    }

    /**
     * 멤버변수 decodeState 값 돌려주기(-1:초기; 1:디코드 성공)
     *
     * @return
     */
    public int getDecodeState() {
        // Changes from -1 to 1 only in onRecieveData_Browser, after a frame decodes successfully.
        return decodeState;
    }
}
