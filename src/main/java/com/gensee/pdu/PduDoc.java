package com.gensee.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * One open document: its pages, the current page and its annotations. Equal by id.
 */
public class PduDoc {
	private final int docId;
	private String docName;
	private final List<PduPage> pages = new ArrayList<PduPage>();
	private PduPage curPage;
	private byte savedOnServer;

	public PduDoc(int docId) {
		this(docId, "");
	}

	public PduDoc(int docId, String docName) {
		this.docId = docId;
		this.docName = docName;
	}

	public int getDocId() {
		return docId;
	}

	public String getDocName() {
		return docName;
	}

	public PduPage getCurPage() {
		return curPage;
	}

	public PduPage getPage(int pageId) {
		synchronized (pages) {
			for (PduPage p : pages) {
				if (p.getPageId() == pageId) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Adds a page not yet known by its id; false when one with that id is there.
	 */
	public boolean addPage(PduPage page) {
		synchronized (pages) {
			// getPage takes the same lock again; the lock is reentrant, so the check and the add
			// form one step.
			if (getPage(page.getPageId()) != null) {
				return false;
			}
			// The page is stamped with this document's id, whatever it held before.
			page.setDocId(docId);
			pages.add(page);
			return true;
		}
	}

	/**
	 * Goes to a page (made, still empty, when not yet known) at that animation step.
	 */
	public PduPage onCmd(int pageId, int aniStep) {
		// A command may arrive before the page's content, so an unknown page is made rather than
		// refused.
		PduPage p = pageOrNew(pageId);
		p.setAniStep(aniStep);
		curPage = p;
		return p;
	}

	/**
	 * The page with that id, made (still empty) when not yet known.
	 */
	private PduPage pageOrNew(int pageId) {
		synchronized (pages) {
			PduPage p = getPage(pageId);
			if (p == null) {
				// imgWidth and imgHeight are final, so a page made here keeps the size 0x0.
				p = new PduPage(docId, pageId, 0, 0);
				pages.add(p);
			}
			return p;
		}
	}

	/**
	 * A page's content; a page not yet known (sent ahead of the room going to it) keeps it too.
	 */
	public void onContent(int pageId, byte[] data, boolean isNow) {
		pageOrNew(pageId).setContent(data);
	}

	public void onGlContent(int pageId, byte[] data, boolean isNow) {
		pageOrNew(pageId).setGlContent(data);
	}

	/**
	 * -1: no such page; 0: added, draw it; 1: replaced one with the same id, redraw all.
	 */
	public int addAnno(AbsAnno anno) {
		// Unlike content, an annotation for an unknown page is refused with -1, not kept.
		PduPage p = getPage(anno.getPageId());
		if (p == null) {
			return -1;
		}
		return p.addAnno(anno);
	}

	/**
	 * Removes what a cleaner names: one annotation, or the whole page's; true when any went.
	 */
	public boolean delAnno(AbsAnno cleaner) {
		PduPage p = getPage(cleaner.getPageId());
		if (p == null) {
			return false;
		}
		// A cleaner names its target by its removed id; any other annotation removes itself by its
		// own id.
		long id = cleaner instanceof AnnoCleaner ? ((AnnoCleaner) cleaner).getRemovedId() : cleaner.getId();
		return p.removeAnno(id);
	}

	public boolean changePoint(AbsAnno pointer) {
		PduPage p = getPage(pointer.getPageId());
		if (p == null) {
			return false;
		}
		// A page holds at most one pointer; a new one replaces the old.
		p.setPointer(pointer);
		return true;
	}

	/**
	 * Drops the pages' content and files; the current document also forgets its current page.
	 */
	public void clean(boolean isCurrent) {
		// The pages stay listed after clean; only their content, files, annotations and pointer
		// go.
		synchronized (pages) {
			for (PduPage p : pages) {
				p.clean();
			}
		}
		if (isCurrent) {
			curPage = null;
		}
	}

	public void setSavedOnServer(byte savedOnServer) {
		this.savedOnServer = savedOnServer;
	}

	/**
	 * Equality and hash use docId alone, so two documents with the same id count as one in sets
	 * and maps.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof PduDoc && ((PduDoc) o).docId == docId;
	}

	@Override
	public int hashCode() {
		return docId;
	}

	@Override
	public String toString() {
		return "PduDoc [docId=" + docId + ", docName=" + docName + ", pages=" + pages.size() + "]";
	}
}
