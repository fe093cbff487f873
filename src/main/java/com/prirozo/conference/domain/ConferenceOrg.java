/*
 * Models one node of an organisation tree. Children holds sub-nodes of this same type and users
 * holds the people directly under this node. The parent is kept only as an id in orgParentId, not
 * as a reference, so walking upward needs a lookup by id.
 */
package com.prirozo.conference.domain;

import java.util.List;

/** A node of the site's organisation tree: its child orgs and its users. */
public class ConferenceOrg {

	private String orgId;
	private String orgCode;
	private String orgName;
	private String orgParentId;
	/**
	 * No list is created here, so children and users stay null until set; code that walks the tree
	 * meets null at nodes never given them.
	 */
	private List<ConferenceOrg> children;
	private List<OrgUserBean> users;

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

	public List<ConferenceOrg> getChildren() {
		return children;
	}

	public void setChildren(List<ConferenceOrg> children) {
		this.children = children;
	}

	public List<OrgUserBean> getUsers() {
		return users;
	}

	public void setUsers(List<OrgUserBean> users) {
		this.users = users;
	}
}
