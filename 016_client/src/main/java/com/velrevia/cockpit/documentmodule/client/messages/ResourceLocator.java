/*
 * The base for document-module data that points to a resource through a string URL. The
 * constructor registers a URL attribute under ROLE_URL in the inherited moduleAttributes map;
 * getURL reads that entry back with a cast. Subclasses supply the type id and the display text.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import java.util.Locale;

public abstract class ResourceLocator
	extends AbstractModuleDataAdapter {

	// Constants
	public static final String DATA_TYPE_UID = "dcm.ResourceLocator";

	public static final String MODULE_DATA_NAME_KEY = "ResourceLocator.ModuleDataName"; //$NON-NLS-1$
	public static final String MODULE_DATA_NAME = Messages.getString(ResourceLocator.MODULE_DATA_NAME_KEY);

	public static final String ROLE_URL = "resourcelocator_url"; //$NON-NLS-1$
	public final static String URL_NAME_KEY = "ResourceLocator.URL_NAME"; //$NON-NLS-1$
	public final static String URL_NAME = Messages.getString(ResourceLocator.URL_NAME_KEY);

	
	public ResourceLocator() {
		super();
		// Because the EO constructor calls this() first, the URL attribute already exists when
		// fillWithEncodableObject runs.
		moduleAttributes.put(ResourceLocator.ROLE_URL, new ModuleDataAttributeString(1));
	}


	public ResourceLocator(EOModuleData eo) {
		this();

		// getTypeID is the subclass's override, so the encoded object must carry the concrete
		// subtype's id.
		assert eo != null && getTypeID().equals(eo.getTypeID());
		this.fillWithEncodableObject(eo);
		
	}

	public ModuleDataAttributeString getURL() {
		// The cast relies on the ROLE_URL entry still holding the ModuleDataAttributeString put
		// there by the constructor.
		return (ModuleDataAttributeString) this.moduleAttributes.get(ROLE_URL);
	}

	/**
	 * Static so a localized type name can be shown without an instance.
	 */
	public static String getTypeName(Locale locale) {
		return Messages.getString(MODULE_DATA_NAME_KEY, locale);
	}
	
}
