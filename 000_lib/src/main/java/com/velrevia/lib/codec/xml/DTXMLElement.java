package com.velrevia.lib.codec.xml;

import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;

/**
 * The roles under which an XML element is kept as structured data: its name, its namespace, its
 * content (child elements, characters and processing instructions in document order) and each
 * attribute under ATTRIBUTE_KEY_PREFIX followed by the attribute's name.
 */
public class DTXMLElement {

	public static final IKey ROLE_ELEMENT_NAME = Key.getCanonicalKeyInstance("elementName"); //$NON-NLS-1$
	public static final IKey ROLE_NAMESPACE = Key.getCanonicalKeyInstance("namespace"); //$NON-NLS-1$
	public static final IKey ROLE_CONTENT = Key.getCanonicalKeyInstance("content"); //$NON-NLS-1$
	public static final String ATTRIBUTE_KEY_PREFIX = "attribute" + IKey.KEY_SPERARTOR; //$NON-NLS-1$

	protected DTXMLElement() {
	}
}
