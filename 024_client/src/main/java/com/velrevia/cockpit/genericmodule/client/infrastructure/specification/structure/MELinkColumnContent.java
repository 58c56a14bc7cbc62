/*
 * Describes a column content that shows a model element link for an object type, and is usable
 * wherever a ColumnContent is expected. It stores the object type ID and a presentation type
 * string, both fixed at construction, and it has no children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class MELinkColumnContent extends AbstractModuleSpecificationPart implements ColumnContent {
	private final String objectTypeID;
	private final String mELinkPresentationType;
	
	public MELinkColumnContent (final String objectTypeID, final String mELinkPresentationType) {
		this.objectTypeID = objectTypeID;
		this.mELinkPresentationType = mELinkPresentationType;
	}
	
	
	public String getObjectTypeID() {
		return objectTypeID;
	}
	
	public String getMELinkPresentationType() {
		return mELinkPresentationType;
	}
	
	/**
	 * The object type ID is the identity, so two link columns for one object type but with
	 * different presentation types share an ID.
	 */
	@Override
	public String getID() {
		return objectTypeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Leaf part: always a new, empty list.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "MELinkColumnContent";
	}
}
