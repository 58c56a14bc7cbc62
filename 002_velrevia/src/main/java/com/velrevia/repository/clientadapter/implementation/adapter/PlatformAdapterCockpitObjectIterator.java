/*
 * Iterates repository objects, either over a given collection or over objects gathered up front
 * for an object type. For each concrete instantiable type, the snapshot's data manager adapter
 * supplies all data, and each item is wrapped as a PlatformAdapterObject. The isDisposed flag
 * becomes true when hasNext finds the end or abortIteration is called, and finalize logs if
 * neither happened.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PlatformAdapterCockpitObjectIterator implements
		IRepositoryIterator_IRepositoryObject {

	private final static ILogger logger = Logger.getLogger(PlatformAdapterCockpitObjectIterator.class);

	private final Iterator<? extends IRepositoryObject> javaIterator;
	private boolean isDisposed = false;

	/**
	 * Wraps the collection's own iterator; nothing is copied.
	 */
	public PlatformAdapterCockpitObjectIterator(Collection<PlatformAdapterObject> objects) {
		this.javaIterator = objects.iterator();
	}

	public PlatformAdapterCockpitObjectIterator(IRepositoryObjectType repObjectType, PlatformAdapterSnapshot snapshot) {

		ICollection_<? extends IRepositoryObjectType> concreteObjectTypes = repObjectType.getAllInstanciableObjectTypesOfThisType();
		IIterator_<? extends IRepositoryObjectType> concreteObjectTypesIterator = concreteObjectTypes.iterator();
		
		// All objects are built before iteration starts, so the set being iterated is fixed once
		// the constructor returns.
		Collection<IRepositoryObject> allObjectsOfWishedType = new ArrayList<IRepositoryObject>();

		for(IIterator_<? extends IRepositoryObjectType> iterator = concreteObjectTypesIterator; iterator.hasNext();) {
			IRepositoryObjectType concreteObjectType = iterator.next();

			IDataManagerAdapter dataManagerAdapter = snapshot.getDataManagerAdapter(concreteObjectType);
			ICockpitProjectData[] cockpitObjects = dataManagerAdapter.getAllData();

			for (ICockpitProjectData element : cockpitObjects) {
				PlatformAdapterObject paObject = new PlatformAdapterObject(
						snapshot, dataManagerAdapter, element);
				allObjectsOfWishedType.add(paObject);
			}
		}

		this.javaIterator = allObjectsOfWishedType.iterator();
	}

	public void abortIteration() {
		// Rejects a second call, and also a call after hasNext already reported the end, since
		// that sets the same flag.
		Assert.checkState(!isDisposed);
		isDisposed = true;
	}

	@Override
	public boolean hasNext() throws EXNotReproducibleSnapshot {
		boolean hasNext;
		if (isDisposed) {
			hasNext = false;
		} else {
			hasNext = this.javaIterator.hasNext();
			// Reaching the end counts as disposal, so a fully read iterator needs no
			// abortIteration.
			isDisposed |= !hasNext;
		}
		return hasNext;
	}

	@Override
	public IRepositoryObject nextIRepositoryObject() {
		// Fails once the iterator is disposed, so callers check hasNext first.
		Assert.checkState(!isDisposed);
		return this.javaIterator.next();
	}

	@Override
	protected void finalize() throws Throwable {
		if (!isDisposed) {
			logger.error("Iterator was finalized, but not disposed.");
		}
		super.finalize();
	}

}
