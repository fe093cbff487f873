/*
 * Holds one organization level from an application server: its own fields, its sub-organizations
 * keyed by orgId, and its users. The two static methods parse the server's XML into that form.
 * Both read org elements under the root's orgs child and user elements under its users child. Each
 * child element is matched by name to a setter, and unknown names are ignored.
 * getDepartmentFromXml builds a new Department, while getNextFromXML fills one the caller passes
 * in. A parse failure is printed and the object is returned with orgs and users unchanged.
 */
package com.prirozo.conference.transfer;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 获取应用服务器下属组织机构和人员
 */
public class Department implements Serializable{
	private String orgId;
	private String orgCode;
	private String orgName;
	private String orgParentId;
	private int orgSequence;
	/**
	 * Sub-organizations keyed by orgId; a later org with the same id replaces the earlier one.
	 */
	private Hashtable<String,Department> orgs;
    private List<DepartmentUser> users;
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgParentId() {
		return orgParentId;
	}
	public void setOrgParentId(String orgParentId) {
		this.orgParentId = orgParentId;
	}
	public int getOrgSequence() {
		return orgSequence;
	}
	public void setOrgSequence(int orgSequence) {
		this.orgSequence = orgSequence;
	}
	public Hashtable<String,Department> getOrgs() {
		return orgs;
	}
	public void setOrgs(Hashtable<String,Department> orgs) {
		this.orgs = orgs;
	}
	public List<DepartmentUser> getUsers() {
		return users;
	}
	public void setUsers(List<DepartmentUser> users) {
		this.users = users;
	}

