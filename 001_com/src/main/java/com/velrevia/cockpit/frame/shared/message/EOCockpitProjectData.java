/*
 * Adds an optional category ID to project data and fits it into the superclass's XML encoding and
 * decoding. Each override defers to the superclass first, so the category is written after the
 * inherited children and only claims a decoded child that the superclass rejects.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Abstract super class for EncodableObjects that store project data with an optional category ID.
 */
public abstract class EOCockpitProjectData extends EOGenericCockpitDatabaseData {

	private EOObjectTypeCategoryID categoryID;

	public EOCockpitProjectData(String xmlName) {
		super(xmlName);
	}

	public EOCockpitProjectData(String xmlName, XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}

	public EOCockpitProjectData(String xmlName, EOCockpitProjectData template) {
		super(xmlName, template);
		// Takes over the template's category, which may be null.
		categoryID =  template.getCategoryID();
	}

	/**
	 * @return This EO's categoryID.
	 */
	public EOObjectTypeCategoryID getCategoryID() {
		return categoryID;
	}

	/**
	 * @param categoryID
	 *            The new categoryID to be set.
	 */
	public void setCategoryID(EOObjectTypeCategoryID categoryID) {
		this.categoryID = categoryID;
	}

	@Override
	protected boolean hasChildren() {
		// A category alone makes the object report children, so it is written even when the
		// superclass has none.
		if (super.hasChildren() || categoryID != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		super.writeChildrenToXML(writeContext, depth);

		// A null category writes nothing.
		if (categoryID != null) {
			categoryID.writeXMLBody(writeContext, depth);
		}

	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean isChildOfSuperType = super.addChildFromXML(newChild);
		if (!isChildOfSuperType) {
			// A second category child replaces the first.
			if (newChild instanceof EOObjectTypeCategoryID) {
				this.categoryID = (EOObjectTypeCategoryID) newChild;
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

}
