/*
 * Wraps the shared AudioService instance: control calls such as createVoe, startSend,
 * startReceive, volume and open/close go straight to it, while engine callbacks come back here and
 * become messages on the inherited handler for the UI side. The static flags are shared by every
 * instance; isMICOn is set by startSend and cleared by stopSend and createVoe, and isRecording
 * reads it. Each callback that sends checks the handler for null first, so events that arrive
 * before a handler is set are dropped.
 */
package com.prirozo.conference.common.impl;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.audio.AudioService;
import com.prirozo.conference.common.CommonFactory;

public class AudioCommonImpl extends BaseCommon implements AudioCommon {

	private AudioService audioService;
	private boolean isMICWork = false;// 麦克是否工作
	public static boolean isMICOn = false;// 麦克是否开启
	public static boolean isPCopenMic = false; // PC端是否开启麦克风
	public static boolean isClickUsed = true;//  语音打开或停止标志位

	public AudioCommonImpl() {
		if (audioService == null) {
			audioService = AudioService.getInstance();
		}
	}

	@Override
	public void onAudioParamChanged(int arg0, int arg1, int arg2, int arg3) {

	}

	public boolean isRecording() {
		return isMICOn;
	}

	public boolean isMICWork()
	{
		return isMICWork;
	}
	/**
	 * The change test runs before the field is written, so 52 or 53 is sent only on a real change,
	 * while 51 or 50 is sent on every call; for example false then true sends 52 and 51, and a
	 * second true sends only 51.
	 */
	public void setMICWork(boolean isMICWork) {
		Log.d("InfowareLab", ">>>>>> setMICWork isMICWork = " + isMICWork);
		if(this.isMICWork != isMICWork &&  null!= handler) {
				handler.sendEmptyMessage( isMICWork ? 52 : 53);
					}
		this.isMICWork = isMICWork;
		if (null != handler) {
			if (isMICWork) {
				handler.sendEmptyMessage(51);
			} else {
				handler.sendEmptyMessage(50);
			}
		}
	}

	@Override
	public void subscribeLocalPCMData(boolean subAll0Uns1) {
		audioService.subscribeLocalPCMData(subAll0Uns1);
	}

	@Override
	public void onOpenAudioConfirm(boolean success )
	{
		Log.d("InfowareLab", " ======> onOpenAudioConfirm state = " + success);

		// Success is reported as message 1 and failure as message 0.
		if (success) {
			if (null != handler) {
				handler.sendEmptyMessage(1);
			}
		} else {
			if (null != handler) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onLocalPcmData(byte[] buf, int length) {
		Log.d("InfowareLab.Debug", ">>>>>>onLocalPcmData: length=" + length);
	}
	@Override
	public void onMaxVoice(int uid) {
		if (null != handler) {
			// The loudest speaker's user id travels in arg1 of message 666.
			Message msg = handler.obtainMessage();
			msg.what = 666;
			msg.arg1 = uid;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onUpdateDeviceStatus(int type, boolean unplug, boolean useable)
	{
		CommonFactory.getInstance().getUserCommon().onChangeAudioState(type, unplug, useable);

	}
	@Override
	public void onActiveSpeaker(int userid, boolean bHaveMic, boolean bActive) {

	}
	@Override
	public void onSyncVoipCodec(int type) {

	}
	public void onErrMsg(int err) {
		// Only error code 1 is passed on, as message 101; every other code is dropped.
		if (err ==1) {
			if (null != handler) {
				handler.sendEmptyMessage(101);
			}
		}

	}


	//扬声器设置音量
	public void setVolume(int volume)
	{
		setSpeakerVolume(volume);
	}

	@Override
	public int createVoe(Context context) {
		// Creating the voice engine resets the mic flag, so isRecording reads false until
		// startSend runs.
		isMICOn = false;

		Log.d("InfowareLab.Debug", ">>>>>AudioCommon.createVoe");

		return audioService.createVoe(context);
	}

	@Override
	public int destroyVoe() {

		Log.d("InfowareLab.Debug", ">>>>>AudioCommon.destroyVoe");

		return audioService.destroyVoe();
	}

	@Override
	public int startSend() {
		// The flag is set before the engine call and stays set whatever startSend returns.
		isMICOn = true;

		Log.d("InfowareLab.Debug", ">>>>>AudioCommon.startSend");

		 	 return audioService.startSend(6);

	}

	@Override
	public int stopSend() {
		isMICOn = false;
		Log.d("InfowareLab.Debug", ">>>>>AudioCommon.stopSend");

		 return audioService.stopSend();

	}

	@Override
	public int startReceive() {
		return audioService.startReceive();
	}

	@Override
	public int stopReceive() {
		return audioService.stopReceive();
	}

	@Override
	public int setSpeakerVolume(int level) {
		return audioService.setSpeakerVolume(level);
	}

	@Override
	public int openAudio(int uid) {
		return audioService.openAudio(uid);
	}

	@Override
	public int closeAudio(int uid) {
		return audioService.closeAudio(uid);
	}

}
