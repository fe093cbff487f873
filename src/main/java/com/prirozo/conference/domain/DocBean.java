/*
 * Describes a shared document or whiteboard: its id, title, type, page count and page size, plus
 * one PageBean. Only one page is held at a time. setPage replaces it, and removePage drops it so
 * that getPage returns null.
 */
package com.prirozo.conference.domain;

/** A shared document or whiteboard and the page on display. */
public class DocBean {

	private int docID;
	private String title;
	private int type;
	private PageBean page;
	private int pageCount;
	private int pageWidth;
	private int pageHeight;
	private boolean local;

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PageBean getPage() {
		return page;
	}

	public void setPage(PageBean page) {
		this.page = page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	/**
	 * Clears only the page reference; pageCount, pageWidth and pageHeight keep their values.
	 */
	public void removePage() {
		page = null;
	}
}
