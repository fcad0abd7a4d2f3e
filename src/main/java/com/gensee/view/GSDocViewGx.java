package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.pdu.GSDocView;

/**
 * The document view for RtSdk.setGSDocViewGx: the page content stays in memory (onGlContent)
 * instead of a file. The GL renderer is not rebuilt; it draws as GSDocView does.
 */
public class GSDocViewGx extends GSDocView {
	/**
	 * Both constructors pass straight to GSDocView; this class adds no code of its own.
	 */
	public GSDocViewGx(Context context) {
		super(context);
	}

	public GSDocViewGx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
