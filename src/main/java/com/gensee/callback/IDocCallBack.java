/*
 * Document events for the app, keyed by docId: open and close, page turns with an animation step,
 * page size, save-on-server results, upload status, and page data as bytes with its PduPage.
 */
package com.gensee.callback;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
	void onDocJoinConfirm(boolean result);

	void onDocOpened(PduDoc doc);

	void onDocClosed(int docId);

	void onDocGotoPage(int docId, int pageId, int aniStep);

	void onDocPageSize(int width, int height);

	void onDocSavedOnServer(int docId, boolean ok, boolean savedByMyself);

	void onDocPageReady(int docId, PduPage page, byte[] data);

	void onDocUploadStatus(int docId, int status);
}
