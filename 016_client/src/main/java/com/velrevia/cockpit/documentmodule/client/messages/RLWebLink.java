package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLWebLinkDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import org.eclipse.swt.graphics.Image;

/**
 * A web link. Its display text is the last path segment of the URL.
 */
public class RLWebLink
	extends ResourceLocator {

	// Constants
	public static final String DATA_TYPE_UID = "dcm.weblink";
	public final static String MODULE_DATA_NAME_KEY = "RLWebLink.ModuleDataName"; //$NON-NLS-1$
	public final static String MODULE_DATA_NAME = Messages.getString(RLWebLink.MODULE_DATA_NAME_KEY);
	public final static String IMAGE_NAME = "weblink.gif"; //$NON-NLS-1$

	public static IModuleDataTypeDescription DATA_TYPE_DESCRIPTION = new RLWebLinkDescription();

	public RLWebLink() {
		super();
	}

	public RLWebLink(EOModuleData eo) {
		this();
		assert eo != null && getTypeID().equals(eo.getTypeID());
		this.fillWithEncodableObject(eo);
	}

	@Override
	public String getTypeID() {
		return RLWebLink.DATA_TYPE_UID;
	}

	@Override
	public String getDisplayRepresentation() {
		return getShortenedURL();
	}
	
	public void setDisplayRepresentation(String displayRepresentation) {
		
	}


	public String getShortenedURL() {

		String url = getURL().getDisplayStringRepresentation();

		if (url.length() == 0) {
			return "-"; //$NON-NLS-1$
		}

		// check if last char is '/'
		// we don't want to return an empty string
		if (url.charAt(url.length() - 1) == '/') {
			url = url.substring(0, url.length() - 1);
		}

		int lastSlashIndex = url.lastIndexOf("/"); //$NON-NLS-1$
		// Return the part after the last '/'; if there is no '/' after the
		// first character, return the whole URL.
		if (lastSlashIndex > 0) {
			String shortenedURL = url.substring(lastSlashIndex + 1);
			// shortened url can still be empty, e.g. if the URL ended with "//"
			if (shortenedURL.length() == 0) {
				return "-"; //$NON-NLS-1$
			}
			return shortenedURL;
		}

		return url;

	}

	
	public static Image getImage(){
		return DocumentModulePlugin.getDefault().getImageDescriptorRegistry().get(DocumentModulePlugin.getImageDescriptor(IMAGE_NAME));
	}

	
	protected final IModuleDataTypeDescription getTypeDescription_internal() {
		return RLWebLink.DATA_TYPE_DESCRIPTION;
	}	
}
