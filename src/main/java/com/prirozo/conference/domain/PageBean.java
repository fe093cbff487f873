/*
 * Holds one document page: its ids and size, the raw image bytes with a separate length, a decoded
 * Bitmap, a step count, and the annotations drawn on it. Annotations are added one at a time or
 * cleared all together, and getAnnotations returns the live list, so callers see and can change it
 * directly.
 */
package com.prirozo.conference.domain;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** One document page: its raw image bytes, the decoded bitmap and its annotations. */
public class PageBean {

	private int docID;
	private int pageID;
	private int width;
	private int height;
	/**
	 * Stored apart from rawDate; nothing here checks that it matches the array's length.
	 */
	private int length;
	private byte[] rawDate;
	/**
	 * The raw bytes and the decoded Bitmap are set separately, so setting one leaves the other as
	 * it was.
	 */
	private Bitmap data;
	private long stepCount;
	private ArrayList<AnnotationBean> annotations = new ArrayList<AnnotationBean>();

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

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getRawDate() {
		return rawDate;
	}

	public void setRawDate(byte[] rawDate) {
		this.rawDate = rawDate;
	}

	public Bitmap getData() {
		return data;
	}

	public void setData(Bitmap data) {
		this.data = data;
	}

	public long getStepCount() {
		return stepCount;
	}

	public void setStepCount(long stepCount) {
		this.stepCount = stepCount;
	}

	public ArrayList<AnnotationBean> getAnnotations() {
		return annotations;
	}

	public void addAnnotation(AnnotationBean annotation) {
		annotations.add(annotation);
	}

	public void removeAllAnnotation() {
		annotations.clear();
	}
}
