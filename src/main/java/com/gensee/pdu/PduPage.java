/*
 * Stores one page's state for its document. The page image comes either through setContent, which
 * writes it to a file named for the document and page, or through setGlContent, which keeps it in
 * memory. getContent returns the in-memory copy first and otherwise reads the file back.
 * Annotations are guarded by their own lock because the view reads them while the document module
 * changes them, and clean deletes the file and resets everything except the page's identity and
 * size.
 */
package com.gensee.pdu;

import com.gensee.utils.FileUtil;
import com.gensee.utils.GenseeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One document page: its image size and animation step, its content (the page image the engine
 * delivers, kept in a file under the file dir, or in memory for the GL view), its annotations and
 * the pointer.
 */
public class PduPage {
	private static final String TAG = "PduPage";
	/**
	 * Shared by every page; while null, content files go to the JVM's java.io.tmpdir.
	 */
	private static String fileDir;

	/**
	 * Not final because PduDoc.addPage overwrites it with its own document id.
	 */
	private int docId;
	private final int pageId;
	private final int imgWidth;
	private final int imgHeight;
	private int aniStep;
	/**
	 * Volatile so a view thread sees a flag set on the thread that delivered the content.
	 */
	private volatile boolean prepare;
	private String contentPath;
	private byte[] glContent;
	private final List<AbsAnno> annos = new ArrayList<AbsAnno>();
	private AbsAnno pointer;

	public PduPage(int docId, int pageId, int imgWidth, int imgHeight) {
		this.docId = docId;
		this.pageId = pageId;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}

	public static void setFileDir(String dir) {
		fileDir = dir;
	}

	public static String getFileDir() {
		return fileDir;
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

	public int getImgWidth() {
		return imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public int getAniStep() {
		return aniStep;
	}

	public void setAniStep(int aniStep) {
		this.aniStep = aniStep;
	}

	/**
	 * Whether the page's content has arrived.
	 */
	public boolean isPrepare() {
		return prepare;
	}

	/**
	 * The page image: from memory for the GL view, else from the content file; null before it
	 * arrives.
	 */
	public byte[] getContent() {
		if (glContent != null) {
			return glContent;
		}
		if (contentPath == null) {
			return null;
		}
		// Reads the whole file on every call; GSDocView calls this each time a page is shown.
		try (FileInputStream in = new FileInputStream(contentPath)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtil.copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			GenseeLog.w(TAG, "getContent " + e);
			return null;
		}
	}

	void setContent(byte[] data) {
		File dir = new File(fileDir == null ? System.getProperty("java.io.tmpdir") : fileDir);
		dir.mkdirs();
		// One file per document and page, so page 7 of document 3 is always written to "3_7.page",
		// replacing the earlier content.
		File f = new File(dir, docId + "_" + pageId + ".page");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
			// Runs only after the write succeeds; on an IOException the fields keep their previous
			// values.
			contentPath = f.getAbsolutePath();
			// Cleared so getContent, which prefers the in-memory copy, reads the new file.
			glContent = null;
			prepare = true;
		} catch (IOException e) {
			GenseeLog.w(TAG, "setContent " + e);
		}
	}

	void setGlContent(byte[] data) {
		// Leaves any content file in place; getContent simply returns this copy ahead of it.
		glContent = data;
		prepare = true;
	}

	void clean() {
		if (contentPath != null) {
			// The page keeps its id, size and animation step; only content, annotations and
			// pointer are reset.
			new File(contentPath).delete();
			contentPath = null;
		}
		glContent = null;
		prepare = false;
		synchronized (annos) {
			annos.clear();
		}
		pointer = null;
	}

	/**
	 * -1: not kept; 0: added; 1: replaced one with the same id.
	 */
	int addAnno(AbsAnno anno) {
		// Here the result is 1 when an annotation with the same id is replaced in place, keeping
		// its drawing position, and otherwise 0 after appending it at the end.
		synchronized (annos) {
			for (int i = 0; i < annos.size(); i++) {
				if (annos.get(i).getId() == anno.getId()) {
					annos.set(i, anno);
					return 1;
				}
			}
			annos.add(anno);
			return 0;
		}
	}

	boolean removeAnno(long annoId) {
		synchronized (annos) {
			// Id 0 clears the page and returns true only if something was there. Otherwise the
			// first annotation with a matching id is removed.
			if (annoId == 0) {
				boolean had = !annos.isEmpty();
				annos.clear();
				return had;
			}
			for (int i = 0; i < annos.size(); i++) {
				if (annos.get(i).getId() == annoId) {
					annos.remove(i);
					return true;
				}
			}
			return false;
		}
	}

	public List<AbsAnno> getAnnos() {
		synchronized (annos) {
			// Returns a copy, so GSDocView.onDraw can iterate while another thread adds or removes
			// annotations.
			return new ArrayList<AbsAnno>(annos);
		}
	}

	public AbsAnno getPointer() {
		return pointer;
	}

	/**
	 * A page holds one pointer; each new one replaces the last and is drawn above all annotations.
	 */
	void setPointer(AbsAnno pointer) {
		this.pointer = pointer;
	}

	@Override
	public String toString() {
		return "PduPage [docId=" + docId + ", pageId=" + pageId + ", imgWidth=" + imgWidth + ", imgHeight="
				+ imgHeight + ", aniStep=" + aniStep + ", prepare=" + prepare + "]";
	}
}
