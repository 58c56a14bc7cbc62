/*
 * Tells XML decoding which object to create for each element name: "List" gives an EOList of
 * occurrences, and any other name gives an EOUniqueElementOccurrence.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Factory to parse unique element occurrence modification files
 */
public class UniqueElementOccurrenceModificationFileEncodableObjectFactory implements IEncodableObjectFactory {

	public UniqueElementOccurrenceModificationFileEncodableObjectFactory() {
	}

	@Override
	public EncodableObjectBase createEncodableObject(final String xmlName, final XMLContext context) {
		// Only the exact name "List" gives a list, and unexpected names fall through to an
		// occurrence; a null xmlName throws NullPointerException.
		if (xmlName.equals("List")) {
			return new EOList<EOUniqueElementOccurrence>(context);
		} else {
			return new EOUniqueElementOccurrence(context);
		}
	}

}
