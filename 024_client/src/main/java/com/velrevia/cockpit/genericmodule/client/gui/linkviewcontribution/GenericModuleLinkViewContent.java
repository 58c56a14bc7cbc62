/*
 * A list of linked items for the link view, tagged with the module and the short object type that
 * the group belongs to.
 */
package com.velrevia.cockpit.genericmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.modulelib2.client.gui.IModuleLinkViewContent;

import java.util.ArrayList;
import java.util.Collection;

public class GenericModuleLinkViewContent extends ArrayList<Object> implements IModuleLinkViewContent {

	private final String moduleID;
	private final String objectTypeID;
	
	
	/**
	 * Copies linkedItems into the list. The content provider matches groups on moduleID, and the
	 * label provider labels them by objectTypeID.
	 */
	public GenericModuleLinkViewContent(final String moduleID, final String objectTypeID, final Collection<? extends Object> linkedItems){
		super(linkedItems);
		this.moduleID = moduleID;
		this.objectTypeID = objectTypeID;
	}
	
	public String getModuleID() {
		return this.moduleID;
	} 
	
	public String getObjectTypeID() {
		return this.objectTypeID;
	}
}
