/*
 * Static readers for four meta attributes of frame data, looked up by the attribute type IDs that
 * AbstractAttributeTypesProvider defines. When the attribute is missing, each reader returns null.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;

import java.util.Date;

/**
 * Reads the meta attributes creator, creation date, last editor and last edit date of frame data.
 */
public class FrameDataHelper {

	private FrameDataHelper() {
	}

	public static String getCreator(final IAttributeOwner frameData) {
		return getString(frameData.getAttribute(AbstractAttributeTypesProvider.ATTRID_CREATOR));
	}

	public static Date getCreationDate(final IAttributeOwner frameData) {
		return getDate(frameData.getAttribute(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE));
	}

	public static String getLastEditor(final IAttributeOwner frameData) {
		return getString(frameData.getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR));
	}

	public static Date getLastEditDate(final IAttributeOwner frameData) {
		return getDate(frameData.getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE));
	}

	private static String getString(final IAttribute attribute) {
		// The cast assumes the stored value is a String; a value of any other type would throw a
		// ClassCastException.
		return attribute == null ? null : (String) attribute.getAttributeValue();
	}

	/**
	 * Null when the attribute is missing or empty.
	 */
	private static Date getDate(final IAttribute attribute) {
		// Turning the stored value into a Date is left entirely to DataTypeDate.getValueAsDate.
		return attribute == null ? null : DataTypeDate.getValueAsDate(attribute.getAttributeValue());
	}
}
