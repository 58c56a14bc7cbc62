/*
 * Finds an attribute owner's parent or children by asking the project agent for the data manager
 * of a type ID, then passing the call on to that manager's getParent or getChildren.
 */
package com.velrevia.cockpit.frame.client.project.core;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Asks the data manager of the child's data type for parents and children.
 */
public class ChildRelationsManager implements IChildRelationsManager {

	private final ProjectAgent projectAgent;

	public ChildRelationsManager(final ProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public IAttributeOwner getParent(final IAttributeOwner child) {
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(child.getTypeID());
		// If no data manager exists for the child's type, the result is null rather than an
		// exception.
		return dataManager == null ? null : dataManager.getParent(child);
	}

	public Collection<IAttributeOwner> getChildren(final IAttributeOwner parent, final String childDataTypeID) {
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(childDataTypeID);
		if (dataManager == null) {
			// If no data manager exists for the requested child type, the result is an empty list.
			return Collections.emptyList();
		}
		final Collection<IAttributeOwner> children = new ArrayList<IAttributeOwner>();
		for (final IAttributeOwner child : dataManager.getChildren(parent)) {
			// Drops any children of other types that the manager returns, so only the requested
			// type ID remains.
			if (childDataTypeID.equals(child.getTypeID())) {
				children.add(child);
			}
		}
		return children;
	}
}
