/*
 * Declares the audio module. The on-prefixed methods take events from the voice engine, such as
 * changed parameters, local PCM data, the loudest speaker, device status, active speaker and the
 * confirmation of opening audio. The int-returning methods drive the engine: create and destroy
 * it, start and stop sending and receiving, set the speaker volume, and open or close a user's
 * audio.
 */
package com.prirozo.conference.audio;

import android.content.Context;

/**
 * Audio module: voice engine control and the audio events the engine delivers.
 */
public interface AudioCommon {
	void onAudioParamChanged(int arg0, int arg1, int arg2, int arg3);
	void subscribeLocalPCMData(boolean subAll0Uns1);
	void onOpenAudioConfirm(boolean success);
	void onLocalPcmData(byte[] buf, int length);
	void onMaxVoice(int uid);
	void onUpdateDeviceStatus(int type, boolean unplug, boolean useable);
	void onActiveSpeaker(int userid, boolean bHaveMic, boolean bActive);
	void onSyncVoipCodec(int type);
	int createVoe(Context context);
	int destroyVoe();
	int startSend();
	int stopSend();
	int startReceive();
	int stopReceive();
	int setSpeakerVolume(int level);
	int openAudio(int uid);
	int closeAudio(int uid);
}
