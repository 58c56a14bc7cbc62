/*
 * Immutable item ID pairing a relation type ID with a role ID. getID and getItemID both return the
 * first value, and the role is read through getRoleID. WidgetXMLFactory tells it apart from
 * CrossModuleRelationTypeID by class, not by content.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class RelationTypeID extends AbstractEditorSpecificationPart implements
		IItemID {

	private final String id;
	private final String roleID;
	
	public RelationTypeID(String id, String roleID) {
		this.id = id;
		this.roleID = roleID;
	}
	
	public String getRoleID() {
		return this.roleID;
	}

	@Override
	public String getID() {
		return this.id;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Leaf part: returns a new empty list on each call.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "RelationTypeID";
	}

	@Override
	public String getItemID() {
		return this.id;
	}

}
