/*
 * Paints one fixed image-pixel position as a filled red dot on the page.
 */
package com.gensee.pdu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The presenter's pointer on a page.
 */
public class AnnoPointer extends AbsAnno {
	private final float x;
	private final float y;

	public AnnoPointer(int type, float x, float y) {
		super(type);
		this.x = x;
		this.y = y;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, float scale, float left, float top) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		// The radius stays 8 view pixels at any scale; only the centre is mapped.
		canvas.drawCircle(left + x * scale, top + y * scale, 8, paint);
	}
}
