package com.gensee.pdu;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Removes one annotation of a page, or all of them when the removed id is 0.
 */
public class AnnoCleaner extends AbsAnno {
	/**
	 * A value of 0 clears the whole page; any other value removes only the annotation with that
	 * id.
	 */
	private long removedId;

	public AnnoCleaner() {
		super(TYPE_CLEANER);
	}

	public long getRemovedId() {
		return removedId;
	}

	public void setRemovedId(long removedId) {
		this.removedId = removedId;
	}

	/**
	 * Draws nothing: a cleaner acts only when a page applies it.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, float scale, float left, float top) {
	}
}
