/*
 * Displays a page image letterboxed into the view and paints the page's annotations, any stroke in
 * progress and the pointer over it. Message codes posted to getHandler() either load a new page or
 * simply trigger a redraw. onDraw stores the fit scale and offsets, and onTouchEvent reuses them
 * to map touches back to image pixels. A finished stroke is passed to the AnnoAction and is not
 * kept by the view.
 */
package com.gensee.pdu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Shows the current document page, scaled to fit, with its annotations and the pointer. The
 * document module drives it through getHandler(); a finger stroke becomes a freehand annotation
 * sent through the AnnoAction.
 */
public class GSDocView extends View {
	/**
	 * Seeded with the clock and incremented once per stroke, so stroke ids stay distinct and
	 * nonzero within the process.
	 */
	private static final AtomicLong strokeIds = new AtomicLong(System.currentTimeMillis());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bound to the main looper, so messages sent from any thread run showPage and invalidate on
	 * the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 138:
			case 140:
				// msg.obj must be a PduPage or null; null clears the view.
				showPage((PduPage) msg.obj);
				break;
			case 135:
			case 136:
			case 141:
			case 142:
			case 144:
				invalidate();
				break;
			default:
				break;
			}
		}
	};
	private AnnoAction annoAction;
	private volatile PduPage page;
	private Bitmap bitmap;
	private AnnoFreepen stroke;
	/**
	 * Zero until the first onDraw with a page, which makes onTouchEvent ignore touches until then.
	 */
	private float scale;
	private float left;
	private float top;

	public GSDocView(Context context) {
		super(context);
	}

	public GSDocView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setAnnoAction(AnnoAction annoAction) {
		this.annoAction = annoAction;
	}

	public PduPage getPage() {
		return page;
	}

	private void showPage(PduPage p) {
		page = p;
		byte[] content = p == null ? null : p.getContent();
		// Decodes again on every page message; bytes that do not decode leave bitmap null and
		// nothing is drawn.
		bitmap = content == null ? null : BitmapFactory.decodeByteArray(content, 0, content.length);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PduPage p = page;
		if (p == null || bitmap == null) {
			return;
		}
		// For example, a 1000x600 view and a 2000x1000 image give scale min(0.5, 0.6) = 0.5. The
		// image is drawn 1000x500 with left 0 and top 50.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		left = (getWidth() - bitmap.getWidth() * scale) / 2;
		top = (getHeight() - bitmap.getHeight() * scale) / 2;
		canvas.drawBitmap(bitmap, null,
				new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), paint);
		// Paints annotations, then the live stroke, then the pointer, so the pointer always stays
		// on top.
		for (AbsAnno anno : p.getAnnos()) {
			anno.draw(canvas, paint, scale, left, top);
		}
		if (stroke != null) {
			stroke.draw(canvas, paint, scale, left, top);
		}
		AbsAnno pointer = p.getPointer();
		if (pointer != null) {
			pointer.draw(canvas, paint, scale, left, top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PduPage p = page;
		if (p == null || bitmap == null || scale <= 0) {
			return false;
		}
		// Maps the touch back into image pixels. With the numbers above, a touch at (500, 300)
		// becomes (1000, 500).
		float x = (event.getX() - left) / scale;
		float y = (event.getY() - top) / scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stroke = new AnnoFreepen();
			stroke.setId(strokeIds.incrementAndGet());
			stroke.setDocId(p.getDocId());
			stroke.setPageId(p.getPageId());
			stroke.addPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (stroke != null) {
				stroke.addPoint(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (stroke != null) {
				stroke.addPoint(x, y);
				if (annoAction != null) {
					// The stroke is dropped right after sending. It shows again only once the
					// page's annotation list includes it.
					annoAction.sendAnno(stroke);
				}
				stroke = null;
			}
			break;
		default:
			break;
		}
		invalidate();
		// Consumes every event while a page is shown, so the view receives the whole gesture.
		return true;
	}
}
