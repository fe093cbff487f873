package com.prirozo.conference.confctrl.callback;

import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.UserBean;

/**
 * Forwards SDK conference events to ConferenceCommon and UserCommon, dropping most of them once
 * CallbackManager.IS_LEAVED is set so a left conference raises no further updates.
 */
public class ConfCallbackImpl implements ConfCallback {

	private ConferenceCommon conferenceCommon;
	
	private UserCommon userCommon;

	/**
	 * Both collaborators are fetched once here; only the roster path re-fetches UserCommon if it
	 * was null at construction.
	 */
	public ConfCallbackImpl() {
		conferenceCommon = CommonFactory.getInstance().getConferenceCommon();
		userCommon = CommonFactory.getInstance().getUserCommon();
	}
	
	@Override
	public void onConferenceLeave(int reason) {
		// Only the first leave notification is forwarded, so a repeated leave event does not call
		// onLeaveConference twice.
		if (!CallbackManager.IS_LEAVED) {
			CallbackManager.IS_LEAVED = true;
			CallbackManager.IS_RECORDING = false;
			conferenceCommon.onLeaveConference(reason);
		}
	}

	@Override
	public void onJoinConference(int status) {
		// Only a status of 0 clears the left flag; any other status leaves it as it was, so later
		// events stay suppressed while it is set.
		if(status == 0){
			CallbackManager.IS_LEAVED = false;
		}
		// Recording state is reset on every join attempt, successful or not.
		CallbackManager.IS_RECORDING = false;
		conferenceCommon.onJoinConference(status);
	}

	@Override
	public void onRemoveUser(int reason, int kicker) {
	}

	@Override
	public void onRosterUpdate(int eventType, int attendeeID,
			String attendeeName, int priviledges) {

		
		// The priviledges value is logged raw, before any role or device bits are extracted from
		// it.
		Log.d("InfowareLab.Debug", "callback onRosterUpdate action="+eventType +" uid="+attendeeID + " name="+attendeeName+" role="+priviledges);


		if (!CallbackManager.IS_LEAVED) {
			UserBean userBean=new UserBean();
			userBean.setUid(attendeeID);
			userBean.setUsername(attendeeName);
			
			// role bits are checked in priority order
			if((((int) priviledges) & 0x01) == 0x01){
				userBean.setRole(1);
			} else if((((int) priviledges) & 0x04) == 0x04){
				userBean.setRole(2);
			} else if((((int) priviledges) & 0x10) == 0x10){
				userBean.setRole(4);
			} else if((((int) priviledges) & 0x07) == 0){
				userBean.setRole(0);
			}
			
			// the first matching device bit wins
			if((((int) priviledges) & 0x40000) == 0x40000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_HIDEATTENDEE");
				userBean.setDevice(0x40000);
			} else if((((int) priviledges) & 0x100) == 0x100){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_MOBILE");
				userBean.setDevice(0x100);
			} else if((((int) priviledges) & 0x200) == 0x200){	
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_PC");
				userBean.setDevice(0x200);
			} else if((((int) priviledges) & 0x400) == 0x400){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_SUPERVISOR");
				userBean.setDevice(0x400);
			} else if((((int) priviledges) & 0x800) == 0x800){
				userBean.setDevice(0x800);
			} else if((((int) priviledges) & 0x1000) == 0x1000){
				userBean.setDevice(0x1000);
			} else if((((int) priviledges) & 0x2000) == 0x2000){
				userBean.setDevice(0x2000);
			} else if((((int) priviledges) & 0x4000) == 0x4000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_H323");
				userBean.setDevice(0x4000);
			} else if((((int) priviledges) & 0x8000) == 0x8000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_TELEPHONE");
				userBean.setDevice(0x8000);
			} else if((((int) priviledges) & 0x10000) == 0x10000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_DVR");
				userBean.setDevice(0x10000);
			} else if((((int) priviledges) & 0x20000) == 0x20000){
				userBean.setDevice(0x20000);
			} else if((((int) priviledges) & 0x100000) == 0x100000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_MEETINGBOX");
				userBean.setDevice(0x100000);
			} else if((((int) priviledges) & 0x400000) == 0x400000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_CLOUDRECORD");
				userBean.setDevice(0x400000);
			} else if((((int) priviledges) & 0x800000) == 0x800000){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_APPLET");
				userBean.setDevice(0x800000);
			}
			
			// If UserCommon was not available at construction, it is looked up again here, and a
			// fresh UserCommonImpl is made as a last resort so the roster update is not lost.
			if( userCommon == null )
				userCommon = CommonFactory.getInstance().getUserCommon();
			
			if(userCommon == null)
				userCommon = new UserCommonImpl();

			userCommon.onRosterInfoUpdate(userBean, eventType);
		}
	}

