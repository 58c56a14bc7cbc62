/*
 * Creates decoded XML objects by element name: a module data element gets its own EOModuleData,
 * and every other name is handed to the shared MessageDataFactory singleton.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;

public class DataInterchangeEOFactory implements IEncodableObjectFactory {

	public DataInterchangeEOFactory() {
	}
	
	public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) throws EXDecoderException {
		EncodableObjectBase eo = null;
		// The name comparison is exact and case-sensitive, and a null name falls through to the
		// shared factory instead of being handled here.
		if ("moduleLib.moduleData".equals(name)) {	//$NON-NLS-1$
			eo = new EOModuleData(context);
		} else {
			final MessageDataFactory mdf = MessageDataFactory.getInstance();
			eo = mdf.createEncodableObject(name, context);
		}
		return eo;
	}
}
