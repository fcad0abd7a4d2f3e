package com.gensee.doc;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

/**
 * 文档相关 操作与属性方法,子类可方便调用
 * 
 */
public interface IDocModule {
	/**
	 * 获取当前文档
	 */
	PduDoc getCurrentDoc();

	/**
	 * 是否是当前文档
	 * 
	 * @return true:当前文档
	 */
	boolean isCurrentDoc(PduDoc doc);

	/**
	 * 获取全部文档
	 */
	List<PduDoc> getDocs();

	/**
	 * 跳转文档
	 * 
	 * @param page
	 * @param isPrint
	 *            是否同步到白板
	 */
	void gotoPage(final PduPage page, boolean isPrint, OnTaskRet taskRet);

	/**
	 * 动画操作
	 * 
	 * @param page
	 *            当前动画操作的文档页
	 * @param annOrder
	 *            从1开始
	 * @param isNext
	 *            是否是下一次
	 */
	void gotoAnimation(PduPage page, int annOrder, boolean isNext,
			OnTaskRet taskRet);

	/**
	 * 打开文档
	 * 
	 * @param name
	 * @param doc
	 * @param type
	 * @param tassigned
	 *            指定文档ID
	 */
	void openDoc(String name, byte[] doc, int type, int tassigned);


	/**
	 * 关闭文档
	 * 
	 * @param docid
	 *            doc ID
	 * @param isPrint
	 *            是否同步到白板
	 */
	boolean docClose(int docid, boolean isPrint, OnTaskRet taskRet);

	/**
	 * 新建白板
	 * 
	 * @param name
	 * @param isPrint
	 *            是否同步到白板
	 */
	boolean docNewWhiteboard(String name, boolean isPrint, OnTaskRet taskRet);

	/**
	 * 同步当前文档
	 */
	void synCurrentDoc();

	/**
	 * 获取加载成功图片个数
	 */
	int getPhotoCount();
}