	// parses the xml with external entities and external DTDs turned off
	private static Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return reader.read(new StringReader(xml));
	}

	/**
	 * A reader that rejects a feature only prints the error, and parsing still goes ahead with
	 * that feature at its default.
	 */
	private static void disableFeature(SAXReader reader, String feature) {
		try {
			reader.setFeature(feature, false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

/**
 * 
 * 将返回的xml转换对象
 */
	public static Department getDepartmentFromXml(String xml){
		// Returns null only when the root has no orgs element; on a DocumentException the new
		// object comes back with orgs and users still null.
		Department d = new Department();
		try {
			Document document=parseXml(xml);
			 Element root=document.getRootElement();
	           Element orgE=root.element("orgs");
	           if(null==orgE)
	           	return null;
	           List orgNodes=orgE.elements("org"); 
	           Iterator it=orgNodes.iterator();
	           Hashtable<String,Department> orgs=new Hashtable<String,Department>();
	        	 while (it.hasNext()) {
	        		 Element elm=(Element)it.next();
	        		 // Only direct children are read; if a child name repeats, the last value
	        		 // wins.
	        		 Iterator children=elm.elementIterator();
	        		 Department depart=new Department();
	                  while(children.hasNext()) {
	               	   Element e=(Element)children.next();
	               	   if(e.getName().equals("orgId")){
	               		   depart.setOrgId(e.getText());
	               	   }else if(e.getName().equals("orgCode")){
	               		   depart.setOrgCode(e.getText());
	               	   }else if(e.getName().equals("orgName")){
	               		   depart.setOrgName(e.getText());
	               	   }else if(e.getName().equals("orgParentId")){
	               		   depart.setOrgParentId(e.getText());
	               	   }else if(e.getName().equals("orgSequence")){
	               		   // A non-numeric orgSequence throws NumberFormatException, which is not
	               		   // caught here because only DocumentException is handled.
	               		   depart.setOrgSequence(Integer.valueOf(e.getText()));
	               	   }
	                  } 
	                  // Each org needs an orgId child, because Hashtable throws
	                  // NullPointerException for a null key.
	                  orgs.put(depart.getOrgId(), depart);
	           }
	           d.setOrgs(orgs);
	           Element userE=root.element("users");
	           // Expects a users element under the root; an empty one just yields an empty list.
	           List userNodes=userE.elements("user"); 
	            it=userNodes.iterator();
	           List<DepartmentUser> users=new ArrayList<DepartmentUser>() ;
	           while (it.hasNext()) {
	        		 Element elm=(Element)it.next();
	        		 Iterator<Element> children=elm.elementIterator();
	        		 DepartmentUser user=new DepartmentUser();
	                  while(children.hasNext()) {
	               	   Element e=children.next();
	               	   if(e.getName().equals("userId")){
	               		   user.setUserId(e.getText());
	               	   }else if(e.getName().equals("userName")){
	               		   user.setUserName(e.getText());
	               	   }else if(e.getName().equals("userRealname")){
	               		   user.setRealName(e.getText());
	               	   }else if(e.getName().equals("userNickName")){
	               		   user.setNickName(e.getText());
	               	   }else if(e.getName().equals("userEmail")){
	               		   user.setEmail(e.getText());
	               	   }else if(e.getName().equals("userLevel")){
	               		   user.setLevel(e.getText());
	               	   }else if(e.getName().equals("phone")){
	               		   user.setPhone(e.getText());
	               	   }
	                  } 
	                  users.add(user);
	           }
	           d.setUsers(users);
	          
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return d;
	}
	/**
	 * Same parsing as getDepartmentFromXml, but into the caller's object with no check for a
	 * missing orgs element, and the same object is returned.
	 */
	public static Department getNextFromXML(String xml,Department d){
		try {
			Document document=parseXml(xml);
			 Element root=document.getRootElement();
	           Element orgE=root.element("orgs");
	           List orgNodes=orgE.elements("org"); 
	           Iterator it=orgNodes.iterator();
	           Hashtable<String,Department> orgs=new Hashtable<String,Department>();
	        	 while (it.hasNext()) {
	        		 Element elm=(Element)it.next();
	        		 Iterator children=elm.elementIterator();
	        		 Department depart=new Department();
	                  while(children.hasNext()) {
	               	   Element e=(Element)children.next();
	               	   if(e.getName().equals("orgId")){
	               		   depart.setOrgId(e.getText());
	               	   }else if(e.getName().equals("orgCode")){
	               		   depart.setOrgCode(e.getText());
	               	   }else if(e.getName().equals("orgName")){
	               		   depart.setOrgName(e.getText());
	               	   }else if(e.getName().equals("orgParentId")){
	               		   depart.setOrgParentId(e.getText());
	               	   }else if(e.getName().equals("orgSequence")){
	               		   depart.setOrgSequence(Integer.valueOf(e.getText()));
	               	   }
	                  } 
	                  orgs.put(depart.getOrgId(), depart);
	           }
	           // Replaces, rather than merges into, whatever orgs and users d held before.
	           d.setOrgs(orgs);
	           Element userE=root.element("users");
	           List userNodes=userE.elements("user"); 
	            it=userNodes.iterator();
	           List<DepartmentUser> users=new ArrayList<DepartmentUser>() ;
	           while (it.hasNext()) {
	        		 Element elm=(Element)it.next();
	        		 Iterator<Element> children=elm.elementIterator();
	        		 DepartmentUser user=new DepartmentUser();
	                  while(children.hasNext()) {
	               	   Element e=children.next();
	               	   if(e.getName().equals("userId")){
	               		   user.setUserId(e.getText());
	               	   }else if(e.getName().equals("userName")){
	               		   user.setUserName(e.getText());
	               	   }else if(e.getName().equals("userRealname")){
	               		   user.setRealName(e.getText());
	               	   }else if(e.getName().equals("userNickName")){
	               		   user.setNickName(e.getText());
	               	   }else if(e.getName().equals("userEmail")){
	               		   user.setEmail(e.getText());
	               	   }else if(e.getName().equals("userLevel")){
	               		   user.setLevel(e.getText());
	               	   }else if(e.getName().equals("phone")){
	               		   user.setPhone(e.getText());
	               	   }
	                  } 
	                  users.add(user);
	           }
	           d.setUsers(users);
	          
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return d;
	}	
}
