/*
 * Tracks the conference roster on the client, the chat messages kept per peer, and the local
 * user's role and privileges, posting changes as Android Messages to the inherited handler when
 * one is set. Roster callbacks update a synchronized user list that is re-sorted after each
 * change, and onRosterInfoUpdate also mirrors uid, name and role into four role-keyed maps used
 * for counting. Incoming chat goes through receiveMessage into messageMap, where sortMessageByTime
 * decides which entries show a timestamp. Privilege updates are stored in flags and forwarded to
 * the audio, video, document and file components from CommonFactory, and a host is always granted
 * them. cleanUserList empties the list, maps and messages and detaches the handler, leaving only
 * the everyone entry.
 */
package com.prirozo.conference.common.impl;

import android.os.Message;
import android.util.Log;

import com.prirozo.conference.chat.ChatService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserCommonImpl extends BaseCommon implements UserCommon {
    /**
     * Chat flags reported by the two getters; onEnablePublicChat and onEnablePrivateChat only
     * change them while a handler is set, and cleanUserList resets both to false.
     */
    private boolean publicChatPriviledge=false;
    private boolean privateChatPriviledge=false;
    private CommonFactory commonFactory = CommonFactory.getInstance();
    /**
     * True only while our own role is ROLE_HOST; set on our own add and in onChangeUserRole.
     */
    private boolean isHost = false;
    private boolean test =false;
    /**
     * True for host or speaker, so isHost1 reports a wider condition than its name suggests;
     * isHost() gives the host-only flag.
     */
    private boolean isHostOrSpeaker =false;
    public boolean isHost1() {
        return isHostOrSpeaker;
    }
    /**
     * Privilege flags last applied by onUpdateUserPriviledge, forced to true while we are host;
     * onChangeUserRole reapplies them when we drop to a plain role.
     */
    private boolean isPrivateChatPriviledge =false;
    private boolean isAnnotationPriviledge= false;
    private boolean isAudioPriviledge=false;
    private boolean isDocSharePriviledge=false;
    private boolean isVideoPreviewPriviledge=false;
    private boolean isFileUpPriviledge = false;
    private boolean isFileDownPriviledge = false;

    private ChatService chatService = ChatService.getInstance();
    private int maxChannelCount = 100;
    /**
     * Cap compared in onRosterInfoUpdate against getValidUserCount, which counts only
     * mobile-device entries, not the whole list.
     */
    private int maxUserCount = 100;

    /**
     * Master roster, wrapped with Collections.synchronizedList; the loops that hold its lock are
     * safe against concurrent adds, and it always starts with the everyone entry from addUserAll.
     */
    private List<UserBean> users = Collections.synchronizedList(new LinkedList<UserBean>());
    /**
     * The bean for our own uid as received on add; it is the same object held in users, so
     * in-place updates to that entry show through getSelf.
     */
    private UserBean self;
    private int selfId = 0;
    /**
     * Role key to uid map, registered once in the constructor; clearMap empties the inner maps but
     * keeps them registered, so modifyForMaps can always iterate all four.
     */
    private Map<Integer, Map<Integer, UserBean>> allUserMap = new HashMap<Integer, Map<Integer,UserBean>>();
    private Map<Integer, UserBean> hostMap = new HashMap<Integer, UserBean>();
    private Map<Integer, UserBean> speakerMap = new HashMap<Integer, UserBean>();
    private Map<Integer, UserBean> selfMap = new HashMap<Integer, UserBean>();
    private Map<Integer, UserBean> othersMap = new HashMap<Integer, UserBean>();

    private UserBean hostBean = null;
    /**
     * Chat history per peer uid, with public messages under ALL_USER_ID; lists are created lazily
     * on the first message for a key.
     */
    private Map<Integer, ArrayList<MessageBean>> messageMap = new HashMap<Integer, ArrayList<MessageBean>>();
    /**
     * Beans waiting to be posted as ACTION_USER_ADD on the next checkCache call.
     */
    private Map<Integer, UserBean> userCache = new HashMap<Integer, UserBean>();
    private Integer currentUserId = 0;//当前聊天用户Id 0 为主会场
    private int messageCount = 0;
    public boolean getPublicChatPriviledge(){
        return publicChatPriviledge;
    }

    public boolean getPrivateChatPriviledge(){
        return privateChatPriviledge;
    }

    public UserCommonImpl(){
        // The everyone entry goes into the list before any roster update, so it sorts with real
        // users and getUser4Phone(ALL_USER_ID) finds it.
        addUserAll();
        allUserMap.put(ROLE_HOST, hostMap);
        allUserMap.put(ROLE_SPEAKER, speakerMap);
        allUserMap.put(ROLE_SELF, selfMap);
        allUserMap.put(ROLE_OTHERS, othersMap);
    }

    @Override
    public void onRosterInfoUpdate(UserBean user, int action) {
        // Device entries of type DEVICE_DVR are dropped entirely: no list change, no map change
        // and no handler message.
        if (user.getDevice() == DEVICE_DVR) return;
        checkCache();//检查聊天缓存
        boolean applied = true; // only an applied action changes the role maps
        if (ACTION_USER_ADD == action){
            // At the cap the add is discarded silently, with no handler message; removes and
            // modifies are not capped.
            if (getValidUserCount() >= maxUserCount){
                return;
            }
            // Only the entry carrying our own id updates self. isHost is true only for role 1,
            // while isHostOrSpeaker is true for role 1 or role 2.
            int selfId = getOwnID();
            if (user.getUid() == selfId) {
                self = user;
                if (self.getRole() == ROLE_HOST) {
                    isHost = true;
                    isHostOrSpeaker = true;
                } else {
                    isHost = false;
                    if(self.getRole() == ROLE_SPEAKER){
                        isHostOrSpeaker = true;
                    }else{
                        isHostOrSpeaker = false;
                    }

                }
            }
            // The bean is appended without looking for an existing entry with the same uid, then
            // the whole list is re-sorted with a UserBean instance as comparator.
            users.add(user);
            Collections.sort(users, new UserBean());
            //写测试代码
            getUserArrayList();
            // Marks that an add has been applied; isTest reads this and setTest can clear it.
            test = true;
        }else if(ACTION_USER_REMOVE == action){
            // removeUser returns -1 when the uid is absent, so an unknown remove leaves the role
            // maps alone.
            applied = removeUser(user) >= 0;
        }else{
            // Every action other than add and remove is treated as a modify; each list entry with
            // the uid takes the new name and role in place.
            applied = false;
            for (UserBean u : users) {
                if (u.getUid() == user.getUid()) {
                    u.setUsername(user.getUsername());
                    u.setRole(user.getRole());
                    applied = true;
                }
            }
            if (applied) Collections.sort(users, new UserBean());
        }
        // For an action value other than the three handled, modifyForMaps drops the uid from all
        // maps without putting it back.
        if (applied) modifyForMaps(action, user.getUid(), user.getUsername(), user.getRole());
        if(handler !=null) {
            // Posted even when the remove or modify matched nothing; what is the action code and
            // obj is the incoming bean, not the list entry.
            handler.sendMessage(handler.obtainMessage(action, user));
        }
    }

    /**
     * 获取有效人数
     * @return 设备类型为256的用户数
     */
    private int getValidUserCount() {
        int count = 0;
        synchronized (users) {
            for (UserBean userBean : users) {
                if (userBean.getDevice() == DEVICE_MOBILE) {
                    count++;
                }
            }
        }
        return count;
    }

    public void receiveMessage(MessageBean messageBean) {
        // Any cached users are flushed to the handler before the message is stored.
        checkCache();//检查聊天缓存
        ArrayList<MessageBean> messages = null;
        if(messageBean.isPublic()){
            messages = messageMap.get(ALL_USER_ID);
            if(messages == null){
                messages = new ArrayList<MessageBean>();
                messageMap.put(ALL_USER_ID, messages);
            }
            // getUser4Phone returns null for an unknown uid; the "all" entry is always in the list.
            getUser4Phone(ALL_USER_ID).setReadedMsg(false);
        }else{
            messages = messageMap.get(messageBean.getUid());
            if(messages == null){
                messages = new ArrayList<MessageBean>();
                messageMap.put(messageBean.getUid(), messages);
            }
            // A sender no longer in the list (getUser gives a fresh bean) still has the message kept.
            getUser(messageBean.getUid()).setReadedMsg(false);
        }
        // sortMessageByTime does the actual insert into the list ensured above, so each message is
        // added once.
        sortMessageByTime(messageBean);
        if(handler != null){
            handler.sendMessage(handler.obtainMessage(CHAT_RECEIVE, messageBean));
        }
    }

    public void sortMessageByTime(MessageBean messageBean) {
        int preIndex = 0;// 前一个聊天实体数组下标
        // Uses the same key rule as receiveMessage, so a direct call also lands in the right list.
        int key = messageBean.isPublic() ? ALL_USER_ID : messageBean.getUid(); // public chat is kept under 0
        ArrayList<MessageBean> messages = messageMap.get(key);
        if(messages == null){
            messages = new ArrayList<MessageBean>();
            messageMap.put(key, messages);
        }
        messages.add(messageBean);
        // The oldest message always shows its time; the loop then recomputes the flag for every
        // message on each insert.
        messages.get(0).setShowTime(true);
        // preIndex is the last message that showed a time. With 10:00, 10:02, 10:05: 10:02 is 2
        // minutes after 10:00 and hides its time, while 10:05 is 5 minutes after 10:00, shows it
        // and becomes the new anchor.
        for (int i = 1; i < messages.size(); i++) {
            final MessageBean entity = messages.get(i);
            final MessageBean preEntity = messages.get(preIndex);
            final long pre = StringUtil.strToDate(preEntity.getDate(), "HH:mm").getTime();
            final long current = StringUtil.strToDate(entity.getDate(), "HH:mm").getTime();
            // Only hour and minute are parsed, and long division truncates to whole minutes before
            // the absolute value is taken.
            final long time = Math.abs((current - pre) / 60 / 1000);
            if (time <= 3) {
                entity.setShowTime(false);
            } else {
                entity.setShowTime(true);// 当前聊天记录显示时间
                preIndex = i;
            }
        }
    }

    /**
     * Counts incoming messages not yet marked read; the uid must already have a list in
     * messageMap.
     */
    public int getNotReadedMessage(int uid) {
        int num = 0;
        ArrayList<MessageBean> list = messageMap.get(uid);
        for(MessageBean mb : list){
            if(!mb.isReaded() && mb.isComeMeg()){
                num ++;
            }
        }
        return num;
    }

    /**
     * Marks every message for the uid as read, sent and received alike; the uid must already have
     * a list.
     */
    public void setReadAllMessage(int uid){
        ArrayList<MessageBean> list = messageMap.get(uid);
        for(MessageBean mb : list){
            mb.setReaded(true);
        }
    }

    /**
     * Returns the total number of stored messages for the uid, read or not.
     */
    public int getLastNotReadedMessage(int uid) {
        return messageMap.get(uid).size();
    }

    /**
     * Returns the first host in sorted order, or a fresh empty bean, never null, when no entry has
     * ROLE_HOST.
     */
    public UserBean getHost() {
        synchronized (users) {
            for (UserBean user : users) {
                if (user.getRole() == ROLE_HOST) {
                    return user;
                }
            }
            return new UserBean();
        }
    }

    public UserBean getSelf() {
        if (self != null)
            return self;
        else {
            return null;
        }
    }

    /**
     * Unlike getUser4Phone, this never returns null: an unknown uid yields a new bean that belongs
     * to no list, so changes made to it are lost.
     */
    public UserBean getUser(int uid) {
        synchronized (users) {
            for (UserBean user : users) {
                if (user.getUid() == uid) {
                    return user;
                }
            }
        }
        if (uid == ALL_USER_ID) {
            UserBean userAll = new UserBean();
            userAll.setUid(ALL_USER_ID);//实现所有人
            return userAll;
        }
        return new UserBean();
    }

    /**
     * Sums the four role maps; modifyForMaps keeps each uid in at most one map, and the everyone
     * entry is never mapped, so it is not counted.
     */
    public int getUserCount() {
        int count=0;
        for (Map.Entry<Integer, Map<Integer, UserBean>> entry : allUserMap.entrySet()) {
            count += entry.getValue().size();
        }
        return count;
    }

    public void setCurrentChatingId(Integer uid) {
        currentUserId = uid;
    }

    /**
     * Resolves through getUser, so a peer who has left gives a fresh bean rather than null.
     */
    public UserBean getCurrentChating() {
        return getUser(currentUserId);
    }

    public void checkCache(){
        if(userCache.size() > 0){
            for(Map.Entry<Integer, UserBean> entry : userCache.entrySet()){
                // Each cached bean is posted as an add; clearing afterwards ensures none is posted
                // twice.
                handler.sendMessage(handler.obtainMessage(ACTION_USER_ADD, entry.getValue()));
            }
        }
        userCache.clear();
    }

    /**
     * The uid first leaves every role map, so it is counted once; actions 0 and 2 then put the
     * bean into the map for its role. Roles outside 1 to 3 go to othersMap.
     */
    private UserBean modifyForMaps(int action, int uid, String name, int role) {
        // The maps hold new beans carrying only uid, name and role, not the list objects, so mic
        // and video state are not reflected there.
        UserBean user = converUserBean(uid, name, role);
        for (Map<Integer, UserBean> map : allUserMap.values()) {
            map.remove(uid);
        }
        if (ACTION_USER_ADD == action || ACTION_USER_MODIFY == action ) {
            if(role == ROLE_HOST){
                hostMap.put(user.getUid(), user);
            }else if(role == ROLE_SPEAKER){
                speakerMap.put(user.getUid(), user);
            }else if(role == ROLE_SELF){
                selfMap.put(user.getUid(), user);
            }else{
                othersMap.put(user.getUid(), user);
            }
        }
        return user;
    }

    private UserBean converUserBean(int uid, String name, int role) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setUsername(name);
        user.setRole(role);
        return user;
    }


    @Override
    public void onChangeAudioState(int userID, boolean isHaveDev,boolean isOpenDev) {
        // getUser never returns null; for an unknown uid it gives a fresh bean whose uid matches
        // nothing in the loop, so nothing is posted.
        UserBean user = getUser(userID);
        if(null != user){
            Iterator<UserBean>  iterator = users.iterator();
            while (iterator.hasNext()) {
                UserBean u = iterator.next();
                if(u.getUid() == user.getUid()){ // 列表中有用户
                    // user is the list entry itself when the uid is present, so setting it updates
                    // the roster.
                    user.setHaveMic(isHaveDev);
                    user.setAudioOpen(isOpenDev);
                    if(handler != null){
                        Message msg=new Message();
                        // what 2 carries the uid in arg1 and the open state as 1 or 0 in arg2; the
                        // video callbacks post the same code with no arguments.
                        msg.what = 2;
                        msg.arg1 = u.getUid();
                        msg.arg2 = isOpenDev ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onChangeVideoState(int uid,boolean isOpen) {
        Iterator<UserBean>  iterator = users.iterator();
        while (iterator.hasNext()) {
            UserBean u = iterator.next();
            if(u.getUid() == uid){ // 列表中有用户
                // Every list entry with the uid is updated, and one empty message 2 is posted per
                // match.
                if(isOpen){
                    u.setVideoOpen(true);
                }else{
                    u.setVideoOpen(false);
                }
                if(handler != null){
                    handler.sendEmptyMessage(2);
                }
            }
        }

    }


    @Override
    public void isHaveVideo(int uid, boolean isRemove) {
        Iterator<UserBean>  iterator = users.iterator();
        while (iterator.hasNext()) {
            UserBean u = iterator.next();
            if(u.getUid() == uid){ // 列表中有用户
                // isRemove true clears the has-video flag, false sets it.
                if(!isRemove){
                    u.setHaveVideo(true);
                }else{
                    u.setHaveVideo(false);
                }
                if(handler != null){
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public void onChangeUserRole(int uid, int newRole) {
        UserBean user = getUser(uid);
        // A role change is ignored until self has been set by our own add; for an unknown uid the
        // role lands on a throwaway bean but ROLEUPDATE is still posted.
        if (user != null && self != null) {
            // Set before the privilege calls below: for our own uid this bean is self, so the host
            // check inside onUpdateUserPriviledge sees the new role.
            user.setRole(newRole);
            if(uid == self.getUid()){
                isHostOrSpeaker = newRole == ROLE_HOST || newRole == ROLE_SPEAKER;
                if(handler !=null) {
                    Message msg = new Message();
                    msg.what = CHANGE_ROLE;
                    msg.arg1 = uid;
                    msg.arg2 = newRole;
                    handler.sendMessage(msg);
                }
                // Host and speaker both get the same five privileges; video preview and file
                // rights are left as they were.
                if(newRole == ROLE_HOST) {
                    isHost =true;
                    // These calls overwrite the stored flags with true, so a later drop to a plain
                    // role reapplies true unless newer updates arrived meanwhile.
                    onUpdateUserPriviledge(DOCSHARE_PRIVILIGE, true);
                    onUpdateUserPriviledge(ANNOTATION_PRIVILIGE, true);
                    onUpdateUserPriviledge(PUBLIC_CHAT_PRIVILIGE, true);
                    onUpdateUserPriviledge(PRIVATE_CHAT_PRIVILIGE, true);
                    onUpdateUserPriviledge(AUDIO_PRIVILIGE, true);
                } else if(newRole == ROLE_SPEAKER) {
                    onUpdateUserPriviledge(DOCSHARE_PRIVILIGE, true);
                    onUpdateUserPriviledge(ANNOTATION_PRIVILIGE, true);
                    onUpdateUserPriviledge(PUBLIC_CHAT_PRIVILIGE, true);
                    onUpdateUserPriviledge(PRIVATE_CHAT_PRIVILIGE, true);
                    onUpdateUserPriviledge(AUDIO_PRIVILIGE, true);
                    isHost =false;
                }else{
                    // Back to a plain role, the privilege flags last stored for chat, annotation,
                    // document sharing, audio and video preview are reapplied instead of being granted.
                    onUpdateUserPriviledge(PRIVATE_CHAT_PRIVILIGE, isPrivateChatPriviledge);
                    onUpdateUserPriviledge(ANNOTATION_PRIVILIGE, isAnnotationPriviledge);
                    onUpdateUserPriviledge(DOCSHARE_PRIVILIGE, isDocSharePriviledge);
                    onUpdateUserPriviledge(AUDIO_PRIVILIGE, isAudioPriviledge);
                    onUpdateUserPriviledge(VIDEO_PRIVILIGE, isVideoPreviewPriviledge);
                    isHost =false;
                }
            }
            // Re-sorted for every uid, since the comparator may order by role.
            Collections.sort(users, new UserBean());
            if(handler != null){
                handler.sendMessage(handler.obtainMessage(ROLEUPDATE, Integer.valueOf(uid)));
            }
        }
    }

    @Override
    public void onUpdateUserPriviledge(int type,boolean state) {
        // Each case stores the resolved flag and forwards it; while our role is ROLE_HOST the
        // incoming state is ignored and true is used. getSelf() must be non-null, and the factory
        // must return the concrete impl types cast to below.
        switch (type) {
            case PUBLIC_CHAT_PRIVILIGE: //公聊权限更新
                if(getSelf().getRole() == ROLE_HOST){
                    // Public chat keeps no flag of its own here; onEnablePublicChat stores it only
                    // when a handler exists.
                    onEnablePublicChat(true);
                }else{
                    onEnablePublicChat(state);
                }
                break;
            case PRIVATE_CHAT_PRIVILIGE: //私聊权限更新
                if(getSelf().getRole() == ROLE_HOST){
                    isPrivateChatPriviledge = true;
                    onEnablePrivateChat(true);
                }else{
                    isPrivateChatPriviledge = state;
                    onEnablePrivateChat(state);
                }
                break;
            case AUDIO_PRIVILIGE: //音频权限更新
                if(getSelf().getRole() == ROLE_HOST){
                    isAudioPriviledge = true;
                    ((AudioCommonImpl)commonFactory.getAudioCommon()).setMICWork(true);
                }else{
                    isAudioPriviledge = state;
                    ((AudioCommonImpl)commonFactory.getAudioCommon()).setMICWork(state);
                }
                break;
            case VIDEO_PRIVILIGE: //视频预览权限更新
                if(getSelf().getRole() == ROLE_HOST){
                    isVideoPreviewPriviledge = true;
                    ((VideoCommonImpl)commonFactory.getVideoCommon()).onEnablePreview(true);
                }else{
                    isVideoPreviewPriviledge = state;
                    ((VideoCommonImpl)commonFactory.getVideoCommon()).onEnablePreview(state);
                }
                break;
            case ANNOTATION_PRIVILIGE: //批注权限更新
                if(getSelf().getRole() == ROLE_HOST){
                    isAnnotationPriviledge = true;
                    ((DocCommonImpl)commonFactory.getDocCommon()).onEnableAnnotation(true);
                }else{
                    isAnnotationPriviledge = state;
                    ((DocCommonImpl)commonFactory.getDocCommon()).onEnableAnnotation(state);
                }
                break;
            case DOCSHARE_PRIVILIGE: //文档共享权限更新
                if(getSelf().getRole() == ROLE_HOST){
                    isDocSharePriviledge = true;
                    ((DocCommonImpl)commonFactory.getDocCommon()).onEnableShareDoc(true);
                }else{
                    isDocSharePriviledge = state;
                    ((DocCommonImpl)commonFactory.getDocCommon()).onEnableShareDoc(state);
                }
                ((VideoCommonImpl)commonFactory.getVideoCommon()).onEnableShareDoc(isDocSharePriviledge);
                break;
            case FILEUP_PRIVILIGE: //文件上传权限更新
            {
                if (getSelf().getRole() == ROLE_HOST) {
                    isFileUpPriviledge = true;
                    // When no file component exists, the flag is still stored, so
                    // isFileUpPriviledge may differ from what the component last received.
                    if (null != commonFactory.getFileCommon()) {
                        commonFactory.getFileCommon().setFileUpPriviledge(true);
                    }
                } else {
                    isFileUpPriviledge = state;
                    if (null != commonFactory.getFileCommon()) {
                        commonFactory.getFileCommon().setFileUpPriviledge(state);
                    }
                }
            }
            break;
            case FILEDOWN_PRIVILIGE: //文件下载权限更新
            {
                if (getSelf().getRole() == ROLE_HOST) {
                    isFileDownPriviledge = true;
                    if (null != commonFactory.getFileCommon()) {
                        commonFactory.getFileCommon().setFileDownPriviledge(true);
                    }
                } else {
                    isFileDownPriviledge = state;
                    if (null != commonFactory.getFileCommon()) {
                        commonFactory.getFileCommon().setFileDownPriviledge(state);
                    }
                }
            }
            break;
            // Unknown privilege types are ignored without storing anything.
            default:
                break;
        }
    }

    public void onEnablePrivateChat(boolean state){
        Log.d("InfowareLab.SDK", "UserCommonImpl.onEnablePrivateChat = " + state);
        // With no handler attached, neither a message is posted nor the flag changed, so
        // getPrivateChatPriviledge keeps its old value.
        if(handler != null){
            if(state){
                handler.sendEmptyMessage(CHAT_PRIVATE_ON);
            }else{
                handler.sendEmptyMessage(CHAT_PRIVATE_OFF);
            }
            privateChatPriviledge = state;
        }
    }

    public void onEnablePublicChat(boolean state){
        Log.d("InfowareLab.SDK", "UserCommonImpl.onEnablePublicChat = " + state);
        // Same handler-gated rule as private chat: no handler means no message and no flag change.
        if(handler != null){
            if(state){
                handler.sendEmptyMessage(CHAT_PUBLIC_ON);
            }else{
                handler.sendEmptyMessage(CHAT_PUBLIC_OFF);
            }
            publicChatPriviledge = state;
        }
    }

    public Map<Integer, ArrayList<MessageBean>> getMessageMap() {
        // Returns the live map, so callers' changes affect stored history; setMessageMap swaps the
        // map used by every chat method.
        return messageMap;
    }

    public void setMessageMap(Map<Integer, ArrayList<MessageBean>> messageMap) {
        this.messageMap = messageMap;
    }

    private void addUser(UserBean user){
        // Appends without sorting, unlike the roster-update path.
        users.add(user);
    }

    private void modifyUser(UserBean user){
        for (UserBean modifyUser : users) {
            if(modifyUser.getUid() == user.getUid()){
                modifyUser = user;
                break;
            }
        }
    }

    /**
     * Removes the first entry with the uid and returns its position before removal, or -1 when
     * none matches; the list is re-sorted after a removal.
     */
    private int removeUser(UserBean user){
        int index = -1;
        for(int i = 0; i < users.size(); i ++){
            UserBean u = users.get(i);
            if(u.getUid() == user.getUid()){
                users.remove(u);
                index = i;
                Collections.sort(users, new UserBean());
                break;
            }
        }
        return index;
    }

    /**
     * Both list getters copy under the list lock, so iterating the copy is safe while updates
     * continue, but the beans are shared with the roster.
     */
    public LinkedList<UserBean>  getUserArrayList(){
        LinkedList<UserBean> list = new LinkedList<UserBean>();
        synchronized (users) {
            for(UserBean u : users){
                list.add(u);
            }
        }
        return list;
    }

    public List<UserBean> getUsersList() {
        List<UserBean>  list = new ArrayList<UserBean>();
        synchronized (users) {
            for(UserBean u : users){
                list.add(u);
            }
        }
        return list;
    }

    public void cleanUserList() {
        // Until a new handler is set, later callbacks update state without posting anything.
        handler = null;
        publicChatPriviledge=false;
        privateChatPriviledge=false;
        // self, isHost, the stored privilege flags, userCache and currentUserId are not reset
        // here.
        users.clear();
        // Role maps and chat history are emptied, then the everyone entry is put back so the list
        // again starts with it.
        clearMap();
        addUserAll();
    }

    private void addUserAll(){
        UserBean userAll = new UserBean();
        userAll.setUid(ALL_USER_ID);//实现所有人
        // The role value is used as given.
        userAll.setRole(6);
        users.add(userAll);
    }

    private void clearMap(){
        hostMap.clear();
        speakerMap.clear();
        selfMap.clear();
        othersMap.clear();
        messageMap.clear();
        messageCount = 0;
    }

    /**
     * Returns the list entry itself, or null when the uid is absent.
     */
    public UserBean getUser4Phone(int uid) {
        synchronized (users) {
            for(UserBean u : users){
                if(u.getUid() == uid){
                    return u;
                }
            }
        }
        return null;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    @Override
    public int getOwnID(){
        // Each call asks ConfCtrlService, so the id reflects the current session rather than a
        // cached value.
        return ConfCtrlService.getInstance().getSelfID();
    }

    @Override
    public void setUser2Host(int uid){
        // Only sends the request; local role state changes later through onChangeUserRole.
        ConfCtrlService.getInstance().userRole2Host(uid);
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean isVideoPreviewPriviledge() {
        return isVideoPreviewPriviledge;
    }
    public void setUserName(int uid, String name){
        ConfCtrlService.getInstance().setUserName(uid, name);
    }

    public void kickUser(int uid){
        ConfCtrlService.getInstance().kickUser(uid);
    }

    /**
     * Counts entries with a positive uid that are not DVR devices and are not us; getOwnID is
     * queried once per entry.
     */
    public int existRemoteUsers(){
        int count = 0;
        synchronized (users) {
            for(UserBean u : users){
                if(u.getUid() > 0 && DEVICE_DVR != u.getDevice()){
                    if(u.getUid() != getOwnID()){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public String getMyUserName(){
        // Requires self to be set by our own add first.
        return self.getUsername();
    }
    public void setMaxChannelCount(int channelCount){
        maxChannelCount = channelCount;
    }
    public void setMaxUserCount(int userCount){
        maxUserCount = userCount;
    }
}
