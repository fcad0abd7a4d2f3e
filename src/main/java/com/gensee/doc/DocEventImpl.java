/*
 * Tracks the documents open in a room session, the one currently shown, and their pages and
 * annotations. It is driven by IDocEvent callbacks from the routine layer. Each incoming event is
 * wrapped in a Runnable and passed to postPool, where it updates the docs list or the current doc,
 * forwards to the IDocCallBack, and sends numbered messages to the handler of the view attached
 * last through setDocView or setDocViewGx. Outgoing actions such as page turns, annotations,
 * whiteboards and photo upload go through getRoutine(). The docs list is guarded by synchronizing
 * on the list itself, while mCurDoc is read and replaced without that lock.
 */
package com.gensee.doc;

import android.content.Context;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.AnnoAction;
import com.gensee.pdu.AnnoCleaner;
import com.gensee.pdu.GSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.FileUtil;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DocEventImpl extends AbsModule implements IRTEvent.IDocEvent, AnnoAction,
        IDocModule {

    private final static String TAG = "DocEventImpl";
    /**
     * 获取接口回调
     */
    private IDocCallBack mDocCallBack;

    /**
     * Counts openDoc calls that carried non-empty data. It is incremented before the open result
     * is known, so failed uploads are counted too, and release resets it to 0.
     */
    private int mPhotoCount = 0;

    /**
     * Whichever of these two views was set last supplies the handler that receives messages.
     */
    private GSDocView mDocView;
    private GSDocViewGx mGlDocView;

    /**
     * Every mutation and scan here holds the list's own monitor. getDocs hands out this same live
     * list.
     */
    private List<PduDoc> docs;

    /*
     * 当前文档页
     */
    private PduDoc mCurDoc;

    /* 存择批注临时用户ID */
    private int annoTmpUserId;
    /* 用于批注接收的流控 */
    private long lastAnnoReceiveTime = 0;

    public DocEventImpl() {
        docs = new ArrayList<PduDoc>(0);
    }

    /**
     * Points PduPage's static file directory at the "rtsdk" cache subdirectory. release later
     * deletes whatever directory PduPage reports.
     */
    public static void initPageCachDir(Context c) {
        PduPage.setFileDir(FileUtil.getCachDir(c, "rtsdk"));
    }

    /**
     * Attaching a view routes later messages to its handler. If a current page already exists,
     * message 138 is sent again so the new view receives it without waiting for the next page
     * change. Passing null detaches the handler.
     */
    public void setDocView(final GSDocView docView) {
        GenseeLog.d(TAG, "setDocView docView = " + docView);
        this.mDocView = docView;
        if (mDocView != null) {
            setHandler(mDocView.getHandler());
            mDocView.setAnnoAction(this);
            if (mCurDoc != null) {
                PduPage p = mCurDoc.getCurPage();
                if (p != null) {
                    sendMessage(138, p);
                }
            }
        } else {
            setHandler(null);
        }
    }

    /**
     * Same routing as setDocView, for the GL view. onDocPageReady also checks this field to choose
     * GL content decoding.
     */
    public void setDocViewGx(final GSDocViewGx glDocViewGroup) {
        GenseeLog.d(TAG, "setDocViewGx docView = " + glDocViewGroup);
        this.mGlDocView = glDocViewGroup;
        if (mGlDocView != null) {
            mGlDocView.setAnnoAction(this);
            GenseeLog.d(TAG, "setDocViewGx docHandler = " + mGlDocView.getHandler());
            setHandler(mGlDocView.getHandler());
            if (mCurDoc != null) {
                PduPage p = mCurDoc.getCurPage();
                if (p != null) {
                    sendMessage(138, p);
                }
            }
        } else {
            // Messages go back to the plain view, if one is set, and no longer reach the removed one.
            setHandler(mDocView == null ? null : mDocView.getHandler());
        }
    }

    public void setDocCallbak(IDocCallBack docCallBack) {
        mDocCallBack = docCallBack;
    }

    /**
     * Returns the list itself rather than a copy. A caller that iterates it while events arrive
     * should synchronize on it, as this class does.
     */
    @Override
    public List<PduDoc> getDocs() {
        return docs;
    }

    @Override
    public PduDoc getCurrentDoc() {
        return mCurDoc;
    }

    /**
     * Compares document ids, not references. For example, two PduDoc objects both with id 7 count
     * as current. Either argument being null gives false.
     */
    @Override
    public boolean isCurrentDoc(PduDoc doc) {
        if (doc == null || mCurDoc == null) {
            return false;
        }

        if (doc.getDocId() == mCurDoc.getDocId()) {
            return true;
        }

        return false;
    }


    /**
     * Selects docs[index] as the current doc. If the index is not below size, or the slot is null,
     * it returns null and the current doc stays as it was. No page message is sent here.
     */
    public PduDoc changeCurDoc(int index) {
        synchronized (docs) {
            if (index < docs.size()) {
                PduDoc doc = docs.get(index);
                if (doc != null) {
                    this.mCurDoc = doc;
                    return mCurDoc;
                }
            }
            return null;
        }
    }

    /**
     * On a null page or no routine, the failure is reported to taskRet with id 0 and the label
     * "switchPage". Otherwise message 138 goes to the local view before the routine is asked to
     * switch, so the local display changes regardless of the routine's outcome.
     */
    @Override
    public void gotoPage(final PduPage page, boolean syn, final OnTaskRet taskRet) {
        IRoutine routine = getRoutine();
        if (page == null || routine == null) {
            if (taskRet != null) {
                taskRet.onTaskRet(false, 0, "switchPage");
            }
            GenseeLog.w(TAG, "gotoPage page = " + page + " routine = "
                    + routine);
            return;
        }
        sendMessage(138, page);
        routine.docGotoPage(page.getDocId(), page.getPageId(), syn, taskRet);
    }

    /**
     * Unlike gotoPage, this sends no local message. The view changes only when onDocGotoAnimation
     * comes back.
     */
    @Override
    public void gotoAnimation(final PduPage page, int nAniStep, boolean syn,
                              final OnTaskRet taskRet) {
        IRoutine routine = getRoutine();
        if (page == null || routine == null) {
            if (taskRet != null) {
                taskRet.onTaskRet(false, 0, "gotoAnimation");
            }
            return;
        }
        routine.docGotoAnimation(page.getDocId(), page.getPageId(), nAniStep,
                syn, taskRet);
    }

    /**
     * The current doc is checked first without the lock, then the list is scanned under it. The
     * first entry with a matching id is returned, or null if none matches.
     */
    private PduDoc getDocById(int docId) {
        if (mCurDoc != null && mCurDoc.getDocId() == docId) {
            return mCurDoc;
        }

        synchronized (docs) {
            for (PduDoc doc : docs) {
                if (doc != null && doc.getDocId() == docId) {
                    return doc;
                }
            }
        }
        return null;
    }

    /**
     * Annotations for the current doc are stored and possibly redrawn. Those for another known doc
     * are only stored, and those for an unknown doc are dropped.
     */
    private void onAnnoAdd(final AbsAnno anno) {
        if (anno == null) {
            return;
        }

        if (mCurDoc != null && mCurDoc.getDocId() == anno.getDocId()) {
            long time = System.currentTimeMillis();
            long timeLag = time - lastAnnoReceiveTime;
            lastAnnoReceiveTime = time;

            // The annotation is stored before the prepared check, so it is kept even when the page
            // is not yet ready to draw.
            int nAnnoFlag = mCurDoc.addAnno(anno);
            if (!isCurPagePrepared()) {
                return;
            }

            // A flag of -1 from addAnno sends nothing. Type 16 always takes the delayed path. For
            // other types, 0 sends 136 and 1 sends 141. Example of the delayed path: type-16
            // arrivals at 0, 5 and 8 ms post 136 for 100 ms, then replace it at 105 ms, then at
            // 108 ms, so only the last one fires. On the first call lastAnnoReceiveTime is 0, so
            // the lag is very large and nothing is removed.
            if (nAnnoFlag != -1) {
                if (anno.getType() == 16) {
                    // 如果相连两次接收到该类批注的时间差不足10ms，则认为是过于频繁
                    if (timeLag < 10L) {
                        this.removeMessages(136);
                    }
                    sendMessageDelayed(136, anno, 100);
                } else if (nAnnoFlag == 0) {
                    sendMessage(136, anno);
                } else if (nAnnoFlag == 1) {
                    sendMessage(141, anno);
                }
            }
            return;
        }

        PduDoc doc = getDocById(anno.getDocId());
        if (doc != null) {
            doc.addAnno(anno);
        }
    }

    /**
     * Handles cleaner annotations and removals by id. Message 144 is sent only when delAnno
     * reports a change on the current doc and its page is prepared.
     */
    private void onClean(final AbsAnno cleaner) {
        if (cleaner == null) {
            return;
        }

        if (mCurDoc != null && mCurDoc.getDocId() == cleaner.getDocId()) {
            if (mCurDoc.delAnno(cleaner)) {
                if (!isCurPagePrepared()) {
                    return;
                }

                sendMessage(144, null);
            }

            return;
        }

        PduDoc doc = getDocById(cleaner.getDocId());
        if (doc != null) {
            doc.delAnno(cleaner);
        }
    }

    /**
     * Pointer updates for the current doc replace any pending message 135 first, so at most one
     * pointer redraw is queued.
     */
    private void onPoint(final AbsAnno p) {
        if (p == null) {
            return;
        }

        GenseeLog.d(TAG, "onPoint p = " + p);
        if (mCurDoc != null && mCurDoc.getDocId() == p.getDocId()) {
            if (mCurDoc.changePoint(p)) {
                if (!isCurPagePrepared()) {
                    return;
                }

                removeMessages(135);
                sendMessage(135, null);
            }

            return;
        }

        PduDoc doc = getDocById(p.getDocId());
        if (doc != null) {
            doc.changePoint(p);
        }
    }

    /**
     * The current doc's id is stamped onto the annotation before sending, so its own doc id is
     * overwritten. It returns false when there is no current doc or routine, and otherwise
     * whatever the routine returns immediately. The callback only logs.
     */
    public boolean sendAnno(final AbsAnno anno) {
        IRoutine routine = getRoutine();
        if (mCurDoc == null || routine == null) {
            return false;
        }

        anno.setDocId(mCurDoc.getDocId());
        return routine.docAddAnnotation(anno.getDocId(), anno.getPageId(),
                anno, new OnTaskRet() {

                    @Override
                    public void onTaskRet(boolean ret, int id, String desc) {
                        GenseeLog.d(TAG, "sendAnno onTask" + anno.toString());
                    }
                });
    }

    /**
     * The doc id comes from the current doc, while the page id comes from the annotation. isAll
     * clears the whole page and ignores which annotation was passed.
     */
    public boolean deleteAnno(AbsAnno anno, boolean isAll) {
        IRoutine routine = getRoutine();
        if (mCurDoc == null || routine == null) {
            return false;
        }

        int docId = mCurDoc.getDocId();
        int pageId = anno.getPageId();
        GenseeLog.d(TAG, "deleteAnno " + anno.toString());
        boolean ret;
        if (isAll) {
            ret = routine.docRemoveAllAnnotation(docId, pageId, null);
        } else {
            ret = routine.docRemoveAnnotation(docId, pageId, anno, null);
        }
        return ret;
    }

    /**
     * The contains check, based on PduDoc.equals, keeps a repeated open event from adding a
     * duplicate entry.
     */
    private void onDocOrLodAdd(PduDoc o) {
        synchronized (docs) {
            if (!docs.contains(o)) {
                docs.add(o);
            }
        }
    }

    /**
     * indexOf relies on PduDoc.equals. onDocClosed passes a new PduDoc built from only the id, so
     * the match has to work on id.
     */
    private void onDocOrLodRemove(Object o) {
        synchronized (docs) {
            int index = docs.indexOf(o);
            if (index != -1) {
                docs.remove(index);
            }
        }
    }

    /**
     * Passes straight to the routine, which supplies the result and the callback.
     */
    @Override
    public boolean docNewWhiteboard(String name, boolean createOnce,
                                    OnTaskRet taskRet) {
        return getRoutine().docNewWhiteboard(name, createOnce, taskRet);
    }

    @Override
    public boolean docClose(int docId, boolean bDelOnServer,
                            OnTaskRet taskRet) {
        return getRoutine().docClose(docId, bDelOnServer, taskRet);
    }


    /**
     * Uploads an image as a new document in a chain of nested callbacks: open, then translate
     * begin, then translate data, then translate end. Empty or null data returns without counting
     * or opening.
     */
    @Override
    public void openDoc(final String fileName, final byte[] data, final int w,
                        final int h) {
        GenseeLog.d(TAG, "openDoc data len = "
                + (data == null ? 0 : data.length));
        if (data == null || data.length <= 0) {
            return;
        }

        mPhotoCount += 1;
        // The opened doc is added locally through onDocOpened at once, without waiting for the
        // open event. Any result that is not a PduDoc ends the chain silently.
        getRoutine().docOpen(fileName, 5, new AbsTaskRet() {

            @Override
            public void onTaskRet(Object o, String desc) {
                if (o instanceof PduDoc) {
                    final PduDoc newDoc = (PduDoc) o;
                    onDocOpened(newDoc);
                    getRoutine().docTranslateBegin(newDoc.getDocId(),
                            new OnTaskRet() {

                                @Override
                                public void onTaskRet(boolean ret, int id,
                                                      String desc) {
                                    // Upload status 1, 2 and 3 mark reaching the begin, data and
                                    // end stages. Each is reported whatever ret was at that stage.
                                    if (mDocCallBack != null) {
                                        mDocCallBack.onDocUploadStatus(
                                                newDoc.getDocId(), 1);
                                    }
                                    getRoutine().docTranslataData(
                                            newDoc.getDocId(),
                                            0, w, h, 0,
                                            "1", "", "", "", data,
                                            new OnTaskRet() {

                                                @Override
                                                public void onTaskRet(boolean ret,
                                                                      int id, String desc) {
                                                    if (mDocCallBack != null) {
                                                        mDocCallBack
                                                                .onDocUploadStatus(
                                                                        newDoc.getDocId(),
                                                                        2);
                                                    }

                                                    GenseeLog
                                                            .d(TAG,
                                                                    "docTranslataData ret = "
                                                                            + ret
                                                                            + " data len = "
                                                                            + data.length,
                                                                    " width = " + w + " height = "
                                                                            + h);
                                                    // The data stage's ret is passed on to
                                                    // docTranslateEnd, so a failed data transfer is
                                                    // reported at the end stage rather than stopping the
                                                    // chain.
                                                    getRoutine()
                                                            .docTranslateEnd(
                                                                    newDoc.getDocId(),
                                                                    ret, new OnTaskRet() {

                                                                        @Override
                                                                        public void onTaskRet(boolean ret,
                                                                                              int id, String desc) {
                                                                            if (mDocCallBack != null) {
                                                                                mDocCallBack
                                                                                        .onDocUploadStatus(
                                                                                                newDoc.getDocId(),
                                                                                                3);
                                                                            }

                                                                            GenseeLog.d(TAG,
                                                                                    "docTranslateEnd ret = "
                                                                                            + ret);
                                                                        }
                                                                    });
                                                }
                                            });
                                }
                            });
                }
            }

        });
    }

    /**
     * Precondition: mCurDoc is non-null. Every caller checks it or has just assigned it. It
     * returns false when there is no current page or the page is not prepared.
     */
    private boolean isCurPagePrepared() {
        PduPage page = mCurDoc.getCurPage();
        if (page == null || !page.isPrepare()) {
            return false;
        }
        return true;
    }

    /**
     * The callback is queued through postPool, while annoTmpUserId is set right away on the
     * calling thread.
     */
    @Override
    public void onDocJoinConfirm(final boolean bRet) {
        postPool(new Runnable() {

            @Override
            public void run() {
                if (mDocCallBack != null) {
                    mDocCallBack.onDocJoinConfirm(bRet);
                }
            }
        });

        // A new random int, possibly negative, is drawn on every join confirmation, including a
        // failed one.
        annoTmpUserId = new Random().nextInt();
        GenseeLog.d(TAG, "onDocJoinConfirm bRet = " + bRet
                + " annoTmpUserId = " + annoTmpUserId);
    }

    /**
     * The list is updated before the callback, so the callback sees the doc in getDocs(). The
     * earlier add from openDoc makes this a repeat, and the contains check skips it.
     */
    @Override
    public void onDocOpened(final PduDoc doc) {
        postPool(new Runnable() {

            @Override
            public void run() {
                GenseeLog.d(TAG, "onDocOpened docId = " + doc.getDocId()
                        + " docName = " + doc.getDocName());
                onDocOrLodAdd(doc);

                if (mDocCallBack != null) {
                    mDocCallBack.onDocOpened(doc);
                }
            }
        });
    }

    /**
     * The current doc is cleared first when it is the one closing, so no later event treats it as
     * current.
     */
    @Override
    public void onDocClosed(final int docId) {
        postPool(new Runnable() {

            @Override
            public void run() {
                GenseeLog.d(TAG, "onDocClosed docId = " + docId);
                if (mCurDoc != null && mCurDoc.getDocId() == docId) {
                    mCurDoc = null;
                }
                onDocOrLodRemove(new PduDoc(docId));

                if (mDocCallBack != null) {
                    mDocCallBack.onDocClosed(docId);
                }
            }
        });
    }

    @Override
    public void onDocGotoPage(final int docId, final int pageId, final int aniStep) {
        postPool(new Runnable() {

            @Override
            public void run() {
                runDocGotoPage(docId, pageId, aniStep);
            }
        });
    }

    /**
     * Fast path: when the current doc and current page already match, only the animation step is
     * updated and 142 is sent. For example, with current doc 3 on page 2, event (3, 2, 1) just
     * sets step 1. Event (3, 5, 0) falls through to doc.onCmd and a full switch.
     */
    private void runDocGotoPage(int docId, int pageId, int aniStep) {
        GenseeLog.d(TAG, "onDocGotoPage " + "docId = " + docId + " pageId = "
                + pageId + " aniStep = " + aniStep);
        PduDoc curDoc = getCurrentDoc();
        if (curDoc != null && docId == curDoc.getDocId()) {
            PduPage curPage = curDoc.getCurPage();
            if (curPage != null && curPage.getPageId() == pageId) {
                curPage.setAniStep(aniStep);
                sendMessage(142, curPage);
                return;
            }
        }

        // An unknown docId does nothing at all, with no callback. A known one becomes current even
        // if onCmd returned null.
        PduDoc doc = getDocById(docId);
        if (doc != null) {
            PduPage p = doc.onCmd(pageId, aniStep);
            mCurDoc = doc;
            if (mDocCallBack != null) {
                mDocCallBack.onDocGotoPage(docId, pageId, aniStep);
                if (p != null) {
                    mDocCallBack.onDocPageSize(p.getImgWidth(),
                            p.getImgHeight());
                }
            }

            // 138 is sent only when the page is prepared. Otherwise the view waits for
            // onDocPageReady, which sends 140 once content arrives.
            if (isCurPagePrepared()) {
                sendMessage(138, p);
            }
        }
    }

    /**
     * Only the page id is compared with the current page, so the docId argument plays no part in
     * matching.
     */
    @Override
    public void onDocGotoAnimation(final int docId, final int pageId,
                                   final int step) {
        GenseeLog.d(TAG, "onDocGotoAnimation docId = " + docId + " pageId = "
                + pageId + " step = " + step);
        postPool(new Runnable() {

            @Override
            public void run() {
                PduPage curPage = null;
                if (mCurDoc != null) {
                    curPage = mCurDoc.getCurPage();
                }
                if (curPage != null && curPage.getPageId() == pageId) {
                    curPage.setAniStep(step);
                    sendMessage(142, curPage);
                }
            }
        });
    }

    /**
     * The saved flag is stored as byte 1 or 0. The callback fires even when no matching doc is
     * known.
     */
    @Override
    public void onDocSavedOnServer(final int docId, final boolean bRet, final boolean savedByMyself) {
        GenseeLog.d(TAG, "onDocSavedOnServer docId = " + docId + " bRet = "
                + bRet);

        postPool(new Runnable() {

            @Override
            public void run() {
                PduDoc doc = null;
                if (mCurDoc != null && mCurDoc.getDocId() == docId) {
                    doc = mCurDoc;
                } else {
                    doc = getDocById(docId);
                }

                if (doc != null) {
                    doc.setSavedOnServer((byte) (bRet ? 1 : 0));
                }

                if (mDocCallBack != null) {
                    mDocCallBack.onDocSavedOnServer(docId, bRet, savedByMyself);
                }
            }
        });

    }

    /**
     * Incoming page content is attached to its doc and decoded, and the view is told only if this
     * page is on screen.
     */
    @Override
    public void onDocPageReady(final int docId, final PduPage page, final byte[] data) {
        if (page == null) {
            return;
        }
        GenseeLog.d(TAG, "onDocPageReady docId = " + docId + " pageId = "
                + page.getPageId() + " data len = " + data.length);
        postPool(new Runnable() {

            @Override
            public void run() {
                page.setDocId(docId);

                PduDoc doc = null;
                boolean isShowing = false;
                PduPage p = null;
                // isShowing is true only when the page matches the current doc's current page.
                // This is the only case that sends 140.
                if (mCurDoc != null && mCurDoc.getDocId() == docId) {
                    doc = mCurDoc;
                    p = mCurDoc.getCurPage();
                    if (p != null && p.getPageId() == page.getPageId()) {
                        isShowing = true;
                    }
                } else {
                    doc = getDocById(docId);
                }
                // A page is added only when the doc has no current page to compare against. A
                // non-showing page for a current doc that already has a page is still decoded by
                // id below.
                if (doc != null && p == null) {
                    if (doc.addPage(page)) {
                        p = page;
                    }
                }

                // The GL decoding path is chosen whenever a GL view is attached, even if the plain
                // view is also set.
                if (doc != null) {
                    if (mGlDocView != null) {
                        doc.onGlContent(page.getPageId(), data, isShowing);
                    } else {
                        doc.onContent(page.getPageId(), data, isShowing);
                    }
                    if (isShowing) {
                        sendMessage(140, p);
                    }
                }
                if (mDocCallBack != null) {
                    mDocCallBack.onDocPageReady(docId, page, data);
                }
            }
        });
    }

    /**
     * Routing uses the annotation's own type and doc id, not the docId and pageId arguments. Types
     * not listed in the switch are ignored.
     */
    @Override
    public void onDocReceiveAnno(final int docId, final int pageId,
                                 final AbsAnno anno) {
        postPool(new Runnable() {

            @Override
            public void run() {
                switch (anno.getType()) {
                    case AbsAnno.TYPE_POINTER:
                    case AbsAnno.TYPE_POINTER_EX:
                        onPoint(anno);
                        break;
                    case 2:
                    case AbsAnno.TYPE_FREEPEN:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        onAnnoAdd(anno);
                        break;
                    case AbsAnno.TYPE_CLEANER:
                        onClean(anno);
                        break;
                    case 16:
                        onAnnoAdd(anno);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * A removal by id is turned into an AnnoCleaner so it follows the same path as cleaner
     * annotations.
     */
    @Override
    public void onDocRemoveAnno(final int docId, final int pageId,
                                final long llAnnoId) {
        GenseeLog.d(TAG, "onDocRemoveAnno docId = " + docId + " pageId = "
                + pageId + " llAnnoId = " + llAnnoId);
        postPool(new Runnable() {

            @Override
            public void run() {
                AnnoCleaner cleaner = new AnnoCleaner();
                cleaner.setDocId(docId);
                cleaner.setPageId(pageId);
                cleaner.setRemovedId(llAnnoId);
                onClean(cleaner);
            }
        });
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    /**
     * Each doc is cleaned, with true only for the current one, then the current doc and the list
     * are reset, all under the list lock.
     */
    public void cleanData() {
        synchronized (docs) {
            for (PduDoc doc : docs) {
                if (doc == null) {
                    continue;
                }
                doc.clean(doc.equals(mCurDoc));
            }
            mCurDoc = null;
            docs.clear();
        }

    }

    /**
     * Only a host or panelist re-broadcasts the current page, with syn set to true. Other users,
     * or a state with no current doc or page, do nothing.
     */
    @Override
    public void synCurrentDoc() {
        if (!UserManager.getIns().isHost() && !UserManager.getIns().isPanlist()) {
            return;
        }

        if (mCurDoc != null) {
            PduPage page = mCurDoc.getCurPage();
            if (page != null) {
                getRoutine().docGotoPage(mCurDoc.getDocId(), page.getPageId(),
                        true, null);
            }
        }
    }

    @Override
    public int getPhotoCount() {
        return mPhotoCount;
    }

    /**
     * Detaches both views and the handler and deletes the page cache directory. The docs list and
     * current doc are left as they are, because cleanData resets those.
     */
    @Override
    public void release() {
        mPhotoCount = 0;
        mDocView = null;
        mGlDocView = null;
        setHandler(null);
        String filePath = PduPage.getFileDir();
        if (filePath != null) {
            FileUtil.deleteFile(new File(filePath));
        }
    }
}
