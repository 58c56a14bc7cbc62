package com.velrevia.cockpit.frame.client.project.core;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;

import java.util.Collection;

/**
 * Parent and children of frame data across all data managers of a project.
 */
public interface IChildRelationsManager {

	/**
	 * The parent of the given item, or null.
	 */
	public IAttributeOwner getParent(IAttributeOwner child);

	/**
	 * The children of the given data type under the given parent.
	 */
	public Collection<IAttributeOwner> getChildren(IAttributeOwner parent, String childDataTypeID);
}
