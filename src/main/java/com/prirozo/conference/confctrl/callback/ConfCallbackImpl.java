/*
 * Receives conference and roster events through the ConfCallback methods and forwards them to a
 * ConferenceCommon or UserCommon fetched from CommonFactory. The static CallbackManager.IS_LEAVED
 * flag gates most forwards. onJoinConference clears it only on status 0, and onConferenceLeave
 * sets it, after which events are dropped. CallbackManager.IS_RECORDING is cleared on join and
 * leave and set from onRecordStateResponse. Roster updates are first decoded from a privilege bit
 * mask into a UserBean with a role and a device type, then handed to UserCommon together with the
 * event type.
 */
package com.prirozo.conference.confctrl.callback;

import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.UserBean;

public class ConfCallbackImpl implements ConfCallback {

	private ConferenceCommon conferenceCommon;
	
	private UserCommon userCommon;

	/**
	 * Both collaborators are looked up once here, so the factory should already hold them when
	 * this object is built; only onRosterUpdate looks userCommon up again later.
	 */
	public ConfCallbackImpl() {
		conferenceCommon = CommonFactory.getInstance().getConferenceCommon();
		userCommon = CommonFactory.getInstance().getUserCommon();
	}
	
	@Override
	public void onConferenceLeave(int reason) {
		// The check makes leaving happen once per session. A repeated leave notice before the next
		// successful join is ignored, so conferenceCommon.onLeaveConference and the recording
		// reset run a single time.
		if (!CallbackManager.IS_LEAVED) {
			CallbackManager.IS_LEAVED = true;
			CallbackManager.IS_RECORDING = false;
			conferenceCommon.onLeaveConference(reason);
		}
	}

	@Override
	public void onJoinConference(int status) {
		// Only status 0 reopens the gate. After a failed join, IS_LEAVED keeps its previous value,
		// so a session that had left stays suppressed. The recording flag is cleared on every join
		// attempt whatever the status.
		if(status == 0){
			CallbackManager.IS_LEAVED = false;
		}
		CallbackManager.IS_RECORDING = false;
		conferenceCommon.onJoinConference(status);
	}

	@Override
	public void onRemoveUser(int reason, int kicker) {
	}

