/*
 * Talks to a conference server over HTTP, building remote-servlet URLs from the static Site_URL
 * and turning the XML replies (one reply is JSON) into beans: site info, join configuration, login
 * results, conference and recording lists, contacts, organisation nodes and live-stream addresses.
 * Static fields hold state shared by every call: site name and id, the live-server flag, the
 * server clock offset, the current conference id, and the static response and url fields that
 * requests write and parsers then read. Many methods start a worker thread for the request and
 * join it before parsing, so the caller still blocks until the reply arrives. Call order matters:
 * getSiteName fills SiteId and HAS_LIVE_SERVER, getConfUrl must fill url before setConfList reads
 * it, and startConf or terminateRegist must store startConfResponse before getConfig is called
 * with isMasterByAndroid true.
 */
package com.prirozo.conference.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.ConferenceOrg;
import com.prirozo.conference.domain.ConfigBean;
import com.prirozo.conference.domain.ContactBean;
import com.prirozo.conference.domain.LiveServiceBean;
import com.prirozo.conference.domain.LoginBean;
import com.prirozo.conference.domain.OrgUserBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.MD5Util;
import com.prirozo.conference.util.NetUtil;
import com.prirozo.conference.util.StringCrypUtil;
import com.prirozo.conference.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Combines per-instance state (the parsed ConfigBean and a conference bean) with static request
 * helpers. Most work happens in static methods, and loginBean is static too, so all instances
 * share it.
 */
