/*
 * Immutable item ID pairing a relation type ID with a role ID. getID and getItemID both return the
 * first value, and the role ID is reachable only through getRoleID. The class is separate from
 * RelationTypeID, so instanceof checks can tell the two apart.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class CrossModuleRelationTypeID extends AbstractEditorSpecificationPart
		implements IItemID {

	private final String id;
	private final String roleID;
	
	public CrossModuleRelationTypeID(String id, String roleID) {
		this.id = id;
		this.roleID = roleID;
	}

	@Override
	public String getID() {
		return this.id;
	}

	public String getRoleID() {
		return this.roleID;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		// Leaf part: returns a new empty list on each call.
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "CrossModuleRelationTypeID";
	}

	@Override
	public String getItemID() {
		return this.id;
	}

}
