package com.velrevia.lib.eclipse.ole.word.util;

import com.velrevia.lib.eclipse.ole.word.Range;

/**
 * Calls of Word methods whose parameters differ between Word versions, made with the leading
 * parameters that Word 2002 (XP) and later versions share.
 */
public class WordXPCompatibility {

	private WordXPCompatibility() {
	}

	/**
	 * Range.InsertCrossReference(ReferenceType, ReferenceKind, ReferenceItem, InsertAsHyperlink).
	 */
	public static void Range_InsertCrossReference(Range range, int referenceType, int referenceKind, String referenceItem,
			Boolean insertAsHyperlink) {
		range.invoke("InsertCrossReference", Integer.valueOf(referenceType), Integer.valueOf(referenceKind), referenceItem, //$NON-NLS-1$
				insertAsHyperlink).dispose();
	}
}
