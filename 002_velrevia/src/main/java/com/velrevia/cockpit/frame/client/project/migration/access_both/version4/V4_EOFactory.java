/*
 * Creates empty version 4 migration objects for the XML decoder: the tag name picks one of three
 * classes, each built from the given XMLContext, and any other tag yields null.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version4;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;

public class V4_EOFactory implements IEncodableObjectFactory {

	private static V4_EOFactory singleton;

	/**
	 * Builds the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static V4_EOFactory getDefault() {
		if(V4_EOFactory.singleton == null) {
			V4_EOFactory.singleton = new V4_EOFactory();
		}
		return V4_EOFactory.singleton;
	}
	
	private V4_EOFactory() {
		// private to force this class to be used as singleton
	}

	@Override
	public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
		if (name.equals(EOCommitCountAndCommitInformation_V4.XML_TAG)) {
			return new EOCommitCountAndCommitInformation_V4(context);
		} else if (name.equals(EOCommitInformation_V4.XML_TAG)) {
			return new EOCommitInformation_V4(context);
		} else if (name.equals(EOUserInformation_V4.XML_TAG)) {
			return new EOUserInformation_V4(context);
		}
		
		return null;
	}

}
