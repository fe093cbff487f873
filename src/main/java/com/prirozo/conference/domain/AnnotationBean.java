/*
 * Holds one annotation as the document module sends and receives it: the document and page it is
 * on, the drawing user, its colour, line width, size and the points that trace it. Plain fields
 * with getters and setters; nothing is checked or converted.
 */
package com.prirozo.conference.domain;

import java.util.ArrayList;
import java.util.List;

/** An annotation drawn on a document page. */
public class AnnotationBean {

	private int annotationID;
	private int bmpId;
	private int color;
	private int docID;
	private int pageID;
	private int lineWidth;
	private int width;
	private int height;
	/**
	 * An int user id, the same kind DocCommon.removeAnnotation(int userId) takes.
	 */
	private int userId;
	private String roleOrname;
	/**
	 * Starts as an empty list, so points can be added with no null check. setPoints puts the
	 * caller's list in its place, which may be null.
	 */
	private List<Point> points = new ArrayList<Point>();

	public int getAnnotationID() {
		return annotationID;
	}

	public void setAnnotationID(int annotationID) {
		this.annotationID = annotationID;
	}

	public int getBmpId() {
		return bmpId;
	}

	public void setBmpId(int bmpId) {
		this.bmpId = bmpId;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRoleOrname() {
		return roleOrname;
	}

	public void setRoleOrname(String roleOrname) {
		this.roleOrname = roleOrname;
	}

	/**
	 * Returns the held list itself, so a caller that adds points changes this annotation.
	 */
	public List<Point> getPoints() {
		return points;
	}

	public void setPoints(List<Point> points) {
		this.points = points;
	}
}
