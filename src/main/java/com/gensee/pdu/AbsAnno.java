/*
 * Base of the page annotations that GSDocView draws and PduPage keeps. Each annotation carries an
 * id, a kind and the document and page it belongs to. A subclass only has to paint itself with
 * draw, mapping its image-pixel coordinates to the view.
 */
package com.gensee.pdu;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One annotation on a document page. Coordinates are in the page image's pixels; draw scales them
 * to the view.
 */
public abstract class AbsAnno {
	/**
	 * Kind codes passed to the constructor; AnnoPointer takes its kind as a parameter, so one
	 * class serves both pointer codes.
	 */
	public static final int TYPE_POINTER = 1;
	public static final int TYPE_CLEANER = 3;
	public static final int TYPE_FREEPEN = 4;
	public static final int TYPE_POINTER_EX = 9;

	/**
	 * PduPage.removeAnno treats id 0 as "every annotation", so an annotation meant to be kept and
	 * removed singly needs a nonzero id.
	 */
	private long id;
	private int type;
	private int docId;
	private int pageId;

	protected AbsAnno(int type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	/**
	 * A point (x, y) in image pixels lands at (left + x * scale, top + y * scale) in the view.
	 */
	public abstract void draw(Canvas canvas, Paint paint, float scale, float left, float top);

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + id + ", type=" + type + ", docId=" + docId + ", pageId=" + pageId
				+ "]";
	}
}
