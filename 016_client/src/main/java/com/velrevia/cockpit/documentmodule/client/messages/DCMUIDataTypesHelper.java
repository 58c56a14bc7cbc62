/*
 * Answers UI questions for the document module's types: the four concrete types appear in the data
 * view, and no editor layout file or sequential layout is supplied.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;

import java.io.File;
import java.util.Locale;

public class DCMUIDataTypesHelper implements IUIDataTypesHelper {

	/**
	 * Created eagerly when the class loads, so getDefault needs no null check.
	 */
	private final static IUIDataTypesHelper singleton = new DCMUIDataTypesHelper();

	public static IUIDataTypesHelper getDefault() {
		return DCMUIDataTypesHelper.singleton;
	}

	private DCMUIDataTypesHelper() {
		// singleton
	}

	/**
	 * "dcm.ResourceLocator" and any unknown ID return false; a null ID throws NullPointerException
	 * because equals is called on it.
	 */
	public boolean isToBeShownInDataView(String dataTypeID) {
		if (dataTypeID.equals(Category.DATA_TYPE_UID)
				|| dataTypeID.equals(DocumentContainer.DATA_TYPE_UID)
				|| dataTypeID.equals("dcm.filesystemlink")
				|| dataTypeID.equals("dcm.weblink")) {
			return true;
		} else {
			return false;
		}
	}

	public File getEditorLayoutSpecificationFile(String typeID) {
		return null;
	}

	public Sequence getSequentialLayoutSpecification(String dataTypeID, Locale contentLocale) {
		return null;
	}

}
