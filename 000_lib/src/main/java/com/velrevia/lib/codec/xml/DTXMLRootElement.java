package com.velrevia.lib.codec.xml;

import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;

/**
 * The roles under which the root element of an XML document is kept as structured data: those
 * of any element and the processing instructions before it.
 */
public class DTXMLRootElement extends DTXMLElement {

	public static final IKey ROLE_ROOT_PROCESSING_INSTRUCTION = Key.getCanonicalKeyInstance("rootProcessingInstruction"); //$NON-NLS-1$

	protected DTXMLRootElement() {
	}
}