public class Config implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Base address that every request URL starts with. It is empty until a caller assigns it, and
	 * nothing here checks it before building a URL.
	 */
	public static String Site_URL = "";
	/**
	 * Used both as the servlet path segment in getConfUrl ("/meeting/remoteServlet" or
	 * "/live/remoteServlet") and as the type stored on each parsed ConferenceBean.
	 */
	public static final String MEETING = "meeting";
	public static final String LIVE = "live";

	/**
	 * Element names matched in each conference entry by getConferenceBeanFromConferenceNode;
	 * getConfInfoByElement reuses several of them.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PASSWORD = "confPassword";
	public static final String START_TIME = "startTime";
	public static final String STATUS = "status";
	public static final String CONF_TYPE = "confType";
	public static final String HOST_NAME = "hostName";
	public static final String HOST_ID = "hostID";
	public static final String CREATOR_ID = "creatorID";
	public static final String CREATOR_NAME = "creatorName";
	public static final String ATTENDEE_JOIN_URL = "attendeeJoinUrl";
	public static final String NEED_LOGIN = "needLogin";
	public static final String DURATION = "duration";
	public static final String HVTYPE = "hvtype";
	public static final String JVTYPE = "jvtype";
	public static final String AUTOJOINTYPE = "autoJoinType";
	public static final String CONFERENCEPATTERN = "conferencePattern";
	public static final String FROMTYPE = "fromType";
	
	/**
	 * Element names inside the recording-file entries that
	 * getHistoryConferenceBeanFromConferenceNode reads.
	 */
	public static final String H_SELF_ID = "confId";
	public static final String H_ID = "confKey";
	public static final String H_NAME = "name";
	public static final String H_START_TIME = "startTime";
	public static final String H_END_TIME = "endTime";
	public static final String H_STATUS = "transcodeState";
	public static final String H_VTIMES = "vtimes";
	public static final String H_VIEW_URL = "viewUrl";
	
	/**
	 * Sent as siteName on several requests. getConfigParam, getConfUrl and getShortUrl substitute
	 * "mobile" when it is empty, and getRecentContacts reloads it from preferences when empty.
	 */
	public static String SiteName = "box";
	/**
	 * Filled by getSiteName ("0" when the reply has no siteId element). createAttendees reloads it
	 * from preferences when it is still empty.
	 */
	public static String SiteId = "";
	public static String BackURL = "";
	/**
	 * Set only by getSiteName, and only when the reply contains a liveServer element; otherwise it
	 * keeps its previous value. When true, the list methods make a second request for live
	 * conferences.
	 */
	public static boolean HAS_LIVE_SERVER = false;
	
	/** 服务器时间与本地系统时间差值，毫秒值 */
	private static long mTimeGap = 0;
	
	/**
	 * Join configuration last parsed for this instance. The string constructor, resetConfigBean,
	 * validateUser and getConfigString(…, true) replace it; the no-arg constructor leaves it null.
	 */
	private ConfigBean configBean;
	private ConferenceBean myConferenceBean;
	/**
	 * Static, so it is shared across instances even though instance methods assign it. getConfUrl
	 * reads its uid, and getLiveServiceInfo reads its credentials, so getLiveServiceInfo needs it
	 * set beforehand.
	 */
	private static LoginBean loginBean;
	
	private boolean joined = false;
	private boolean entered = false;

	public static final int PROGRESSCONFS = 1;
	public static final int CONFS = 0;
	
	private static final int NO_CONFERENCE = 1002;
	public static final String TAG = Config.class.getSimpleName();
	/**
	 * 記录进入会议的参数信息
	 */
	public static String tag = "confParams";
	
	/**
	 * Body of the most recent HTTP reply. Worker threads write it, and the starting method reads
	 * it after join(). Every request method reuses it, so its value is only meaningful right after
	 * the call that set it.
	 */
	private static String response = null;
	/**
	 * Holds the last non-empty startConf reply or the last terminateRegist reply. getConfig parses
	 * it when isMasterByAndroid is true, and getConfigString returns it.
	 */
	public static String startConfResponse;
	/**
	 * Shared URL buffer. getConfigParam, getConfUrl, getShortUrl and getShortUrlByToken replace
	 * it, and the worker threads of getConfigParam and setConfList read it.
	 */
	private static StringBuilder url = null;
	int i = Integer.MAX_VALUE;
	
	/** 
	* 重新设置无会议信息的会议配置bean. 
	* @param loginBean 
	* @return void 
	*/
	public void resetConfigBean(LoginBean loginBean) {
		// Writes the static field, so the new login also applies to every other Config instance
		// and to the static helpers.
		this.loginBean = loginBean;
		// Runs a fresh joinConf request (isMasterByAndroid false) and stores the parsed result.
		// This also updates confId, url, response and tag as side effects.
		configBean = getConfig(loginBean, false);
	}

	/**
	 * 记录用户当前进入的会议ID
	 * */
	public static String confId = null;

	/**
	 * Leaves configBean null until resetConfigBean, validateUser or setConfigBean supplies one.
	 */
	public Config() {

	}

	public Config(String xml) {
		// Parses given join-configuration XML directly without any request. Parse errors end up
		// only as the bean's error message.
		configBean = getConfig(xml);
	}

	/**
	 * 获取服务器时间.毫秒值
	 */
	public static long currentTimeMillis() {
		// With a gap of 5000 ms set by setTimeGap and a local time t, this returns t + 5000. A
		// negative gap moves the result earlier.
		return System.currentTimeMillis() + mTimeGap;
	}
	
	/** 
	* 获取站点名称，同时更新SiteId与HAS_LIVE_SERVER
	* @param url
	* @return String 
	*/
	public static String getSiteName(String url) {
		// The query "?from=ET" is appended directly, so the url passed in must not already carry a
		// query string.
		StringBuffer m_url = new StringBuffer(url + "?from=ET");
		String siteName = "";
		try {
			String response = NetUtil.doGet(m_url.toString());
			// An empty or null reply returns "" and leaves SiteId and HAS_LIVE_SERVER untouched.
			if (response == null || response.equals("")) {
				return siteName;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(response)));

			Element root = doc.getDocumentElement();
			if (root != null) {
				// Takes the first return and siteName elements found anywhere below the root.
				Node ret = root.getElementsByTagName("return").item(0), name = root.getElementsByTagName("siteName").item(0);
				// Site fields change only when return is exactly "0" and siteName exists. Any
				// other reply returns "" with the statics unchanged.
				if (ret != null && "0".equals(ret.getTextContent()) && name != null) {
					siteName = name.getTextContent();
					if(root.getElementsByTagName("siteId").item(0)!=null){
						SiteId = root.getElementsByTagName("siteId").item(0).getTextContent();
					}else{
						// A successful reply without a siteId element sets SiteId to "0".
						SiteId = "0";
					}
					
					if(root.getElementsByTagName("liveServer").item(0) != null){
						String liveServer = root.getElementsByTagName("liveServer").item(0).getTextContent();
						// Only the exact text "1" turns live support on. Any other text turns it
						// off. A missing element leaves the flag unchanged.
						if(liveServer.equals("1")){
							HAS_LIVE_SERVER = true;
						}else{
							HAS_LIVE_SERVER = false;
						}
					}
				}
			} else {
				// Returns null here, which is different from the "" returned for an empty or
				// unsuccessful reply.
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return siteName;

	}
	
	public static void setTimeGap(long timeGap) {
		mTimeGap = timeGap;
	}

	/**
	 * Sends no request of its own. It parses the XML already in the shared response field and
	 * returns the text of the last serverName element. It returns null when there is none or when
	 * parsing fails, including when response is null.
	 */
	private String getOperator() {
		StringBuffer m_url = new StringBuffer(Config.Site_URL + "/meeting/remoteServlet?funcName=getServerInfoList&i18n=zh_cn&levels=2");
		String text = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			NodeList serverName = root.getElementsByTagName("serverName");
			// Only the final index matches the check, so text ends up holding the last serverName,
			// never an earlier one.
			for (int i = 0; i < serverName.getLength(); i++) {
				if (i == serverName.getLength() - 1) {
					Node node = serverName.item(i);
					text = node.getTextContent();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 获取配置参数
	 * @param loginBean
	 * @param isMasterByAndroid
	 * @return
	 */
	public ConfigBean getConfig(LoginBean loginBean, boolean isMasterByAndroid) {
		// Returns a bean even on failure. Its error code then carries one of the ConferenceCommon
		// codes and its error message carries the exception text.
		ConfigBean configBean = new ConfigBean();
		String response = "";
		// When true, the XML saved by startConf or terminateRegist is parsed and no request is
		// made. When false, a new joinConf request is sent using the login's type.
		if (isMasterByAndroid)
			response = startConfResponse;
		else {
			response = getConfigParam(loginBean, loginBean.getType());

			// Keeps the raw join reply so getTag can hand it out later.
			tag = response;
		}
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder;
			dombuilder = domfac.newDocumentBuilder();

			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));

			Element root = doc.getDocumentElement();
			// Only direct children of the root are examined: return supplies the error code,
			// message/ps supplies key-value parameters, and ErrorMessage supplies the message.
			// Other children are ignored.
			NodeList nl = root.getChildNodes();
			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);

					if ("return".equals(node.getNodeName())) {
						// An empty return element has no first child. The resulting
						// NullPointerException lands in the generic catch and yields HTTP_ERROR.
						String resultCode = node.getFirstChild().getNodeValue();
						configBean.setErrorCode(resultCode);
					}
					else if ("message".equals(node.getNodeName())) {
						NodeList messageNL = node.getChildNodes();
						for (int j = 0; j < messageNL.getLength(); j++) {
							Node messageNode = messageNL.item(j);
							if ("ps".equals(messageNode.getNodeName())) {
								// Each child of ps is read as a pair. Its first child's text is
								// the key, and its second child's text is the value only when
								// exactly two children exist.
								NodeList psNL = messageNode.getChildNodes();
								for (int k = 0; k < psNL.getLength(); k++) {
									Node paramNode = psNL.item(k);

									NodeList paramNL = paramNode.getChildNodes();
									String key = "";
									String value = "";
									// A parameter whose key element is empty is skipped entirely,
									// so it never reaches setConfigProp.
									if (paramNL.item(0).hasChildNodes()) {
										key = paramNL.item(0).getFirstChild().getNodeValue();
										// With one child, or more than two, the value becomes "".
										// An empty second child also gives "".
										if (paramNL.getLength() == 2) {
											if (paramNL.item(1).hasChildNodes()) {
												value = paramNL.item(1).getFirstChild().getNodeValue();
											} else {
												value = "";
											}
										} else {
											value = "";
										}

										// The key is lowercased before matching, so "MeetingNo"
										// and "meetingno" reach the same branch of setConfigProp.
										setConfigProp(configBean, key.toLowerCase(), value);
									}
								}
							}
						}

					}
					else if ("ErrorMessage".equals(node.getNodeName())) {
						configBean.setErrorMessage(node.getFirstChild().getNodeValue());
					}
				}
			}

		} catch (SAXParseException e) {
			configBean.setErrorCode(ConferenceCommon.HOSt_ERROR);
			configBean.setErrorMessage(e.getMessage());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			if (!StringUtil.isIP(Site_URL) && e.getMessage().toLowerCase().contains("host")) {
				configBean.setErrorCode(ConferenceCommon.HOSt_ERROR);
			} else {
				configBean.setErrorCode(ConferenceCommon.SPELL_ERROR);
			}
			configBean.setErrorMessage(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			configBean.setErrorCode(ConferenceCommon.HTTP_ERROR);
			configBean.setErrorMessage(e.getMessage());
			e.printStackTrace();
		}
		return configBean;
	}

	/**
	 * 获取配置参数
	 * @param loginBean
	 * @param type 是否直播 meeting 普通会议，live 直播会议
	 * @return
	 */
	public static String getConfigParam(LoginBean loginBean, String type) {
		// Records the requested conference globally. createAttendees later sends it as confKey.
		confId = loginBean.getConferenceId();
		// Writes the static url that the worker thread below reads. The thread is joined before
		// returning, so the value is still the one built here while the request runs.
		url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
		url.append("funcName=joinConf&");
		url.append("confId=").append(loginBean.getConferenceId()).append("&");
		if (loginBean.getUid()!=0) {
			url.append("userId="+loginBean.getUid()+"&");
		} else {
			url.append("userId=0&");
		}
		// The user name is URI-encoded. The password is appended as given.
		url.append("userName=").append(Uri.encode(loginBean.getUsername())).append("&");
		url.append("confPassword=").append(loginBean.getPassword()).append("&");
		url.append("os=ios&");
		// Falls back to "mobile" when no site name is known.
		if (Config.SiteName!=null&&!Config.SiteName.isEmpty())
			url.append("siteName="+Config.SiteName);
		else
			url.append("siteName=mobile");
		url.append("&userAreaCode=top");
		try {
			// The request runs on its own thread, but join() below blocks this caller until it
			// finishes. The log line masks the password value as "***".
			Thread requestThread = new Thread() {
				public void run() {
					try {
						Log.d(TAG, ">>>>>> getConfigParam URL: " + url.toString().replaceAll("confPassword=[^&]*", "confPassword=***"));
						response = NetUtil.doGet(url.toString());
						Log.d(TAG, ">>>>>> getConfigParam Response: " + response);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			requestThread.start();
			// If the wait is interrupted, the method returns whatever the shared response holds at
			// that moment.
			requestThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returns the shared field, which is null if no request has ever stored a reply.
		return response;
	}

	/**
	 * Returns the shared response as it stands, whatever request produced it. The loginBean
	 * argument is not read.
	 */
	public String getConfigString(LoginBean loginBean) {
		System.out.println("getConfigString 1");
		return response;
	}

	/**
	 * Only when isStartConf is true does it parse startConfResponse into configBean, set the chair
	 * name to the login's user name and return the raw XML. Otherwise it returns null and
	 * configBean is untouched.
	 */
	public String getConfigString(LoginBean loginBean, boolean isStartConf) {
		System.out.println("getConfigString 2");
		// 是否作为会议的主持人
		if (isStartConf) {
			configBean = getConfig(loginBean, true);
			configBean.setConfInfo_m_chairName(loginBean.getUsername());
			System.out.println(configBean.getConfInfo_m_chairName() + "++" + configBean.getConfInfo_m_hostKey());
			return startConfResponse;
		}
		return null;
	}

	/**
	 * Authenticates against /cas/auth2 and copies the fields of each cas:authenticationSuccess
	 * element into the static loginBean. It then loads the join configuration and returns that
	 * loginBean. It returns null when no success element is found or when any step throws.
	 */
	public LoginBean validateUser(UserBean userBean) {

		LoginBean result = null;
		// The bean is created once and reused, so fields set by an earlier login stay in place
		// unless this reply overwrites them.
		if (loginBean == null) {
			loginBean = new LoginBean();
		}

		// 密码含非字母数字字符时用POST提交，否则用GET
		if (!StringUtil.checkInput(userBean.getPassword(), "^[A-Za-z0-9]+$")) {

			StringBuilder url = new StringBuilder(Config.Site_URL + "/cas/auth2");
			// Each form field is passed to NetUtil.doPost as a ready-made "name=value" string.
			final String[] pStrings = new String[4];
			pStrings[0] = "site=" + SiteName;
			pStrings[1] = "service=" + "meeting";
			pStrings[2] = "userName=" + userBean.getUsername();
			pStrings[3] = "password=" + userBean.getPassword();
			try {

				Thread docThread = new Thread() {
					public void run() {
						try {
							response = NetUtil.doPost(url.toString(), pStrings);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				docThread.start();
				docThread.join();

				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();

				// If the request failed and response is null, the StringReader constructor throws.
				// The catch below then leaves result null.
				Document doc = dombuilder.parse(new InputSource(new StringReader(response)));

				Element root = doc.getDocumentElement();

				// The default DocumentBuilderFactory is not namespace-aware, so the tag is matched
				// by its literal qualified name, including the "cas:" prefix.
				NodeList elements = root.getElementsByTagName("cas:authenticationSuccess");

				if (elements.getLength() > 0) {
					for (int i = 0; i < elements.getLength(); i++) {
						Element element = (Element) elements.item(i);
						NodeList children = element.getChildNodes();
						for (int j = 0; j < children.getLength(); j++) {
							String tag = children.item(j).getNodeName();

							if ("cas:userid".equals(tag)) {
								// Integer.valueOf throws on a non-numeric id. The outer catch then
								// abandons the login and the method returns null.
								loginBean.setUid(Integer.valueOf(children.item(j).getFirstChild().getNodeValue()));
							} else if ("cas:userName".equals(tag)) {
								loginBean.setUsername(children.item(j).getFirstChild().getNodeValue());
							} else if ("cas:nickName".equals(tag)) {
								// An empty nickName or firstName element becomes "" rather than
								// leaving the previous value.
								if (null != children.item(j).getFirstChild() && null != children.item(j).getFirstChild().getNodeValue()) {
									loginBean.setNickname(children.item(j).getFirstChild().getNodeValue());
								} else {
									loginBean.setNickname("");
								}
							} else if ("cas:firstName".equals(tag)) {
								if (null != children.item(j).getFirstChild() && null != children.item(j).getFirstChild().getNodeValue()) {
									loginBean.setRealname(children.item(j).getFirstChild().getNodeValue());
								} else {
									loginBean.setRealname("");
								}

							} else if ("cas:roles".equals(tag)) {
								// An empty roles element clears the create-conference role to
								// null.
								if (children.item(j).getFirstChild() != null) {
									loginBean.setCreateConfRole(children.item(j).getFirstChild().getNodeValue());
								} else {
									loginBean.setCreateConfRole(null);
								}
							}

						}
					}
					// Runs only after the bean is filled, because the joinConf request reads its
					// uid, user name, password, conference id and type.
					configBean = getConfig(loginBean, false);
					// result is set only when at least one success element exists. An
					// authentication failure reply therefore returns null.
					result = loginBean;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// Reached only for letters-and-digits passwords, so appending the password unencoded
			// keeps the query intact. The user name is still URI-encoded.
			StringBuilder url = new StringBuilder(Config.Site_URL + "/cas/auth2?");
			url.append("site=").append(SiteName).append("&");
			url.append("service=").append("meeting").append("&");
			url.append("userName=").append(Uri.encode(userBean.getUsername())).append("&");
			url.append("password=").append(userBean.getPassword());
			// The logged URL has the password value replaced by "***".
			Log.i("config", "config" + url.toString().replaceAll("password=[^&]*", "password=***"));
			try {
				Thread docThread = new Thread() {
					public void run() {
						try {
							response = NetUtil.doGet(url.toString());
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				docThread.start();
				docThread.join();

				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();

				Document doc = dombuilder.parse(new InputSource(new StringReader(response)));

				Element root = doc.getDocumentElement();

				NodeList elements = root.getElementsByTagName("cas:authenticationSuccess");

				// Performs the same field extraction as the POST branch, with the same
				// empty-element defaults.
				if (elements.getLength() > 0) {
					for (int i = 0; i < elements.getLength(); i++) {
						Element element = (Element) elements.item(i);
						NodeList children = element.getChildNodes();
						for (int j = 0; j < children.getLength(); j++) {
							String tag = children.item(j).getNodeName();

							if ("cas:userid".equals(tag)) {
								loginBean.setUid(Integer.valueOf(children.item(j).getFirstChild().getNodeValue()));
							} else if ("cas:userName".equals(tag)) {
								loginBean.setUsername(children.item(j).getFirstChild().getNodeValue());
							} else if ("cas:nickName".equals(tag)) {
								if (null != children.item(j).getFirstChild() && null != children.item(j).getFirstChild().getNodeValue()) {
									loginBean.setNickname(children.item(j).getFirstChild().getNodeValue());
								} else {

									loginBean.setNickname("");
								}
							} else if ("cas:firstName".equals(tag)) {
								if (null != children.item(j).getFirstChild() && null != children.item(j).getFirstChild().getNodeValue()) {
									loginBean.setRealname(children.item(j).getFirstChild().getNodeValue());
								} else {
									loginBean.setRealname("");
								}

							} else if ("cas:roles".equals(tag)) {
								if (children.item(j).getFirstChild() != null) {
									loginBean.setCreateConfRole(children.item(j).getFirstChild().getNodeValue());
								} else {
									loginBean.setCreateConfRole(null);
								}
							}

						}
					}
					configBean = getConfig(loginBean, false);
					result = loginBean;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 
	* 获取最近电话会议联系人列表
	* @return List<ContactBean> 
	*/
	public static ArrayList<ContactBean> getRecentContacts(Context context) {
		// Fetches recent invitees for the user stored in preferences. Any failure returns the
		// contacts collected so far, which may be an empty list.
		ArrayList<ContactBean> contactsList = new ArrayList<ContactBean>();
		StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?funcName=getRecentInvitees&");
		
		// Reads the user id from the "Conference" preferences and uses 0 when none is stored.
		int uid = context.getSharedPreferences("Conference", Context.MODE_PRIVATE).getInt("userid", 0);
		
		// Restores the site name from preferences when it is empty. This writes the static field,
		// so later requests use the restored value too.
		if(Config.SiteName == null || Config.SiteName.equals("")){
			Config.SiteName = FileUtil.readSharedPreferences(context, "Conference", "siteName");
		}
		
		url.append("userId=").append(uid).append("&");
		url.append("siteName=").append(Config.SiteName);
		
		try {
			Thread docThread = new Thread() {
				public void run() {
					try {
						response = NetUtil.doGet(url.toString());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			docThread.start();
			docThread.join();

			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			NodeList elements = root.getElementsByTagName("return");
			
			// The first return element decides the outcome. A missing one throws and the catch
			// returns an empty list.
			String result = elements.item(0).getFirstChild().getNodeValue();
			
			if(result.equals("0")){
				Element inviteesElement = (Element)root.getElementsByTagName("invitees").item(0);
				// Every child of invitees is cast to Element. A non-element child throws and ends
				// the loop through the catch, keeping the contacts added before it.
				NodeList contactsNodeList = inviteesElement.getChildNodes();
				for (int i = 0; i < contactsNodeList.getLength(); i++) {
					ContactBean contact = new ContactBean();
					Element inviteeElement = (Element)contactsNodeList.item(i);
					// getElementValue gives "" for a missing tag, so email and phoneNumber are
					// never null here.
					String userId = getElementValue(inviteeElement, "userId");
					String email = getElementValue(inviteeElement, "email");
					String phoneNumber = getElementValue(inviteeElement, "phoneNumber");
					// A missing userId becomes "0".
					if (userId == null || userId.equals("")) {
						userId = "0";
					}
					contact.setId(userId);
					contact.setName(getElementValue(inviteeElement, "inviteeName"));
					contact.setEmail(email);
					// 设置联系人的电话号码
					if (StringUtil.checkInput(phoneNumber.replaceAll("-", "").trim(), "^1\\d{10}$")) {
						contact.setDisplayKey(phoneNumber);
						contact.setPhoneNumber(phoneNumber);
					} else {
						contact.setPhoneNumber("");
						contact.setDisplayKey(email);
					}
					
					contact.setReadyDel(false);
					contactsList.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactsList;
	}
	
	/**
	 * Builds a public list and a personal list and delivers them by calling handler.handleMessage
	 * directly. The handler therefore runs synchronously on the calling thread rather than through
	 * the message queue.
	 */
	public static void getConfsList(UserBean userBean, Handler handler) {

		
		Message msg = new Message();
		List<ConferenceBean> conference_Pub = new ArrayList<ConferenceBean>();
		List<ConferenceBean> conference_My = new ArrayList<ConferenceBean>();
		
		List<ConferenceBean> progressConfs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> confs = new ArrayList<ConferenceBean>();
		Map<String, List<ConferenceBean>> conferenceMap = new HashMap<String, List<ConferenceBean>>();

		List<ConferenceBean> my_progressConfs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> my_confs = new ArrayList<ConferenceBean>();

		// getConfUrl stores the URL in the static url, and setConfList reads that field, so each
		// pair must stay in this order.
		url = getConfUrl(1, MEETING, userBean, handler);
		setConfList(confs, progressConfs, MEETING);
		
		// Live conferences are appended into the same confs and progressConfs lists as meetings.
		if(HAS_LIVE_SERVER){
			url = getConfUrl(1, LIVE, userBean, handler);
			setConfList(confs, progressConfs, LIVE);
		}
		conference_Pub.addAll(confs);
		// In-progress conferences are placed first. For example, confs [A, B] and progressConfs
		// [P] give [P, A, B].
		conference_Pub.addAll(0, progressConfs);
		
		// The personal lists are requested only for a user with a non-zero uid and a non-empty
		// user name. Otherwise "my" is an empty list.
		if (userBean.getUid() != 0 && !"".equals(userBean.getUsername())) {
			url = getConfUrl(0, MEETING, userBean, handler);
			setConfList(my_confs, my_progressConfs, MEETING);
			if(HAS_LIVE_SERVER){
				url = getConfUrl(0, LIVE, userBean, handler);
				setConfList(my_confs, my_progressConfs, LIVE);
			}
		}
		conference_My.addAll(my_confs);
		conference_My.addAll(0, my_progressConfs);
		
		conferenceMap.put("pub", conference_Pub);
		conferenceMap.put("my", conference_My);
		
		// what is 0, obj maps "pub" and "my" to the lists, arg1 counts public in-progress
		// conferences and arg2 counts personal in-progress conferences.
		msg.what = 0;
		msg.obj = conferenceMap;
		msg.arg1 = progressConfs.size();
		msg.arg2 = my_progressConfs.size();
		handler.handleMessage(msg);
	}
	
	/**
	 * Fetches only the personal list (confListType 0). The handler receives what 1, the combined
	 * list, the in-progress count in arg1 and the count of other conferences in arg2.
	 */
	public static void getMyConfsList(UserBean userBean, Handler handler) {
		
		Message msg = new Message();
		List<ConferenceBean> progressConfs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> confs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> conference = new ArrayList<ConferenceBean>();
		

		url = getConfUrl(0, MEETING, userBean, handler);
		setConfList(confs, progressConfs, MEETING);
		
		if(HAS_LIVE_SERVER){
			url = getConfUrl(0, LIVE, userBean, handler);
			setConfList(confs, progressConfs, LIVE);
		}
		
		conference.addAll(confs);
		conference.addAll(0, progressConfs);

		msg.what = 1;
		msg.obj = conference;
		msg.arg1 = progressConfs.size();
		msg.arg2 = confs.size();
		handler.handleMessage(msg);
	}
	
	/**
	 * Fetches one list for the given list type and service type and returns it with in-progress
	 * entries first. The handler is used only by getConfUrl, which sends -1 when the site name is
	 * blank.
	 */
	public static List<ConferenceBean> getConferenceList(UserBean userBean, Handler handler, 
			int confListType, String type){
		
		List<ConferenceBean> progressConfs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> confs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> conference = new ArrayList<ConferenceBean>();

		url = getConfUrl(confListType, type, userBean, handler);
		setConfList(confs, progressConfs, type);
		
		conference.addAll(confs);
		conference.addAll(0, progressConfs);

		return conference;
	}
	
	/**
	 * 通过调界面平台获取历史记录
	 * @param userBean
	 * @param handler
	 * @param confListType
	 * @return
	 */
	public static List<ConferenceBean> getHistoryConferenceList(UserBean userBean, Handler handler, 
			int confListType){
		
		List<ConferenceBean> progressConfs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> confs = new ArrayList<ConferenceBean>();
		List<ConferenceBean> conference = new ArrayList<ConferenceBean>();

		// The boolean result is not checked, so a failed or unsuccessful request simply gives an
		// empty list. Recording entries go only into confs.
		getHistoryConfList(confs, progressConfs, confListType, MEETING, userBean, handler);

		conference.addAll(confs);

		return conference;
	}	
	
	/**
	 * 获取最近两周的录制文件列表
	 * @param confs
	 * @param progressConfs
	 * @param confListType
	 * @param type
	 * @param userBean
	 * @param handler
	 */
	private static boolean getHistoryConfList(final List<ConferenceBean> confs, final List<ConferenceBean> progressConfs, 
			int confListType, String type, UserBean userBean, Handler handler) {
		// A local builder, separate from the static url, so this request does not depend on
		// getConfUrl.
		final StringBuilder url = new StringBuilder(Config.Site_URL + "/integration/xml");
		String startTime = "", endTime = "";
		Date date = null;
		// The window ends at the server-adjusted current time and starts 14 days earlier at the
		// same clock time. For example, day D at 10:00 gives a start of day D−14 at 10:00.
		String pattern = "yyyy-MM-dd'T'HH:mm:ss";
		date = new Date(Config.currentTimeMillis());

		endTime = StringUtil.dateToStr(date, pattern);
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(date); 
		cal.add(Calendar.DATE, -14);  // 获取两周的历史数据
		startTime = StringUtil.dateToStr(cal.getTime(), pattern);
		
		// The user name and password are HTML-escaped so characters like & or < cannot break the
		// XML. maximumNum limits the reply to 100 files starting from offset 0.
		final String xmlOrder = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<Message><header>"
                + "<action>listRecordingVideoFiles</action>"
                + "<service>meeting</service>"
                + "<type>xml</type>"
                + "<siteName>box</siteName>"
                + "<userName>" + TextUtils.htmlEncode(userBean.getUsername()) + "</userName>"
                + "<password>" + TextUtils.htmlEncode(userBean.getPassword()) + "</password>"
                + "<siteName>box</siteName>"
                + "<version>50</version>"
                + "</header>"
                + "<body><startTime>" + startTime + "</startTime>" // yyyy-MM-dd'T'HH:mm:ss
                + "<endTime>" + endTime + "</endTime>"
                + "<hostName></hostName>"
                + "<startFrom>0</startFrom>"
                + "<maximumNum>100</maximumNum>"
                + "<webBaseUrl>" + Config.Site_URL + "</webBaseUrl> </body></Message>";

		try {
			Thread docThread = new Thread() {
				public void run() {
					try {
						// The logged body has the password element's content replaced by "***";
						// the non-greedy match stops at the first closing tag.
						Log.d("InfowareLab.Debug", "Config.getHistoryConfList: xmlOrder=" + xmlOrder.replaceAll("<password>.*?</password>", "<password>***</password>"));
						response = NetUtil.doPostXml(url.toString(), xmlOrder, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			docThread.start();
			docThread.join();
			
			Log.d("InfowareLab.Debug", "Config.getHistoryConfList: response=" + response);
			
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(
					new StringReader(response)));
			Element root = doc.getDocumentElement();
			
			// Navigates by position: the document's first child is taken as the root, the root's
			// first child as the header, and the header's children are searched for result.
			// Whitespace text nodes between elements would shift these positions.
			NodeList nl = doc.getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return false;
			}
			nl = nl.item(0).getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return false;
			}
			nl = nl.item(0).getChildNodes();
			String str_ret = null;
			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) { // check the return value
					Node node = nl.item(i);
					if ("result".equals(node.getNodeName())) {
						str_ret = node.getFirstChild().getNodeValue();
						break;
					}
				}
			}
			
			// Continues only when result says SUCCESS, compared case-insensitively. A missing
			// result also returns false.
			if (str_ret == null || str_ret.toUpperCase().compareToIgnoreCase("SUCCESS") != 0) {
				return false;
			}
			
			// A missing files element throws, and the catch falls through to return true with
			// whatever entries were added.
			Element filesElement = (Element)root.getElementsByTagName("files").item(0);
			if(filesElement.hasChildNodes()){
				// All recording entries are marked as mine.
				getHistoryConferenceBeanFromConferenceNode(confs, filesElement, true, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after a caught exception, so true means only that no early false was
		// returned.
		return true;
	}
	
	/**
	 * 获取conferencelist的url
	 * @param confListType
	 * @param type
	 * @param userBean
	 * @param handler
	 * @return
	 */
	private static StringBuilder getConfUrl(int confListType, String type, UserBean userBean, Handler handler){
		// Writes the static url as well as returning it. Callers assign the return value back to
		// url before setConfList reads it.
		url = new StringBuilder(Config.Site_URL + "/"+type+"/remoteServlet?funcName=getConfListByCondition&");
		String startTime = "", endTime = "";
		Date date = null;
		// Type 1 asks for a window from today's midnight to midnight seven days later. For
		// example, a current time of day D 15:30 gives D 00:00:00 to D+7 00:00:00. Any other type
		// sends empty startTime and endTime.
		if (confListType == 1) {
			date = new Date(Config.currentTimeMillis());
			// The deprecated Date setters work in the device's default time zone, so "midnight" is
			// local midnight of the server-adjusted time.
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			String pattern = "yyyy-MM-dd'T'HH:mm:ss";
			startTime = StringUtil.dateToStr(date, pattern);
			Calendar cal = Calendar.getInstance(); 
			cal.setTime(date); 
			cal.add(Calendar.DATE, 7);
			endTime = StringUtil.dateToStr(cal.getTime(), pattern);
		} else {
			startTime = "";
			endTime = "";
		}
		url.append("startTime="+startTime+"&endTime="+endTime+"&");
		// The user name is included only for a positive uid.
		if (userBean.getUid() > 0) {
			url.append("userName=").append(Uri.encode(userBean.getUsername())).append("&");
		}
		String siteName = Config.SiteName;
		// A blank site name triggers a -1 message to the handler, and "mobile" is sent instead.
		if (siteName.trim().length() <= 0) {
			handler.sendEmptyMessage(-1);
			url.append("siteName=mobile&");
		} else {
			url.append("siteName="+siteName);
		}
		
		// The static loginBean's uid wins when it is non-zero. Otherwise the userBean's uid is
		// sent.
		if ( loginBean != null && loginBean.getUid() != 0) {
			url.append("&userId=").append(loginBean.getUid()).append("&");
		} else {
			url.append("&userId=").append(userBean.getUid()).append("&");
		}
		
		url.append("confListType=").append(confListType);
		
		return url;
	}
	
	
	/**
	 * 设置进行中会议与非进行中会议
	 * @param confs
	 * @param progressConfs
	 * @param type
	 */
	private static void setConfList(final List<ConferenceBean> confs,final List<ConferenceBean> progressConfs, final String type) {
		// Runs the request for the URL currently in the static url and sorts the reply's
		// conferences into the two lists. Failures are printed, and the lists keep whatever was
		// already added.
		try {
			Thread docThread = new Thread() {
				public void run() {
					try {
						Log.d("InfowareLab.Debug", "Config.setConfList: url=" + url.toString());
						// Reads the static url, so getConfUrl must have filled it just before this
						// call.
						response = NetUtil.doGet(url.toString());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			docThread.start();
			docThread.join();
			
			Log.d("InfowareLab.Debug", "Config.setConfList: response=" + response);

			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			
			Element root = doc.getDocumentElement();
			NodeList elements = root.getElementsByTagName("return");
			
			String result = elements.item(0).getFirstChild().getNodeValue();
			
			// Lists are filled only when return is "0". Entries from progressConfs get mine = true
			// and entries from confs get mine = false.
			if(result.equals("0")){
				Element progressConfsElement = (Element)root.getElementsByTagName("progressConfs").item(0);
				if(progressConfsElement.hasChildNodes()){
					getConferenceBeanFromConferenceNode(progressConfs, progressConfsElement, true, type);
				}
				
				Element confsElement = (Element)root.getElementsByTagName("confs").item(0);
				if(confsElement.hasChildNodes()){
					getConferenceBeanFromConferenceNode(confs, confsElement, false, type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each child of confsElement is treated as one conference. Each grandchild's tag name is
	 * matched against the constants, and its text comes from getNodeValueByItemIndex, which is ""
	 * when empty.
	 */
	private static void getConferenceBeanFromConferenceNode(List<ConferenceBean> list, 
			Element confsElement, boolean mine, String type){

		NodeList confNodeList = confsElement.getChildNodes();
		for (int i = 0; i < confNodeList.getLength(); i++) {
			NodeList conferenceNode = confNodeList.item(i).getChildNodes();
			ConferenceBean conference = new ConferenceBean();
			for (int j = 0; j < conferenceNode.getLength(); j++) {
				String name = conferenceNode.item(j).getNodeName();
				String value = getNodeValueByItemIndex(conferenceNode, j);
				if (name.equals(ID)) {
					conference.setId(value);
				} else if (name.equals(NAME)) {
					conference.setName(value);
				} else if (name.equals(PASSWORD)) {
					conference.setConfPassword(value);
				} else if (name.equals(START_TIME)) {
					conference.setStartTime(value);
					Date date = changeStr2Date((conference.getStartTime()));
					conference.setStartDate(date);
				} else if (name.equals(STATUS)) {
					conference.setStatus(value);
				} else if (name.equals(CONF_TYPE)) {
					conference.setConfType(value);
				} else if (name.equals(HOST_NAME)) {
					conference.setHostName(value);
				} else if (name.equals(HOST_ID)) {
					conference.setHostID(value);
				} else if (name.equals(CREATOR_ID)) {
					conference.setCreatorID(value);
				} else if (name.equals(CREATOR_NAME)) {
					conference.setCreatorName(value);
				} else if (name.equals(ATTENDEE_JOIN_URL)) {
					conference.setAttendeeJoinUrl(value);
				} else if (name.equals(NEED_LOGIN)) {
					// needLogin, hvtype, jvtype, conferencePattern and fromType use
					// Integer.parseInt. An empty or non-numeric value throws out of this method
					// into setConfList's catch, dropping this entry and every later one.
					conference.setNeedLogin(Integer.parseInt(value));
				} else if (name.equals(DURATION)) {
					conference.setDuration(value);
				} else if (name.equals(HVTYPE)) {
					conference.setHvtype(Integer.parseInt(value));
				} else if (name.equals(JVTYPE)) {
					conference.setJvtype(Integer.parseInt(value));
				} else if (name.equals(AUTOJOINTYPE)) {
					// Boolean.parseBoolean gives true only for "true" in any letter case. Every
					// other text, including "1", gives false.
					conference.setAutoJoinType(Boolean.parseBoolean(value));
				} else if (name.equals(CONFERENCEPATTERN)) {
					conference.setConferencePattern(Integer.parseInt(value));
				} else if (name.equals(FROMTYPE)) {
					conference.setFromType(Integer.parseInt(value));
				}
			}
			conference.setMine(mine);
			conference.setType(type);
			// Live entries are kept only when fromType is 2. Meeting entries are always kept.
			if (type.equals(LIVE)) {
				if (conference.getFromType() == 2) {
					list.add(conference);// 终端直播
				}
			} else {
				list.add(conference);
			}
		}
	}
	
	/**
	 * Reads recording-file entries. Unlike the conference parser, it adds every entry, uses
	 * confKey as the id, and parses start and end times without milliseconds.
	 */
	private static void getHistoryConferenceBeanFromConferenceNode(List<ConferenceBean> list, 
			Element filesElement, boolean mine, String type){

		NodeList fileNodeList = filesElement.getChildNodes();
		for (int i = 0; i < fileNodeList.getLength(); i++) {
			NodeList conferenceNode = fileNodeList.item(i).getChildNodes();
			ConferenceBean conference = new ConferenceBean();
			for (int j = 0; j < conferenceNode.getLength(); j++) {
				String name = conferenceNode.item(j).getNodeName();
				String value = getNodeValueByItemIndex(conferenceNode, j);
				if (name.equals(H_ID)) {
					conference.setId(value);
				} else if (name.equals(H_NAME)) {
					conference.setName(value);
				} else if (name.equals(PASSWORD)) {
					conference.setConfPassword(value);
				} else if (name.equals(START_TIME)) {
					conference.setStartTime(value);
					Date date = changeStr2DateWithoutMillis((conference.getStartTime()));
					conference.setStartDate(date);
				} else if (name.equals(H_END_TIME)) {
					conference.setEndTime(value);
					Date date = changeStr2DateWithoutMillis((conference.getEndTime()));
					conference.setEndDate(date);
				}  else if (name.equals(H_STATUS)) {
					conference.setStatus(value);
				} else if (name.equals(H_VIEW_URL)) {
					conference.setViewUrl(value);
				}
			}
			conference.setMine(mine);
			conference.setType(type);

			list.add(conference);

			// Logs each entry's transcode state when one was present.
			if (conference.getStatus() != null){
				Log.d("InfowareLab.Debug", "conference.getStatus() = " + conference.getName() + "=>" + conference.getStatus());
			}
		}
	}	
	
	/**
	 * Parses a timestamp that must include milliseconds. Conference list and single-conference
	 * parsing use this form.
	 */
	private static Date changeStr2Date(String startTime) {
		return StringUtil.strToDateInGMT(startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS");
	}
	
	/**
	 * Parses a timestamp without milliseconds, as used by the recording-file entries.
	 */
	private static Date changeStr2DateWithoutMillis(String startTime) {
		return StringUtil.strToDateInGMT(startTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * 通过传进来的父节点id在获取该父节点下面的所有子节点。
	 * @param userBean
	 * @param parentNodeId
	 * @return
	 */
	public static ConferenceOrg getConferenceOrg(final UserBean userBean, final String parentNodeId) {
		
		// Returned even after a failure. If anything throws before the lists are attached, it
		// carries neither children nor users.
		ConferenceOrg orgParent = new ConferenceOrg();
		List<ConferenceOrg> childrenOrg = new ArrayList<ConferenceOrg>();
		List<OrgUserBean> users = new ArrayList<OrgUserBean>();
		int uid = userBean.getUid();
		
		StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?funcName=getSiteOrgnization&");
		url.append("userId=").append(uid);
		// A null or blank parent id leaves parentNodeId out of the request.
		if(parentNodeId != null && parentNodeId.trim().length() > 0){
			url.append("&").append("parentNodeId=").append(parentNodeId);
		}

		try {
			// Unlike most requests here, this one runs directly on the caller's thread and uses a
			// local response, not the shared field.
			String response = NetUtil.doGet(url.toString());
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			NodeList elements = root.getElementsByTagName("return");
			
			String result = elements.item(0).getFirstChild().getNodeValue();
			
			if(result.equals("0")){
				//创建org child
				NodeList orgsNodeList = root.getElementsByTagName("org");
				for(int index = 0; index < orgsNodeList.getLength(); index++){
					ConferenceOrg org = new ConferenceOrg();
					Element orgElement = (Element)orgsNodeList.item(index);
					String orgId = getElementValue(orgElement, "orgId");
					// Orgs without an orgId, and users without a userId, are skipped.
					if (orgId != null && !orgId.equals("")) {
						org.setOrgId(orgId);
						org.setOrgCode(getElementValue(orgElement, "orgCode"));
						org.setOrgName(getElementValue(orgElement, "orgName"));
						org.setOrgParentId(getElementValue(orgElement, "orgParentId"));
						childrenOrg.add(org);
					}
				}
				
				//创建children ConferenceOrg下面的用户
				NodeList usersNodeList = root.getElementsByTagName("user");
				for(int index = 0; index < usersNodeList.getLength(); index++){
					OrgUserBean user = new OrgUserBean();
					Element userElement = (Element)usersNodeList.item(index);
					String userId = getElementValue(userElement, "userId");
					if (userId != null && !userId.equals("")) {
						user.setUserId(userId);
						user.setUserRealname(getElementValue(userElement, "userRealname"));
						user.setUserName(getElementValue(userElement, "userName"));
						user.setUserEmail(getElementValue(userElement, "userEmail"));
						user.setUserLevel(getElementValue(userElement, "userLevel"));
						user.setPhone(getElementValue(userElement, "phone"));
						user.setExtension(getElementValue(userElement, "extension"));
						users.add(user);
					}
				}
			}

			orgParent.setChildren(childrenOrg);
			orgParent.setUsers(users);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return orgParent;
	}
	
	/**
	 *	功能 :获取立即开会id
	 */
	public static String getConfId(int uid,String username,String siteId,ConferenceBean conferenceBean) {
		// Returns "-1" when no reply is parsed. Otherwise it returns the return code, or
		// "code:confId" when a confId follows; for example, return "0" and confId "12345" give
		// "0:12345". confType 1 and the other literal parameters are sent unchanged on every call.
		String result = "-1";
		String language = Locale.getDefault().toString();
		if (StringUtil.isNumber(String.valueOf(uid))) {
			StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
			url.append("funcName=").append("getConf").append("&");
			url.append("userId=").append(uid).append("&");
			url.append("userName=").append(Uri.encode(username)).append("&");
			url.append("conferenceName=").append(Uri.encode(conferenceBean.getName())).append("&");
			url.append("confPassword=").append(conferenceBean.getConfPassword()).append("&");
			url.append("attendees=").append("&");
			url.append("emails=").append(conferenceBean.getEmails()).append("&");
			url.append("attendeeUserIds=").append("&");
			url.append("token=").append("&");
			url.append("timeZoneOffset=-480").append("&");
			url.append("duration=").append(conferenceBean.getDuration()).append("&");
			url.append("startTime=").append(conferenceBean.getStartTime()).append("&");
			url.append("openType=").append(conferenceBean.getConfType()).append("&");
			url.append("joinBeforeTime=15").append("&");
			url.append("maxAmount=2").append("&");
			url.append("conferencePattern=1").append("&");
			url.append("siteId=").append(siteId).append("&");
			url.append("confType=").append("1").append("&");
			url.append("language=").append(language);
			try {
				String response = NetUtil.doGet(url.toString());
				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
				Element root = doc.getDocumentElement();
				NodeList elements = root.getElementsByTagName("return");
				// result takes the return code before confId is read. If the confId element is
				// missing, the NullPointerException is caught and the bare code, such as "5", is
				// returned.
				result = elements.item(0).getFirstChild().getNodeValue();
				if (elements.getLength() > 0) {
					elements = root.getElementsByTagName("confId");
					result = result+":"+elements.item(0).getFirstChild().getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 功能 :获取立即开会id（加入被邀请人id,和Email）
	 * 
	 * @return 返回码:会议号，响应为空时返回空串
	 */
	public static String getConfIdCovert(int uid,String username,String siteId,ConferenceBean conferenceBean,String attids,String attnames,String attemails) {
		String result = "-1";
		String language = Locale.getDefault().toString();
		if (StringUtil.isNumber(String.valueOf(uid))) {
			StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
			url.append("funcName=").append("getConf").append("&");
			url.append("userId=").append(uid).append("&");
			url.append("userName=").append(Uri.encode(username)).append("&");
			url.append("conferenceName=").append(Uri.encode(conferenceBean.getName())).append("&");
			url.append("confPassword=").append(conferenceBean.getConfPassword()).append("&");
			url.append("attendees=").append(attnames).append("&");
			url.append("emails=").append(attemails).append("&");
			url.append("attendeeUserIds=").append(attids).append("&");
			url.append("token=").append("&");
			url.append("timeZoneOffset=-480").append("&");
			url.append("duration=").append(conferenceBean.getDuration()).append("&");
			url.append("startTime=").append(conferenceBean.getStartTime()).append("&");
			url.append("openType=").append("0").append("&");
			url.append("joinBeforeTime=15").append("&");
			url.append("maxAmount=2").append("&");
			url.append("conferencePattern=1").append("&");
			url.append("siteId=").append(siteId).append("&");
			url.append("confType=").append("1").append("&");
			url.append("language=").append(language);
			try {
				String response = NetUtil.doGet(url.toString());
				if(!TextUtils.isEmpty(response)){
					DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
					DocumentBuilder dombuilder = domfac.newDocumentBuilder();
					Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
					Element root = doc.getDocumentElement();
					NodeList elements = root.getElementsByTagName("return");
					result = elements.item(0).getFirstChild().getNodeValue();
					if (elements.getLength() > 0) {
						elements = root.getElementsByTagName("confId");
						result = result+":"+elements.item(0).getFirstChild().getNodeValue();
					}
				}else{
					return "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 *	功能 :获取预约会议id
	 */
	public static String getFixedConfId(int uid,String username,String siteId,ConferenceBean conferenceBean) {
		String result = "-1";
			String language = Locale.getDefault().toString();
			if (StringUtil.isNumber(String.valueOf(uid))) {
				StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
				url.append("funcName=").append("getConf").append("&");
				url.append("userId=").append(uid).append("&");
				url.append("userName=").append(Uri.encode(username)).append("&");
				url.append("conferenceName=").append(Uri.encode(conferenceBean.getName())).append("&");
				url.append("confPassword=").append(conferenceBean.getConfPassword()).append("&");
				url.append("attendees=").append("&");
				url.append("emails=").append(conferenceBean.getEmails()).append("&");
				url.append("attendeeUserIds=").append("&");
				url.append("token=").append("&");
				url.append("timeZoneOffset=-480").append("&");
				url.append("duration=").append(conferenceBean.getDuration()).append("&");
				url.append("startTime=").append(conferenceBean.getStartTime()).append("&");
				url.append("openType=").append(conferenceBean.getConfType()).append("&");
				url.append("joinBeforeTime=15").append("&");
				url.append("maxAmount=2").append("&");
				url.append("conferencePattern=1").append("&");
				url.append("siteId=").append(siteId).append("&");
				url.append("confType=").append("2").append("&");
				url.append("language=").append(language);
				try {
					String response = NetUtil.doGet(url.toString());
					if(TextUtils.isEmpty(response)){
						return "";
					}
					DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
					DocumentBuilder dombuilder = domfac.newDocumentBuilder();
					Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
					Element root = doc.getDocumentElement();
					NodeList elements = root.getElementsByTagName("return");
					result = elements.item(0).getFirstChild().getNodeValue();
					if (elements.getLength() > 0) {
						elements = root.getElementsByTagName("confId");
						if(elements.item(0)!=null){
							result = result+":"+elements.item(0).getFirstChild().getNodeValue();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		Log.d("InfowareLab.Debug", "getFixedConfId result=" + result);
		return result;
	}
	
	/**
	 * 请求当日会议列表，响应不做解析，始终返回"-1"
	 */
	public static String getSystemTime(int uid,String username,String siteId) {
		
		String result = "-1";
		
		// The reply is parsed only to check that it is XML. Its content is discarded whether or
		// not parsing succeeds.
		if (StringUtil.isNumber(String.valueOf(uid))) {
			StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
			url.append("funcName=").append("getConfListContainToday").append("&");
			url.append("userId=").append(uid).append("&");
			url.append("userName=").append(Uri.encode(username)).append("&");
			url.append("siteId=").append(siteId);
			try {
				String response = NetUtil.doGet(url.toString());
				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 功能 :获取预约会议id（加入被邀请人id,和Email）
	 * 
	 * @return 返回码:会议号，响应为空时返回空串
	 */
	public static String getFixedConfIdCovert(int uid,String username,String siteId,ConferenceBean conferenceBean,String attids,String attnames,String attemails) {
		String result = "-1";
			String language = Locale.getDefault().toString();
			if (StringUtil.isNumber(String.valueOf(uid))) {
				StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
				url.append("funcName=").append("getConf").append("&");
				url.append("userId=").append(uid).append("&");
				url.append("userName=").append(Uri.encode(username)).append("&");
				url.append("conferenceName=").append(Uri.encode(conferenceBean.getName())).append("&");
				url.append("confPassword=").append(conferenceBean.getConfPassword()).append("&");
				url.append("attendees=").append(attnames).append("&");
				url.append("emails=").append(attemails).append("&");
				url.append("attendeeUserIds=").append(attids).append("&");
				url.append("token=").append("&");
				url.append("timeZoneOffset=-480").append("&");
				url.append("duration=").append(conferenceBean.getDuration()).append("&");
				url.append("startTime=").append(conferenceBean.getStartTime()).append("&");
				url.append("openType=").append("0").append("&");
				url.append("joinBeforeTime=15").append("&");
				url.append("maxAmount=2").append("&");
				url.append("conferencePattern=1").append("&");
				url.append("siteId=").append(siteId).append("&");
				url.append("confType=").append("2").append("&");
				url.append("language=").append(language);
				try {
					String response = NetUtil.doGet(url.toString());
					if(!TextUtils.isEmpty(response)){
						DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
						DocumentBuilder dombuilder = domfac.newDocumentBuilder();
						Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
						Element root = doc.getDocumentElement();
						NodeList elements = root.getElementsByTagName("return");
						result = elements.item(0).getFirstChild().getNodeValue();
						if (elements.getLength() > 0) {
							elements = root.getElementsByTagName("confId");
							result = result+":"+elements.item(0).getFirstChild().getNodeValue();
						}
					}else{
						return "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		return result;
	}
	
	/**
	 * 启动会议
	 * 
	 * @return
	 */
	public static String startConf(int uid,String username,String siteId,ConferenceBean conferenceBean) {
		String result = "-1:error";
		confId = conferenceBean.getId();
		if (StringUtil.isNumber(String.valueOf(uid))) {
			StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
			url.append("funcName=startConf").append("&");
			url.append("confId=").append(conferenceBean.getId()).append("&");
			url.append("userName=").append(Uri.encode(username)).append("&");
			url.append("userId=").append(uid).append("&");
			url.append("confPassword=").append(conferenceBean.getConfPassword()).append("&");
			url.append("email=").append("&");
			url.append("os=ios").append("&");
			url.append("siteId=").append(siteId);
			try {
				response = NetUtil.doGet(url.toString());
				if(!TextUtils.isEmpty(response)){
					// Saved only for non-empty replies, so getConfig(…, true) parses the last
					// successful start reply.
					startConfResponse = response;
					DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
					DocumentBuilder dombuilder = domfac.newDocumentBuilder();
					Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
					Element root = doc.getDocumentElement();
					NodeList elements = root.getElementsByTagName("return");
					if (elements.getLength() > 0) {
						result = elements.item(0).getFirstChild().getNodeValue();
					}
				}else{
					return "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 添加与会人员
	 * @param context
	 * @param attendeeNames
	 * @param emails
	 * @param telephones
	 * @param attendeeUserIds
	 * @return
	 */
	public static String createAttendees(Context context, String attendeeNames, String emails, 
			String telephones, String attendeeUserIds) {
		String result = "-1";
			int uid = context.getSharedPreferences("Conference", Context.MODE_PRIVATE).getInt("userid", 0);
			
			// Restores the site id from preferences when getSiteName has not set it. This writes
			// the static field.
			if(SiteId.equals("")){
				SiteId = FileUtil.readSharedPreferences(context, "Conference", "siteId");
			}
		if (StringUtil.isNumber(String.valueOf(uid))) {
			StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
			url.append("funcName=").append("createAttendees").append("&");
			url.append("siteId=").append(SiteId).append("&");
			url.append("confKey=").append(confId).append("&");
			url.append("userId=").append(uid).append("&");
			url.append("attendeeNames=").append(attendeeNames).append("&");
			url.append("emails=").append(emails).append("&");
			url.append("telephones=").append(telephones).append("&");
			url.append("attendeeUserIds=").append(attendeeUserIds);
			
			try {
				Thread docThread = new Thread() {
					public void run() {
						try {
							response = NetUtil.doGet(url.toString());
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				docThread.start();
				docThread.join();

				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
				Element root = doc.getDocumentElement();
				NodeList elements = root.getElementsByTagName("return");
				if (elements.getLength() > 0) {
					result = elements.item(0).getFirstChild().getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the text of the first descendant with the tag name. If the tag is missing or empty,
	 * the exception is swallowed and "" is returned.
	 */
	private static String getElementValue(Element element, String tagName){
		String value = "";
		try {
			value = element.getElementsByTagName(tagName).item(0).getFirstChild().getNodeValue();
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Returns the text of the item's first child. An empty element or a bad index gives "" instead
	 * of null.
	 */
	private static String getNodeValueByItemIndex(NodeList conferenceNode, int index){
		try {
			return conferenceNode.item(index).getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 设置会议配置信息
	 * 
	 * @param configBean
	 * @param key
	 * @param value
	 * @throws UnsupportedEncodingException 
	 */
	private void setConfigProp(ConfigBean configBean, String key, String value) throws UnsupportedEncodingException {
		if ("meetingcreatorid".equals(key)) {// Creator
			// Keeps only the text after the last ';'. For example, "12;host" gives "host", and a
			// value without ';' is kept whole because lastIndexOf returns -1 and the substring
			// starts at 0.
			configBean.setConfInfo_m_chairName(value.substring(value.lastIndexOf(";") + 1));
		} else if ("meetingduration".equals(key)) {
			configBean.setConfInfo_m_durationTime(Long.parseLong(value));
		} else if ("meetingpassword".equals(key)) {
			configBean.setConfInfo_m_confPassword(value);
		} else if ("joinbefore".equals(key)) {
			configBean.setConfInfo_m_confFlag(Integer.parseInt(value));
		} else if ("servicetype".equals(key)) {
			configBean.setConfInfo_m_serviceType(Integer.parseInt(value));
		} else if ("securityflag".equals(key)) {
			configBean.setUserInfo_m_securityFlag(Integer.parseInt(value));
		} else if ("maxattendeenumber".equals(key)) {
			configBean.setConfInfo_m_numberAttendee(Integer.parseInt(value));
		} else if ("clusterid".equals(key)) {
			configBean.setConfInfo_m_clusterID(value);
		} else if ("meetingno".equals(key)) {
			configBean.setM_confID(value);
		} else if ("userrole".equals(key)) {
			configBean.setUserInfo_m_dwRole(value);
		} else if ("meetingname".equals(key)) {
			configBean.setConfInfo_m_confName(value);
		} else if ("userid".equals(key)) {
			configBean.setM_userID_dwUserID(Integer.parseInt(value));
		} else if ("confareacode".equals(key)) {
			configBean.setConfInfo_m_confArea(value);
		} else if ("confrights".equals(key)) {
			configBean.setUserInfo_m_dwPrivilege(Long.parseLong(value));
		} else if ("coursenum".equals(key)) {
			configBean.setCourseNum(value);
		} else if ("keyword".equals(key)) {
			configBean.setUserInfo_m_keyWord(value);
		} else if ("siteid".equals(key)) {
			// The one site id fills both the conference site id and the user's domain id.
			configBean.setConfInfo_m_confSiteID(Integer.parseInt(value));
			configBean.setM_userID_dwDomainID(Integer.parseInt(value));
		} else if ("userinfoname".equals(key)) {
			configBean.setUserName(value);
		} else if ("extenddata".equals(key)) {
			configBean.setM_webExtendData(value);
		} else if ("controllerlist".equals(key)) {
			configBean.setControllers(value);
		} else if ("userareacode".equals(key)) {
			// Ignores the received value and always stores "top", the same area code
			// getConfigParam sends.
			configBean.setUserInfo_m_userArea("top");
		} else if ("meetingstarttime".equals(key)) {
			// Expects a space between date and time, not the 'T' used by the list parsers. An
			// unparseable value leaves date null, and the resulting exception ends in getConfig's
			// generic catch.
			Date date = StringUtil.strToDate(value,"yyyy-MM-dd HH:mm:ss");
			configBean.setConfInfo_m_startTime(date.getTime());
		} else if ("hostkey".equals(key)) {
			configBean.setConfInfo_m_hostKey(value);
		} else if ("token".equals(key)) {
			configBean.setConfInfo_m_token(value);
		} else if ("userlistflag".equals(key)) {
		} else if ("videofilemaxsize".equals(key)) {
		} else if ("defaultrights".equals(key)) {
		} else if ("audioconnect".equals(key)) {
		} else if ("singleserver".equals(key)) {
		} else if ("videochannels".equals(key)) {
		} else if ("licencetype".equals(key)) {
		} else if ("audioquality".equals(key)) {
		} else if ("language".equals(key)) {
		} else if ("audiochannels".equals(key)) {
		} else if ("defaultmode".equals(key)) {
		} else if ("meetingtype".equals(key)) {
		} else if ("intergratevalue".equals(key)) {
			configBean.setM_IntergrateValue(Integer.parseInt(value));
		}
	}

	/**
	 * Returns the raw joinConf reply stored by getConfig(…, false), or the initial "confParams"
	 * value before any join.
	 */
	public static String getTag() {
		return tag;
	}

	public static void setTag(String tag) {
		Config.tag = tag;
	}

	/**
	 * Both accessors act on the static loginBean, so a set through one instance is visible to all.
	 */
	public LoginBean getLoginBean() {
		return loginBean;
	}

	public void setLoginBean(LoginBean loginBean) {
		this.loginBean = loginBean;
	}

	public ConfigBean getConfigBean() {
		return configBean;
	}

	public void setConfigBean(ConfigBean configBean) {
		this.configBean = configBean;
	}

	public ConferenceBean getMyConferenceBean() {
		return myConferenceBean;
	}

	public void setMyConferenceBean(ConferenceBean myConferenceBean) {
		this.myConferenceBean = myConferenceBean;
	}
	
	/**
	 * 根据会议ID查询会议信息
	 * @param confId
	 * @return
	 */
	public static ConferenceBean getConferenceByNumber(String confId) {
		// Queries the meeting servlet first. If that conference's status is "2", it asks the live
		// servlet and returns null when the live status is "2" as well. A return code other than
		// "0", a non-numeric id or any exception also gives null.
		ConferenceBean conference = null;
		
		if (StringUtil.isNumber(String.valueOf(confId)) ) {
			String confUrl = Config.Site_URL + "/meeting/remoteServlet?funcName=getConfInfo&confId=" + confId +"&siteName=" + Config.SiteName;
			String liveConfUrl = Config.Site_URL + "/live/remoteServlet?funcName=getConfInfo&confId=" + confId +"&siteName=" + Config.SiteName;
			try {
				Thread docThread = new Thread() {
					public void run() {
						try {
							Log.d("InfowareLab.Debug", ">>>>>>getConferenceByNumber: "+confUrl.toString());
							response = NetUtil.doGet(confUrl.toString());
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				docThread.start();
				docThread.join();

				DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
				
				Element root = doc.getDocumentElement();
				NodeList elements = root.getElementsByTagName("return");
				Element confsElement = (Element)root.getElementsByTagName("message").item(0);
				NodeList conferenceNode = confsElement.getChildNodes();
				
				String result = elements.item(0).getFirstChild().getNodeValue();
				// The status is taken from the first status element inside the message element. A
				// missing one throws and ends in the catch with a null result.
				String status = confsElement.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
				
				// Status "2" sends the lookup to the live servlet, where a second status "2"
				// returns null.
				if(status.equals("2"))
				{
					Thread liveThread = new Thread() {
						public void run() {
							try {
								response = NetUtil.doGet(liveConfUrl);
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					};
					liveThread.start();
					liveThread.join();
					
					domfac = DocumentBuilderFactory.newInstance();
					dombuilder = domfac.newDocumentBuilder();
					doc = dombuilder.parse(new InputSource(new StringReader(response)));
					
					root = doc.getDocumentElement();
					elements = root.getElementsByTagName("return");
					confsElement = (Element)root.getElementsByTagName("message").item(0);
					conferenceNode = confsElement.getChildNodes();
					
					result = elements.item(0).getFirstChild().getNodeValue();
					status = confsElement.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
					
					if(status.equals("2"))
						return conference;
					else
					{
						// The conference is built from the live reply only when its return code is
						// "0". It is then typed as LIVE.
						if(result.equals("0")){
							conference = getConfInfoByElement(conferenceNode, Config.LIVE);
						}
					}
				}
				else if(result.equals("0"))
				{
					conference = getConfInfoByElement(conferenceNode, Config.MEETING);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return conference;
	}
	
	/**
	 * 根据会议ID获取会议拉流地址
	 * @param confId
	 * @return rtmpUrl
	 */
	public static String getRtmpUrlByNumberEx(String confId, String userName, String password) {
		// Sends a GET getLiveUrl request with the conference key and returns the text of the
		// rtmpUrl element, or null when no address is found.
		String rtmpUrl = null;
		
		StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
		url.append("funcName=getLiveUrl").append("&");
		url.append("confKey=").append(confId);

		try {
			Thread docThread = new Thread() {
				public void run() {
					try {
						response = NetUtil.doGet(url.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			docThread.start();
			docThread.join();
			
			Log.d("InfowareLab.Debug", "getRtmpUrlByNumberEx: response=" + response);

			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			
			// Descends by position: the document's first child, then its first child, then that
			// node's children are searched for rtmpUrl. Any empty level returns null.
			NodeList nl = doc.getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return null;
			}
			nl = nl.item(0).getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return null;
			}
			nl = nl.item(0).getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return null;
			}

			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if(node == null) {
						continue;
					}
					if ("rtmpUrl".equals(node.getNodeName())) {
						// An empty rtmpUrl element stops the search with null rather than
						// throwing.
						if(node.getFirstChild() != null) {
							rtmpUrl = node.getFirstChild().getNodeValue();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtmpUrl;
	}
	
	/**
	 * 根据会议ID获取会议拉流地址
	 * @param confId
	 * @return rtmpUrl
	 */
	public static String getRtmpUrlByNumber(String confId, String userName, String password) {
		String rtmpUrl = null;
		
		// Posts an XML getLiveUrl request carrying the escaped credentials and returns the rtmpUrl
		// text, or null.
		StringBuilder url = new StringBuilder(Config.Site_URL + "/integration/xml");
		final String xmlOrder = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<Message><header>"
                + "<action>getLiveUrl</action>"
                + "<service>meeting</service>"
                + "<type>xml</type>"
                + "<siteName>box</siteName>"
                + "<userName>" + TextUtils.htmlEncode(userName) + "</userName>"
                + "<password>" + TextUtils.htmlEncode(password) + "</password>"
                + "<version>50</version>"
                + "</header>"
                + "<body><confKey>" + confId + "</confKey></body></Message>";

		try {
			Thread docThread = new Thread() {
				public void run() {
					try {
						response = NetUtil.doPostXml(url.toString(), xmlOrder, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			docThread.start();
			docThread.join();
			
			Log.d("InfowareLab.Debug", "getRtmpUrlByNumber: response=" + response);

			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			
			NodeList nl = doc.getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return null;
			}
			nl = nl.item(0).getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return null;
			}
			// Takes the root's second child, expecting header first and body second with no
			// whitespace nodes between them, so the address is searched for in the body.
			nl = nl.item(1).getChildNodes();
			if(null == nl || nl.getLength() <= 0) {
				return null;
			}

			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if ("rtmpUrl".equals(node.getNodeName())) {
						rtmpUrl = node.getFirstChild().getNodeValue();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtmpUrl;
	}
	
	/**
	 * 获得推流用的分配的服务器地址
	 * @param confId
	 * @return LiveServiceBean
	 */
	public static LiveServiceBean getLiveServiceInfo(String confId){
		
		// Posts the static loginBean's user name and password with the conference id. loginBean
		// must already be set, since it is read outside the try block.
		StringBuilder url = new StringBuilder(Config.Site_URL + "/live/getServerInfo.action?site=box");
		final String[] pStrings = new String[3];
		pStrings[0] = "userName=" + loginBean.getUsername();
		pStrings[1] = "password=" + loginBean.getPassword();
		pStrings[2] = "confId=" + confId;
		try {
			Thread docThread = new Thread() {
				public void run() {
					try {
						response = NetUtil.doPost(url.toString(), pStrings);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			docThread.start();
			docThread.join();

			Log.d("InfowareLab.Debug", "getLiveServiceInfo: response=" + response);

			String result = null;

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				result = jsonObject.optString("result");
				// Only a JSON result of "success" proceeds. Anything else, or a body that is not
				// JSON, returns null.
				if(result.equals("success")){
					JSONArray array = jsonObject.optJSONArray("actiondata");
					// Returns on the first element, so only the first server entry is used. An
					// empty array returns null.
					for (int i = 0; i < array.length(); i++) {
						JSONObject info = array.optJSONObject(i);
						
						LiveServiceBean liveServiceInfo = new LiveServiceBean();
						liveServiceInfo.initFromJson(info);
						liveServiceInfo.setNickname(loginBean.getUsername());
						
						return liveServiceInfo;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析会议信息节点
	 * @param conferenceNode
	 * @param type
	 * @return
	 */
	private static ConferenceBean getConfInfoByElement(NodeList conferenceNode, String type){
		// Reads a single-conference reply, where the tags differ from the list replies: confId,
		// subject and password. needLogin is read as a boolean and stored as 1 or 0, so "true"
		// gives 1 and "1" gives 0.
		ConferenceBean conference = new ConferenceBean();
		for (int j = 0; j < conferenceNode.getLength(); j++) {
			String name = conferenceNode.item(j).getNodeName();
			String value = getNodeValueByItemIndex(conferenceNode, j);
			if (name.equals("confId")) {
				conference.setId(value);
			} else if (name.equals("subject")) {
				conference.setName(value);
			} else if (name.equals("password")) {
				conference.setConfPassword(value);
			} else if (name.equals(START_TIME)) {
				conference.setStartTime(value);
				Date date = changeStr2Date((conference.getStartTime()));
				conference.setStartDate(date);
			} else if (name.equals(STATUS)) {
				conference.setStatus(value);
			} else if (name.equals(CONF_TYPE)) {
				conference.setConfType(value);
			} else if (name.equals(HOST_NAME)) {
				conference.setHostName(value);
			} else if (name.equals(HOST_ID)) {
				conference.setHostID(value);
			} else if (name.equals(CREATOR_ID)) {
				conference.setCreatorID(value);
			} else if (name.equals(CREATOR_NAME)) {
				conference.setCreatorName(value);
			} else if (name.equals(ATTENDEE_JOIN_URL)) {
				conference.setAttendeeJoinUrl(value);
			} else if (name.equals(NEED_LOGIN)) {
				conference.setNeedLogin(Boolean.parseBoolean(value)?1:0);
			} else if (name.equals(DURATION)) {
				conference.setDuration(value);
			} else if (name.equals(CONFERENCEPATTERN)) {
				conference.setConferencePattern(Integer.parseInt(value));
			}
		}
		conference.setType(type);
		return conference;
	}
	
	/**
	 * 解析配置信息
	 * 
	 * @param xml
	 * @return
	 */
	public ConfigBean getConfig(String xml) {
		
		// Uses the same traversal as getConfig(LoginBean, boolean), but failures set only the
		// error message. The error code comes solely from a return element.
		ConfigBean configBean = new ConfigBean();
		String response = xml;
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dombuilder;

			dombuilder = domfac.newDocumentBuilder();

			Document doc = dombuilder.parse(new InputSource(new StringReader(
					response)));

			Element root = doc.getDocumentElement();
			NodeList nl = root.getChildNodes();
			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);

					if ("return".equals(node.getNodeName())) {
						String resultCode = node.getFirstChild()
								.getNodeValue();
						configBean.setErrorCode(resultCode);
					}
					else if ("message".equals(node.getNodeName())) {
						NodeList messageNL = node.getChildNodes();
						for (int j = 0; j < messageNL.getLength(); j++) {
							Node messageNode = messageNL.item(j);
							if ("ps".equals(messageNode.getNodeName())) {
								NodeList psNL = messageNode.getChildNodes();
								for (int k = 0; k < psNL.getLength(); k++) {
									Node paramNode = psNL.item(k);

									NodeList paramNL = paramNode.getChildNodes();
									String key = "";
									String value = "";
									if (paramNL.item(0).hasChildNodes()) {
										key = paramNL.item(0).getFirstChild()
												.getNodeValue();
										if (paramNL.getLength() == 2) {
											if (paramNL.item(1).hasChildNodes()) {
												value = paramNL.item(1)
														.getFirstChild()
														.getNodeValue();
											} else {
												value = "";
											}
										} else {
											value = "";
										}

										setConfigProp(configBean, key
												.toLowerCase(), value);
									}
								}
							}
						}

					}
					else if ("ErrorMessage".equals(node.getNodeName())) {
						configBean.setErrorMessage(node.getFirstChild()
								.getNodeValue());
					}
				}
			}

		} catch (Exception e) {
			configBean.setErrorMessage(e.getMessage());
			e.printStackTrace();
		}
		return configBean;
	}
	
	public static ConferenceBean getConferenceBean(String xml) {
		
		// Parses a getConfInfo-style reply given as a string. It returns null when the return code
		// is not "0" or anything throws. Otherwise the conference is typed LIVE for status "2" and
		// MEETING for any other status.
		String response = xml;
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			NodeList elements = root.getElementsByTagName("return");
			Element confsElement = (Element)root.getElementsByTagName("message").item(0);
			NodeList conferenceNode = confsElement.getChildNodes();
			
			String result = elements.item(0).getFirstChild().getNodeValue();
			String status = confsElement.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue();
			
			if(!result.equals("0"))
				return null;

			if(status.equals("2"))
				return getConfInfoByElement(conferenceNode, Config.LIVE);
			else
				return getConfInfoByElement(conferenceNode, Config.MEETING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getShortUrl(String confid, String appkey) {
		// Replaces the static url. The token is StringCrypUtil's encryption of
		// "confKey=<id>&site=<site>"; for example, id 123 and site box encrypt
		// "confKey=123&site=box". If encryption throws, the returned URL ends at "token=".
		url = new StringBuilder("");

		url.append(Config.Site_URL + "/mobileWebJoin?token=");
		StringBuilder up = new StringBuilder("confKey=");
		up.append(confid);
		up.append("&site=");
		if (Config.SiteName!=null&&!Config.SiteName.isEmpty())
			up.append(Config.SiteName);
		else
			up.append("mobile");
		try {
			url.append(StringCrypUtil.encrypt(up.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url.toString();
	}
	
	public static String getShortUrlByToken(String confid, String appkey, String token) {
		
		// A non-empty token other than the literal text "null" is used as it stands. Otherwise a
		// token is built from the conference id by getShortUrl.
		if(null != token &&!token.equals("") && !token.equals("null")){
			url = new StringBuilder("");
			url.append(Config.Site_URL + "/mobileWebJoin?token=").append(token);
			return url.toString();
		}
		
		return getShortUrl(confid, appkey);
	}
	
	/**
	 * Returns the raw reply text without parsing. It returns "-1" when the request throws, and no
	 * request is sent when the uid check fails.
	 */
	public static String getSiteOrgnization(int uid, String siteId, String orgid) {
		String result = "-1";
		if (StringUtil.isNumber(String.valueOf(uid))) {
			StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
			url.append("funcName=").append("getSiteOrgnization").append("&");
			url.append("userId=").append(uid).append("&");
			url.append("siteId=").append(siteId).append("&");
			url.append("parentNodeId=").append(orgid);

			try {
				result = NetUtil.doGet(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取推流地址
	 * @param baseUrl
	 * @return String
	 */
	public static String getRtmpPublishUrl(String baseUrl) {
		// Returns the raw reply for a fixed id, or "" when the request throws. baseUrl is a
		// separate server, not Site_URL.
		String result = "";
		StringBuilder url = new StringBuilder(baseUrl+"/arvr_platfrom/videoPush/info/detail.action");
		url.append("?").append("id=").append("V1516086847131");
		try {
			result = NetUtil.doGet(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends invalid=2 when isUsing is true and invalid=1 otherwise, then returns the raw reply, or
	 * "" on failure.
	 */
	public static String updateRtmpUrlState(String baseUrl,String id,boolean isUsing) {
		String result = "";
		StringBuilder url = new StringBuilder(baseUrl+"/arvr_platfrom/videoPush/update/invalid.action");
		url.append("?");
		url.append("id=").append(id).append("&");
		url.append("invalid=").append(isUsing?2:1);
		try {
			result = NetUtil.doGet(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String terminateRegist(String macStr,String terminateName, int siteId, int userId) {
		String result = "-1:error";
		StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
		url.append("funcName=").append("terminateRegist").append("&");
		url.append("macStr=").append(macStr).append("&");
		url.append("terminateName=").append(terminateName).append("&");
		// Uses the server-adjusted clock, so setTimeGap should be called first for the timestamp
		// to match the server's time.
		long timestamps = Config.currentTimeMillis();
		url.append("timestamps=").append(""+timestamps).append("&");
		// The hash covers a fixed prefix, then terminateName, macStr and the timestamp in that
		// order. For example, name "T1", MAC "AA" and timestamp 1000 hash the prefix followed by
		// "T1AA1000"; the same timestamp is also sent in clear.
		String hashcode = MD5Util.encode("infowarelab"+terminateName+macStr+""+timestamps);
		url.append("hashcode=").append(hashcode).append("&");
		url.append("siteId=").append(siteId).append("&");
		url.append("userId=").append(userId);
		
		try {
			Log.d("InfowareLab,Debug", ">>>>>> terminateRegist:"+url.toString());
			response = NetUtil.doGet(url.toString());
			Log.d("InfowareLab,Debug", ">>>>>> terminateRegist: response" + response.toString());
			// The reply is stored as startConfResponse, so getConfig(…, true) can later parse it
			// as join configuration.
			startConfResponse = response;
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(new InputSource(new StringReader(response)));
			Element root = doc.getDocumentElement();
			NodeList elements = root.getElementsByTagName("return");
			// Returns the first return code. "-1:error" remains when the reply is null, not XML or
			// has no return element.
			if (elements.getLength() > 0) {
				result = elements.item(0).getFirstChild().getNodeValue();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Returns the terminal list reply trimmed of surrounding whitespace, or "" when the request
	 * throws.
	 */
	public static String getInviteList(String siteId,String confKey, String terminalId, String terminalName) {
		StringBuilder url = new StringBuilder(Config.Site_URL + "/meeting/remoteServlet?");
		url.append("funcName=").append("getTerminalList").append("&");
		url.append("siteId=").append(siteId).append("&");
		url.append("confKey=").append(confKey).append("&");
		url.append("terminalId=").append(terminalId).append("&");
		url.append("terminalName=").append(terminalName);
		try {
			response = NetUtil.doGet(url.toString());
		} catch (Exception e) {
			return "";
		}
		return response.trim();
	}
}
