/*
 * Declares how callers get an ISequencer for one element type within a container, given a
 * collection of lock type providers, and how they report objects deleted or moved between parents.
 */
package com.velrevia.cockpit.frame.client.project.sequences;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockTypeProvider;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;

public interface ISequencerManager {
	public ISequencer getSequencer(
			IAttributeOwner container,
			Collection<ILockTypeProvider> lockTypeProviders,
			ICockpitDataType elementType);

	public void objectDeleted(ICockpitProjectData obj);

	/**
	 * Variant that also carries the sequence attribute key the object had under its former parent.
	 */
	public void objectDeleted(ICockpitProjectData obj, String oldParentSequenceAttributeKey);

	public void objectMoved(ICockpitProjectData obj, ICockpitProjectData formerParent,
			ICockpitProjectData newParent);

	/**
	 * Same move report as above, with the former parent's sequence attribute key added.
	 */
	public void objectMoved(ICockpitProjectData obj, ICockpitProjectData formerParent,
			ICockpitProjectData newParent, String oldParentSequenceAttributeKey);

	public ILocalModificationContainer getLocalModificationsForProjectView();
}
