/*
 * Turns XML element names into empty version-5 objects during decoding. Each branch builds the
 * class for one name and passes on the decoding context, and the object then fills itself from the
 * element's attributes and children. One shared factory instance is served by getDefault.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;

public class V5_EOFactory implements IEncodableObjectFactory {

	/**
	 * Created on the first getDefault call and reused after that.
	 */
	private static V5_EOFactory singleton = null;
	
	public static V5_EOFactory getDefault() {
		if (singleton == null) {
			singleton = new V5_EOFactory();
		}
		return singleton;
	}
	
    /**
     * Private, so instances come only from getDefault.
     */
    private V5_EOFactory() {
    	// singleton - use getDefault()
    }
	
	@Override
    public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) throws EXDecoderException {
		// Names are matched with exact, case-sensitive String.equals, top to bottom. Some branches
		// use a class's name constant and others a literal string.
		if (name.equals(EOFileMetaInformation_V5.XML_NAME)) {
			return new EOFileMetaInformation_V5(context);
		} else if (name.equals("frame.fileID")) {
			return new EOFileID_V5(context);
		} else if (name.equals("commitcountandcommitinformation")) {
    		return new EOCommitCountAndCommitInformation_V5(context);
        } else if (name.equals("commitinformation")) {
            return new EOCommitInformation_V5(context);
		} else if (name.equals("frame.attribute")) {
			return new EOAttribute_V5(context);
		} else if (name.equals("frame.attributeTypeID")) {
			return new EOAttributeTypeID_V5(context);
		} else if (name.equals("moduleLib.moduleDataContainer")) { 
			return new EOCockpitProjectDataContainer_V5(context);
		} else if (name.equals("frame.frameData")) { 
			return new EOFrameData_V5(context);
		} else if (name.equals(EOLink_V5.XML_NAME)) { 
			return new EOLink_V5(context);
		} else if (name.equals("frame.linkLog")) {
			return new EOLinkLog_V5(context);
		} else if (name.equals(EOModuleData_V5.XML_NAME)) { 
			return new EOModuleData_V5(context);
		} else if (name.equals(EOProject_V5.XML_NAME)) { 
			return new EOProject_V5(context);
		} else if (name.equals(EOUserInformation_V5.XML_TAG)) {
			return new EOUserInformation_V5(context);
		} else if (name.equals(EOUniqueElement_V5.XML_NAME)) { 
			return new EOUniqueElement_V5(context);
		}
		// Any name not listed yields null.
		return null;
	}
}
