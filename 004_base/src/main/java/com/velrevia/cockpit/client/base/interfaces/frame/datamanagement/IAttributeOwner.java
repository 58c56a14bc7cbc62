/*
 * Contract for objects that hold attributes. It offers lookups by type ID or by human-readable ID,
 * a category ID, and counters for modifications and commits. Category ownership and locking come
 * from the extended interfaces.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.shared.ILockable;

import java.util.Collection;

public interface IAttributeOwner extends ICategoryOwner, ILockable {

	public Collection<IAttribute> getAllAttributes();
	public IAttribute getAttribute(IAttributeTypeID attributeTypeID);
	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID);
	public IAttributeType getAttributeTypeByHumanreadableID(String attributeTypeID);

	public ObjectTypeCategoryID getCategoryID();
	
	public int getModificationCount();
	public int getCommitCount();

}
