/*
 * Holds a finger or pen stroke as a polyline in page-image pixels and paints it as blue line
 * segments scaled into the view. GSDocView builds one point by point from touch events before
 * sending it.
 */
package com.gensee.pdu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A freehand stroke.
 */
public class AnnoFreepen extends AbsAnno {
	private final List<PointF> points = new ArrayList<PointF>();

	public AnnoFreepen() {
		super(TYPE_FREEPEN);
	}

	public void addPoint(float x, float y) {
		points.add(new PointF(x, y));
	}

	@Override
	public void draw(Canvas canvas, Paint paint, float scale, float left, float top) {
		// The Paint is shared by every annotation on the page, so each draw sets its own style,
		// colour and width first.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		// Joins each point to the one before it; a stroke with a single point draws nothing.
		for (int i = 1; i < points.size(); i++) {
			PointF a = points.get(i - 1);
			PointF b = points.get(i);
			canvas.drawLine(left + a.x * scale, top + a.y * scale, left + b.x * scale, top + b.y * scale, paint);
		}
	}
}
