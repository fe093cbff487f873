/*
 * Holds one conference's details for listing and display, filled either through setters or from
 * JSON returned for a list entry or a detail view. Identity rests on id alone: equals and hashCode
 * use nothing else, so two beans with the same id collide in sets and maps even when other fields
 * differ. Natural ordering compares startDate newest first. No factory here fills startDate, so it
 * must be set before sorting. The JSON factories copy only string fields, converting NeedLogin to
 * an int.
 */
package com.prirozo.conference.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceBean implements Comparable<ConferenceBean>{

  public static final String SCHEDULED = "0";
  public static final String INSTANT = "1";
  public static final String FIXED = "2";
  public static final String REPEATED = "3";

  /**
   * The type defaults to "meeting" and is shown first by toString.
   */
  private  String type="meeting";

  private String id;
  private String name;
  private String confPassword;

  /**
   * The start and end strings default to empty rather than null, so string methods can be called
   * on a fresh bean.
   */
  private String startTime="";
  private String endTime="";
  
  /**
   * The Date fields stay null unless set through setters; compareTo dereferences startDate on both
   * beans.
   */
  private Date startDate;
  private Date endDate;
  
  private String status;
  private String confType;
  private String hostName;
  private String creatorName;
  private String hostDisplayName;
  private String hostID;
  private String hostPwd;
  private String creatorID;
  private String attendeeJoinUrl;
  private boolean mine;
  
  private String emails="";
  private String duration="";

  /**
   * The JSON factories set this to 1 only when NeedLogin is exactly "1", and to 0 otherwise.
   */
  private int needLogin;
  
//  0 ，不需要主持人入会就可开始会议  1：需要主持人入会才可开始会议
  private int needStartConf;
  
  private int hvtype;
  
  private int jvtype;
  
  private boolean autoJoinType;
  
  private int conferencePattern;
  
  private String viewUrl;
  
  /**
   * fromType starts at 1, while the other int fields start at 0.
   */
  private int fromType = 1;

  public int getNeedLogin() {
	return needLogin;
}

public void setNeedLogin(int needLogin) {
	this.needLogin = needLogin;
}

public int getNeedStartConf() {
	return needStartConf;
}

public void setNeedStartConf(int needStartConf) {
	this.needStartConf = needStartConf;
}

public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfPassword() {
		return confPassword;
	}

	public void setConfPassword(String confPassword) {
		this.confPassword = confPassword;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getConfType() {
		return confType;
	}

	public void setConfType(String confType) {
		this.confType = confType;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getHostDisplayName() {
		return hostDisplayName;
	}

	public void setHostDisplayName(String hostDisplayName) {
		this.hostDisplayName = hostDisplayName;
	}

	public String getHostID() {
		return hostID;
	}

	public void setHostID(String hostID) {
		this.hostID = hostID;
	}

	public String getHostPwd() {
		return hostPwd;
	}

	public void setHostPwd(String hostPwd) {
		this.hostPwd = hostPwd;
	}

	public String getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public String getAttendeeJoinUrl() {
		return attendeeJoinUrl;
	}

	public void setAttendeeJoinUrl(String attendeeJoinUrl) {
		this.attendeeJoinUrl = attendeeJoinUrl;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	@Override
	public int hashCode() {
		// The hash depends only on id, matching equals. A null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConferenceBean other = (ConferenceBean) obj;
		// Two beans whose ids are both null count as equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int compareTo(ConferenceBean another) {
		// A null argument returns 1, placing this bean after null.
		if (null == another) {
			return 1;
		}
		// Operands are reversed for descending order. If this bean starts later, another's date
		// compares lower, the result is negative, and this bean sorts first.
		return another.getStartDate().compareTo(getStartDate());
	}

	public static ConferenceBean fromJson(JSONObject json) {
		if (json == null){
			return null;
		}
		ConferenceBean conferenceBean = new ConferenceBean();

		// With org.json, optString returns an empty string for a missing key. A missing or empty
		// ConfID therefore makes this factory return null, which callers must handle.
		String id = json.optString("ConfID"); 
		if(id == null || id.equals("")){
			return null;
		}

		// A list entry supplies only these five fields; everything else keeps its default.
		String confName = json.optString("ConfName");
		String hostName = json.optString("HostName");
		String confType = json.optString("ConfType");
		String startTime = json.optString("StartTime");
		String confStatus= json.optString("ConfStatus");

		conferenceBean.setId(id);
		conferenceBean.setName(confName);
		conferenceBean.setHostName(hostName);
		conferenceBean.setConfType(confType);
		conferenceBean.setStartTime(startTime);
		conferenceBean.setStatus(confStatus);

		return conferenceBean;
	}
	
	/**
	 * Reads the fuller detail record, including passwords, host and creator ids, and NeedLogin. A
	 * missing or empty ConfID returns null, as in fromJson.
	 */
	public static ConferenceBean fromJsonDetail(JSONObject json){
		if (json == null){
			return null;
		}
		ConferenceBean conferenceBean = new ConferenceBean();
		
		String id = json.optString("ConfID"); 
		if(id == null || id.equals("")){
			return null;
		}
		
		String confName = json.optString("ConfName");
		String confPassword = json.optString("ConfPassword");
		String hostName = json.optString("HostName");
		String hostID = json.optString("HostID");
		String creatorID = json.optString("CreatorID");
		String hostDisplayName = json.optString("HostDisplayName");
		String creatorName = json.optString("CreatorName");
		String hostPassword = json.optString("HostPassword");
		String confType = json.optString("ConfType");
		String startTime = json.optString("StartTime");
		String confStatus= json.optString("ConfStatus");
		String needLogin= json.optString("NeedLogin");

		conferenceBean.setId(id);
		conferenceBean.setName(confName);
		conferenceBean.setConfPassword(confPassword);
		conferenceBean.setHostName(hostName);
		conferenceBean.setHostID(hostID);
		conferenceBean.setCreatorID(creatorID);
		conferenceBean.setHostDisplayName(hostDisplayName);
		conferenceBean.setCreatorName(creatorName);
		conferenceBean.setHostPwd(hostPassword);
		conferenceBean.setConfType(confType);
		conferenceBean.setStartTime(startTime);
		conferenceBean.setStatus(confStatus);
		// "1" maps to 1. Any other text, including the empty string from a missing key, maps to 0.
		conferenceBean.setNeedLogin(needLogin.equals("1") ? 1 : 0);
		
		return conferenceBean;
	}
	
	/**
	 * This string variant differs from the JSONObject one. Null input still gives null, but a
	 * missing id or unparsable text returns a bean with a null id instead of null, and the
	 * JSONException is printed and swallowed. Callers should check getId().
	 */
	public static ConferenceBean fromJsonDetail(String jsonS){
		if (jsonS == null){
			return null;
		}
		ConferenceBean conferenceBean = new ConferenceBean();
		try {
			JSONObject json = new JSONObject(jsonS);
			String id = json.optString("ConfID");
			// without an id the empty bean is returned
			if(id != null && !id.equals("")){

				String confName = json.optString("ConfName");
				String confPassword = json.optString("ConfPassword");
				String hostName = json.optString("HostName");
				String hostID = json.optString("HostID");
				String creatorID = json.optString("CreatorID");
				String hostDisplayName = json.optString("HostDisplayName");
				String creatorName = json.optString("CreatorName");
				String hostPassword = json.optString("HostPassword");
				String confType = json.optString("ConfType");
				String startTime = json.optString("StartTime");
				String confStatus= json.optString("ConfStatus");
				String needLogin= json.optString("NeedLogin");

				conferenceBean.setId(id);
				conferenceBean.setName(confName);
				conferenceBean.setConfPassword(confPassword);
				conferenceBean.setHostName(hostName);
				conferenceBean.setHostID(hostID);
				conferenceBean.setCreatorID(creatorID);
				conferenceBean.setHostDisplayName(hostDisplayName);
				conferenceBean.setCreatorName(creatorName);
				conferenceBean.setHostPwd(hostPassword);
				conferenceBean.setConfType(confType);
				conferenceBean.setStartTime(startTime);
				conferenceBean.setStatus(confStatus);
				conferenceBean.setNeedLogin(needLogin.equals("1") ? 1 : 0);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return conferenceBean;
	}

	@Override
	public String toString() {
		// The output omits endTime, endDate, hvtype, jvtype, autoJoinType, conferencePattern,
		// viewUrl and fromType.
		return "ConferenceBean [type=" + type + ", id=" + id + ", name="
				+ name + ", confPassword=" + confPassword + ", startTime="
				+ startTime + ", startDate=" + startDate + ", status=" + status
				+ ", confType=" + confType + ", hostName=" + hostName
				+ ", creatorName=" + creatorName + ", hostDisplayName="
				+ hostDisplayName + ", hostID=" + hostID + ", hostPwd="
				+ hostPwd + ", creatorID=" + creatorID + ", attendeeJoinUrl="
				+ attendeeJoinUrl + ", mine=" + mine + ", emails=" + emails
				+ ", duration=" + duration + ", needLogin=" + needLogin
				+ ", needStartConf=" + needStartConf + "]";
	}

	public int getHvtype() {
		return hvtype;
	}

	public void setHvtype(int hvtype) {
		this.hvtype = hvtype;
	}

	public int getJvtype() {
		return jvtype;
	}

	public void setJvtype(int jvtype) {
		this.jvtype = jvtype;
	}

	public boolean isAutoJoinType() {
		return autoJoinType;
	}

	public void setAutoJoinType(boolean autoJoinType) {
		this.autoJoinType = autoJoinType;
	}

	public int getConferencePattern() {
		return conferencePattern;
	}

	public void setConferencePattern(int conferencePattern) {
		this.conferencePattern = conferencePattern;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewurl) {
		this.viewUrl = viewurl;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
}
