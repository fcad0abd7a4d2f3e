/*
 * Robolectric tests with native graphics that play the room's side by calling DocEventImpl's
 * handlers directly. They check the SDK through the recorded doc callbacks, the engine log, the
 * page cache folder and the pixels the views draw. Pages are single-colour 40 × 30 PNGs, so the
 * colour at a view's centre shows which page is displayed and whether an annotation covers it.
 * Most tests join as host and use document 5, with document 6 as a second one.
 */
package com.gensee.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AnnoFreepen;
import com.gensee.pdu.AnnoPointer;
import com.gensee.pdu.GSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.RTRoom;
import com.gensee.room.RoomTestBase;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Documents shown in the document views, uploads, pages and annotations. A view is drawn into a
 * bitmap: the page is green, a stroke blue, the pointer red.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest extends RoomTestBase {

	private static byte[] greenPage() {
		return page(Color.GREEN);
	}

	private static byte[] page(int color) {
		// Each page is a 40 × 30 bitmap of one colour, compressed to PNG at full quality, the same
		// size the PduPage instances declare.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Draws the view once it shows a page. */
	private static Bitmap draw(GSDocView view) {
		// The main looper is idled on each pass because page preparation posts work to it; the
		// loop ends once the view holds a prepared page.
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return view.getPage() != null && view.getPage().isPrepare();
		});
		// The short pause and a second idle let work posted during preparation finish before
		// drawing.
		pause(50);
		ShadowLooper.idleMainLooper();
		// Raw 200 and 150 are MeasureSpecs of mode UNSPECIFIED, since their mode bits are zero;
		// the layout then fixes the view at 200 × 150, so (100, 75) is its centre.
		view.measure(200, 150);
		view.layout(0, 0, 200, 150);
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private DocEventImpl docs() {
		// Cast to the implementation so the tests can call the room-side handlers.
		return (DocEventImpl) RTRoom.getIns().getDocEvent();
	}

	/** The room opens document 5 and delivers page 1 of it, then goes to it. */
	private void roomShowsPage(byte[] content) {
		// Open, page ready and goto are sent in this order, each awaited, so the page's content
		// exists before the view is asked to show it.
		docs().onDocOpened(new PduDoc(5, "slides"));
		rec.await("onDocOpened");
		docs().onDocPageReady(5, new PduPage(5, 1, 40, 30), content);
		rec.await("onDocPageReady 5");
		docs().onDocGotoPage(5, 1, 0);
		rec.await("onDocGotoPage 5 1 0");
	}

	@Test
	public void viewShowsTheRoomsPage() {
		GSDocView view = new GSDocView(RuntimeEnvironment.getApplication());
		sdk.setDocView(view);
		sdk.setDocCallback(rec.proxy(IDocCallBack.class));
		initAndJoin(HOST_INI);
		rec.await("onDocJoinConfirm true");
		roomShowsPage(greenPage());
		// The view reports the page size from the PduPage, 40 × 30.
		rec.await("onDocPageSize 40 30");
		assertEquals(Color.GREEN, draw(view).getPixel(100, 75));
		// A plain GSDocView keeps page content as files in PduPage's folder.
		assertTrue(new File(PduPage.getFileDir()).list().length > 0);

		// the room sends page 2 ahead while page 1 shows, then goes to it
		docs().onDocPageReady(5, new PduPage(5, 2, 40, 30), page(Color.YELLOW));
		rec.await("onDocPageReady 5");
		docs().onDocGotoPage(5, 2, 0);
		rec.await("onDocGotoPage 5 2 0");
		// Page 2 was delivered before the goto, so the view switches to it with no further page
		// ready.
		waitUntil(() -> {
			ShadowLooper.idleMainLooper();
			return view.getPage().getPageId() == 2;
		});
		assertEquals(Color.YELLOW, draw(view).getPixel(100, 75));
	}

	@Test
	public void gxViewShowsThePageFromMemory() {
		GSDocViewGx view = new GSDocViewGx(RuntimeEnvironment.getApplication());
		sdk.setGSDocViewGx(view);
		sdk.setDocCallback(rec.proxy(IDocCallBack.class));
		initAndJoin(HOST_INI);
		roomShowsPage(greenPage());
		assertEquals(Color.GREEN, draw(view).getPixel(100, 75));
		// With the Gx view nothing is written to the page folder.
		assertEquals(0, new File(PduPage.getFileDir()).list().length);
	}

	@Test
	public void uploadAnImage() {
		GSDocView view = new GSDocView(RuntimeEnvironment.getApplication());
		sdk.setDocView(view);
		sdk.setDocCallback(rec.proxy(IDocCallBack.class));
		initAndJoin(HOST_INI);
		IDocModule module = sdk.getDocModule();
		// Empty content is not counted as a photo; only the second, real image is.
		module.openDoc("empty.png", new byte[0], 40, 30);
		assertEquals(0, module.getPhotoCount());
		module.openDoc("photo.png", greenPage(), 40, 30);
		assertEquals(1, module.getPhotoCount());
		rec.await("onDocOpened");
		rec.await("onDocUploadStatus");
		// The new document's id is read from the recorded onDocOpened argument, so the status and
		// goto awaits match that document.
		String id = ((PduDoc) rec.args.get("onDocOpened")[0]).getDocId() + "";
		// Upload statuses 2 and 3 must arrive for that id in this order, and only then does the
		// SDK go to its page.
		for (int status = 2; status <= 3; status++) {
			rec.await("onDocUploadStatus " + id + " " + status);
		}
		rec.await("onDocGotoPage " + id);
		assertEquals(Color.GREEN, draw(view).getPixel(100, 75));
		assertEquals("photo.png", module.getCurrentDoc().getDocName());
	}

	@Test
	public void pagesAndDocuments() {
		sdk.setDocCallback(rec.proxy(IDocCallBack.class));
		initAndJoin(HOST_INI);
		IDocModule module = sdk.getDocModule();
		// Before any document is open, gotoPage with no page answers its task with false and id 0.
		module.gotoPage(null, true, rec.task("goto"));
		assertEquals("task goto false 0", rec.await("task goto"));
		roomShowsPage(greenPage());
		PduDoc doc = module.getCurrentDoc();
		// isCurrentDoc goes by document id: a new PduDoc(5) matches and PduDoc(6) does not.
		assertTrue(module.isCurrentDoc(new PduDoc(5)));
		assertFalse(module.isCurrentDoc(new PduDoc(6)));
		// The animation step is applied asynchronously, so the test waits for step 2.
		module.gotoAnimation(doc.getCurPage(), 2, true, null);
		waitUntil(() -> doc.getCurPage().getAniStep() == 2);

		ShadowLog.clear();
		// As host, synCurrentDoc sends the current document and page, 5 and 1, to the engine.
		module.synCurrentDoc();
		assertTrue(engineLog().contains("docGotoPage 5 1"));

		assertTrue(module.docNewWhiteboard("board", true, null));
		rec.await("onDocOpened PduDoc [docId=");
		int board = ((PduDoc) rec.args.get("onDocOpened")[0]).getDocId();
		// The whiteboard is added beside document 5, giving 2 documents, and closing it leaves 1.
		assertEquals(2, module.getDocs().size());
		assertTrue(module.docClose(board, true, null));
		rec.await("onDocClosed " + board);
		assertEquals(1, module.getDocs().size());

		sdk.leave(false, null);
		rec.await("onRoomLeave");
		// Leaving the room clears both the current document and the document list.
		assertNull(module.getCurrentDoc());
		assertTrue(module.getDocs().isEmpty());

		// After rejoining as an attendee, synCurrentDoc sends no page change.
		initAndJoin(ini(1002, "dan", UserInfo.RoleType.ROLE_ATTENDEE));
		roomShowsPage(greenPage());
		ShadowLog.clear();
		module.synCurrentDoc();
		assertFalse(engineLog().contains("docGotoPage"));
	}


	@Test
	public void annotations() {
		GSDocView view = new GSDocView(RuntimeEnvironment.getApplication());
		sdk.setDocView(view);
		sdk.setDocCallback(rec.proxy(IDocCallBack.class));
		initAndJoin(HOST_INI);
		roomShowsPage(greenPage());
		PduPage page = sdk.getDocModule().getCurrentDoc().getCurPage();
		draw(view);

		long t = SystemClock.uptimeMillis();
		// A stroke from x 40 to 160 at y 75 crosses the view's centre, so the single annotation it
		// makes covers (100, 75).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 75, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 75, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 75, 0));
		waitUntil(() -> page.getAnnos().size() == 1);
		assertEquals(Color.BLUE, draw(view).getPixel(100, 75));

		// annotations for another document are kept with it
		docs().onDocOpened(new PduDoc(6, "other"));
		docs().onDocPageReady(6, new PduPage(6, 1, 40, 30), greenPage());
		rec.await("onDocPageReady 6");
		AnnoFreepen other = new AnnoFreepen();
		other.setId(77);
		other.setDocId(6);
		other.setPageId(1);
		docs().onDocReceiveAnno(6, 1, other);
		// Document 6 was opened second, so it is index 1 of getDocs, and its page 1 now holds the
		// annotation.
		waitUntil(() -> docs().getDocs().get(1).getPage(1).getAnnos().size() == 1);

		AnnoPointer pointer = new AnnoPointer(AnnoPointer.TYPE_POINTER, 10, 10);
		pointer.setDocId(5);
		pointer.setPageId(1);
		docs().onDocReceiveAnno(5, 1, pointer);
		// At scale 5 (200 / 40) the page's 30 rows fill the 150-pixel height, and the pointer at
		// (10, 10) lands at (50, 50).
		waitUntil(() -> page.getPointer() == pointer);
		// the page (40 wide) is drawn 5 times bigger, from x = 0
		assertEquals(Color.RED, draw(view).getPixel(50, 50));

		// Removing the stroke by its id leaves the centre green again.
		docs().onDocRemoveAnno(5, 1, page.getAnnos().get(0).getId());
		waitUntil(() -> page.getAnnos().isEmpty());
		assertEquals(Color.GREEN, draw(view).getPixel(100, 75));

		AnnoFreepen again = new AnnoFreepen();
		again.setPageId(1);
		// A locally sent annotation for page 1 is added to the shown page, and deleteAnno with
		// true removes it again.
		docs().sendAnno(again);
		waitUntil(() -> page.getAnnos().size() == 1);
		docs().deleteAnno(again, true);
		waitUntil(() -> page.getAnnos().isEmpty());
	}

	@Test
	public void releaseDeletesThePageCache() {
		sdk.setDocCallback(rec.proxy(IDocCallBack.class));
		initAndJoin(HOST_INI);
		roomShowsPage(greenPage());
		File dir = new File(PduPage.getFileDir());
		assertTrue(dir.exists());
		// release must delete the page folder, and initWithParam must still succeed afterwards.
		sdk.release(rec.task("release"));
		rec.await("task release");
		assertFalse(dir.exists());
		sdk.initWithParam("", HOST_INI, rec);
		rec.await("onInit true");
	}
}
