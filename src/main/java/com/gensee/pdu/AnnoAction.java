package com.gensee.pdu;

/**
 * What the document module offers a view: send an annotation drawn on it, or delete one.
 */
public interface AnnoAction {
	/**
	 * GSDocView calls this once per finished finger stroke and ignores the result.
	 */
	boolean sendAnno(AbsAnno anno);

	boolean deleteAnno(AbsAnno anno, boolean isAll);
}