	@Override
	public void onRosterUpdate(int eventType, int attendeeID,
			String attendeeName, int priviledges) {

		
		Log.d("InfowareLab.Debug", "callback onRosterUpdate action="+eventType +" uid="+attendeeID + " name="+attendeeName+" role="+priviledges);


		if (!CallbackManager.IS_LEAVED) {
			UserBean userBean=new UserBean();
			userBean.setUid(attendeeID);
			userBean.setUsername(attendeeName);
			
			// role bits are checked in priority order
			if((priviledges & UserCommon.RT_DEVICE_HOST) == UserCommon.RT_DEVICE_HOST){
				// Roles are tested host, then speaker, then assistant, so a mask carrying both the
				// host and speaker bits yields ROLE_HOST.
				userBean.setRole(UserCommon.ROLE_HOST);
			} else if((priviledges & UserCommon.RT_DEVICE_SPEAKER) == UserCommon.RT_DEVICE_SPEAKER){
				userBean.setRole(UserCommon.ROLE_SPEAKER);
			} else if((priviledges & UserCommon.RT_DEVICE_ASSISTANT) == UserCommon.RT_DEVICE_ASSISTANT){
				userBean.setRole(UserCommon.ROLE_ASSISTANT);
			} else if((priviledges & 0x07) == 0){
				// ROLE_OTHERS is set only when the low three bits are all zero. A mask that
				// matches no branch leaves the bean's role at its default.
				userBean.setRole(UserCommon.ROLE_OTHERS);
			}
			
			// the first matching device bit wins
			if((priviledges & UserCommon.DEVICE_HIDEATTENDEE) == UserCommon.DEVICE_HIDEATTENDEE){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_HIDEATTENDEE");
				// Because the first matching device bit wins, a mask carrying both
				// DEVICE_HIDEATTENDEE and DEVICE_MOBILE is recorded as a hidden attendee. A mask
				// with none of the listed bits leaves the device unset.
				userBean.setDevice(UserCommon.DEVICE_HIDEATTENDEE);
			} else if((priviledges & UserCommon.DEVICE_MOBILE) == UserCommon.DEVICE_MOBILE){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_MOBILE");
				userBean.setDevice(UserCommon.DEVICE_MOBILE);
			} else if((priviledges & UserCommon.DEVICE_PC) == UserCommon.DEVICE_PC){	
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_PC");
				userBean.setDevice(UserCommon.DEVICE_PC);
			} else if((priviledges & UserCommon.DEVICE_SUPERVISOR) == UserCommon.DEVICE_SUPERVISOR){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_SUPERVISOR");
				userBean.setDevice(UserCommon.DEVICE_SUPERVISOR);
			} else if((priviledges & UserCommon.DEVICE_SITTERIN) == UserCommon.DEVICE_SITTERIN){
				userBean.setDevice(UserCommon.DEVICE_SITTERIN);
			} else if((priviledges & UserCommon.DEVICE_FLASH) == UserCommon.DEVICE_FLASH){
				userBean.setDevice(UserCommon.DEVICE_FLASH);
			} else if((priviledges & UserCommon.DEVICE_AUDIENCE) == UserCommon.DEVICE_AUDIENCE){
				userBean.setDevice(UserCommon.DEVICE_AUDIENCE);
			} else if((priviledges & UserCommon.DEVICE_H323) == UserCommon.DEVICE_H323){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_H323");
				userBean.setDevice(UserCommon.DEVICE_H323);
			} else if((priviledges & UserCommon.DEVICE_TELEPHONE) == UserCommon.DEVICE_TELEPHONE){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_TELEPHONE");
				userBean.setDevice(UserCommon.DEVICE_TELEPHONE);
			} else if((priviledges & UserCommon.DEVICE_DVR) == UserCommon.DEVICE_DVR){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_DVR");
				userBean.setDevice(UserCommon.DEVICE_DVR);
			} else if((priviledges & UserCommon.DEVICE_SIP) == UserCommon.DEVICE_SIP){
				userBean.setDevice(UserCommon.DEVICE_SIP);
			} else if((priviledges & UserCommon.DEVICE_MEETINGBOX) == UserCommon.DEVICE_MEETINGBOX){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_MEETINGBOX");
				userBean.setDevice(UserCommon.DEVICE_MEETINGBOX);
			} else if((priviledges & UserCommon.DEVICE_CLOUDRECORD) == UserCommon.DEVICE_CLOUDRECORD){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_CLOUDRECORD");
				userBean.setDevice(UserCommon.DEVICE_CLOUDRECORD);
			} else if((priviledges & UserCommon.DEVICE_APPLET) == UserCommon.DEVICE_APPLET){
				Log.d("InfowareLab.Debug", "callback onRosterUpdate device = DEVICE_APPLET");
				userBean.setDevice(UserCommon.DEVICE_APPLET);
			}
			
			// If the factory had no UserCommon at construction it is fetched again, and as a last
			// resort a new UserCommonImpl is created so the roster entry is still delivered.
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
			// Unlike roster updates, the role is passed on as the raw integer without bit
			// decoding.
			userCommon.onChangeUserRole(attendeeID, role);
		}
	}

	@Override
	public void onUpdateUserPriviledge(int type, boolean impact) {
		if (!CallbackManager.IS_LEAVED) {
			userCommon.onUpdateUserPriviledge(type, impact);
		}
	}

	@Override
	public void onBeginRecordFailed(boolean begin) {
		if (!CallbackManager.IS_LEAVED) {
			// The flag selects which failure is reported: true for a failed start, false for a
			// failed stop.
			if(begin){
				conferenceCommon.onBeginRecordFailed();
			}else{
				conferenceCommon.onEndRecordFailed();
			}
		}
	}

	@Override
	public void onRecordNotify(boolean isBegin) {
		if (!CallbackManager.IS_LEAVED) {
			if( isBegin ){
				conferenceCommon.onBeginRecordSuc();
			}else{
				conferenceCommon.onEndRecordSuc();
			}
		}else{
			// After leaving, only a recording-start notice still reaches conferenceCommon; an end
			// notice is dropped.
			if( isBegin ){
				conferenceCommon.onBeginRecordSuc();
			}
		}
	}

	@Override
	public void onInvitePhoneConfirm(String phone,Boolean success) {
		if (!CallbackManager.IS_LEAVED) {
			conferenceCommon.onInvitePhoneConfirm(phone,success);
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
			// The target method takes the length before the byte array, the reverse of this
			// callback's order.
			conferenceCommon.onTransparentRecvData(nLoadDataLen,pLoadData);
		}
	}

	@Override
	public void onRecordStateResponse(int errorcode, boolean state) {
		if (!CallbackManager.IS_LEAVED) {
			// The static flag is updated before forwarding, so code reading IS_RECORDING during
			// the forward already sees the new state. The boolean is treated as the recording
			// state and the int as an error code.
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
