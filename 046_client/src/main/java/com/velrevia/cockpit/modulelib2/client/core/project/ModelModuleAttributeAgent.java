/*
 * Links the attribute handling of AbstractModuleAttributeAgent to an IModel: lock and permission
 * managers are taken from the model, and attribute changes are written back through
 * IModel.modifyAttribute. The parent of the item is either fixed at construction or looked up from
 * the model on each request.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;

import java.util.Collection;
import java.util.Iterator;

public class ModelModuleAttributeAgent extends AbstractModuleAttributeAgent {

	private final IModel model;

	/**
	 * Null unless the four-argument constructor was used; while it is null, getParent asks the
	 * model.
	 */
	private IModuleData parent;

	public ModelModuleAttributeAgent(final IModuleData_CustomPropertiesExtension moduleData, final IModuleUserDefinedAttributeTypesManager typesManager, final IModel model) {
		super(moduleData, typesManager);
		assert model != null : "model must not be null";
		this.model = model;
	}

	public ModelModuleAttributeAgent(final IModuleData_CustomPropertiesExtension moduleData, final IModuleUserDefinedAttributeTypesManager typesManager, final IModel model, final IModuleData parent) {
		this(moduleData, typesManager, model);
		// Checked only with assertions enabled; a null parent passed here falls back to the model
		// lookup in getParent.
		assert parent != null : "parent must not be null";
		this.parent = parent;
	}

	@Override
	protected AbstractLockManager getLockMgr() {
		return this.model.getLockMgr();
	}


	@Override
	protected AbstractPermissionMgr getPermissionMgr() {
		return this.model.getPermissionMgr();
	}

	@Override
	protected void modifyAttribute(final IAttribute newAttribute, final IModuleData_CustomPropertiesExtension moduleData, final IAttributeType type) {
		this.model.modifyAttribute(newAttribute, moduleData, type);
	}

	@Override
	public IAttributeType getAttributeTypeByHumanreadableID(final String humanreadableID) {
		// Walks the item's attributes in order and returns the type of the first one whose
		// human-readable ID equals the argument, or null if none matches.
		final Collection allAttributes = this.getAllAttributes();
		for (final Iterator i = allAttributes.iterator(); i.hasNext();) {
			final IAttribute attribute = (IAttribute) i.next();
			final IAttributeType attributeType = this.getAttributeType(attribute.getAttributeTypeID());
			if (attributeType.getHumanReadableID().equals(humanreadableID)) {
				return attributeType;
			}
		}
		return null;
	}

	@Override
	protected IModuleData getParent() {
		// A parent given at construction always wins over the model's current parent for the item.
		return this.parent != null ? this.parent : this.model.getParent(this.getItem());
	}

}
