/*
 * Wraps an item's attribute owner and a modification manager, both given at construction and kept
 * as its only state. Every getter passes straight to the owner, so values always reflect what the
 * owner holds at the moment of the call. setAttribute reads the current value from the owner and
 * hands it to the manager together with the new attribute. Permission requests, permission checks
 * and lock checks go unchanged to the manager. Category changes are refused.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

/**
 * The user defined attributes of a module data item as a changeable attribute owner: reads go to
 * the item's attribute owner, changes and their permission requests to its modification manager.
 */
public class CustomPropertiesForModuleData implements IAttributeOwnerRW {

	/**
	 * The source of every read here, including the old value that setAttribute passes on.
	 */
	private final IAttributeOwner owner;
	/**
	 * The receiver of every change, permission request and lock check made through this wrapper.
	 */
	private final IAttributeModificationManager modificationManager;

	public CustomPropertiesForModuleData(final IAttributeOwner owner, final IAttributeModificationManager modificationManager) {
		this.owner = owner;
		this.modificationManager = modificationManager;
	}

	public String getUID() {
		return this.owner.getUID();
	}

	public String getProjectUID() {
		return this.owner.getProjectUID();
	}

	public String getTypeID() {
		return this.owner.getTypeID();
	}

	public Collection<IAttribute> getAllAttributes() {
		return this.owner.getAllAttributes();
	}

	public IAttribute getAttribute(final IAttributeTypeID attributeTypeID) {
		return this.owner.getAttribute(attributeTypeID);
	}

	public IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID) {
		return this.owner.getAttributeType(attributeTypeID);
	}

	public IAttributeType getAttributeTypeByHumanreadableID(final String attributeTypeID) {
		return this.owner.getAttributeTypeByHumanreadableID(attributeTypeID);
	}

	public ObjectTypeCategoryID getCategoryID() {
		return this.owner.getCategoryID();
	}

	public int getModificationCount() {
		return this.owner.getModificationCount();
	}

	public int getCommitCount() {
		return this.owner.getCommitCount();
	}

	/**
	 * The modification manager stores the new value in the module data.
	 */
	public void setAttribute(final IAttribute attribute) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
		// The old value is looked up before the change. When the item has no attribute of this
		// type yet, null is passed as the old value, so the manager sees a first assignment as a
		// change from null.
		final IAttribute oldAttribute = this.owner.getAttribute(attribute.getAttributeTypeID());
		this.modificationManager.modifyAttribute(attribute, oldAttribute == null ? null : oldAttribute.getAttributeValue());
	}

	/**
	 * The category of module data is not changed through its user defined attributes.
	 */
	public void setCategoryID(final ObjectTypeCategoryID categoryID) {
		// This fails on every call. The category permission request and check below still reach
		// the modification manager, so a permission can be granted for a change this method will
		// not perform.
		throw new UnsupportedOperationException();
	}

	public void requestAttributeModificationPermission(final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {
		// The transaction controller is passed through untouched, and the manager decides what
		// locks and permissions are collected in it.
		this.modificationManager.requestAttributeModificationPermission(newAttribute, transactionController);
	}

	public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		this.modificationManager.requestObjectTypeCategoryModificationPermission(transactionController);
	}

	public Collection<IModificationProblem> checkGeneralAttributeModificationPermission(final IAttributeType attributeType) {
		// This maps onto the manager's checkGeneralModificationPermissions; the names differ, but
		// the attribute type and the resulting problem collection pass through unchanged.
		return this.modificationManager.checkGeneralModificationPermissions(attributeType);
	}

	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		return this.modificationManager.checkObjectTypeCategoryModificationPermission();
	}

	/**
	 * The single problem comes straight from the manager's lock check, with nothing added or
	 * filtered here.
	 */
	public IModificationProblem checkLocks() {
		return this.modificationManager.checkLocks();
	}
}