	@Override
	public void onUserRole(int attendeeID, int role) {
		if (!CallbackManager.IS_LEAVED) {
			userCommon.onChangeUserRole(attendeeID, role);
		}
	}

	@Override
	public void onUpdateUserPriviledge(int reason, boolean impact) {
		if (!CallbackManager.IS_LEAVED) {
			userCommon.onUpdateUserPriviledge(reason, impact);
		}
	}

	@Override
	public void onBeginRecordFailed(boolean begin) {
		if (!CallbackManager.IS_LEAVED) {
			if(begin){
				conferenceCommon.onBeginRecordFailed();
			}else{
				conferenceCommon.onEndRecordFailed();
			}
		}
	}

	@Override
	public void onRecordNotify(boolean status) {
		if (!CallbackManager.IS_LEAVED) {
			if( status ){
				conferenceCommon.onBeginRecordSuc();
			}else{
				conferenceCommon.onEndRecordSuc();
			}
		}else{
			if( status ){
				conferenceCommon.onBeginRecordSuc();
			}
		}
	}

	@Override
	public void onInvitePhoneConfirm(String errorCode,Boolean t) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onInvitePhoneConfirm(errorCode,t);
		}
	}

	@Override
	public void onCallAtt(boolean timeOut , int status,int answerId) {
		if (!CallbackManager.IS_LEAVED) {

			conferenceCommon.onCallAtt(timeOut ,status,answerId);
		}
	}

	@Override
	public void onTransparentRecvData(byte [] pLoadData,int nLoadDataLen) {
		if (!CallbackManager.IS_LEAVED) {
			// The argument order is swapped here: length first, then the data.
			conferenceCommon.onTransparentRecvData(nLoadDataLen,pLoadData);
		}
	}

	@Override
	public void onRecordStateResponse(int errorcode, boolean state) {
		if (!CallbackManager.IS_LEAVED) {
			// The recording flag is updated only while in the conference; after leaving it stays
			// as onConferenceLeave set it.
			CallbackManager.IS_RECORDING = state;
			conferenceCommon.onRecordStateResponse(errorcode, state);
		}
	}

	@Override
	public void onRecordStopRequest(long srcuserid, long dstuserid) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onRecordStopRequest(srcuserid, dstuserid);
		}
	}

	@Override
	public void onSubtitles(boolean status, String text) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onSubtitles(status,text);
		}
	}

	@Override
	public void onFirstJoin(boolean firstin) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onFirstJoin(firstin);
		}
	}

	@Override
	public void onInviteH323Response(int rejected, String e164, String dialResultReason, String ip) {

	}

	@Override
	public void onConferenceSupportH323(boolean supportInvite, int autoInvite, int h323Ip, int h323Capability, int picquality, int pictype) {
        
    }

    @Override
    public void onConferenceSupportH323(boolean supportInvite, int h323Capability) {
        
    }

	@Override
	public void onInviteH323Response(int rejected) {
	}

	@Override
	public void onUserViewState(int nCmdType) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onUserViewState( nCmdType);
		}
	}

	@Override
	public void OnLiveState(int nCmdType) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.OnLiveState(nCmdType);
		}
	}

	@Override
	public void onUserLayout(int nCmdType) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onUserLayout(nCmdType);
		}
	}

	@Override
	public void onAsPriviledge(boolean bAS) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onAsPriviledge(bAS);
		}
	}
}
