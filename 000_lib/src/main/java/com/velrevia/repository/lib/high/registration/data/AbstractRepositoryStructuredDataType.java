package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.listener.IListenerCaller;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerListener;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the structured codec data types of repository data: each belongs to a type manager
 * (kept by RepositoryRelatedDataTypes) and is disposed when the type manager, or a data type it
 * registered at as needing it, is disposed. Its own listeners are told then.
 */
public abstract class AbstractRepositoryStructuredDataType extends AbstractStructuredDataType implements IRepositoryTypeManagerListener {

	private final Class<?> dataTypeClass;
	private final Object key;
	private final IRepositoryTypeManagerRO repositoryTypeManager;
	private final ListenerManager<IRepositoryTypeManagerListener> listenerManager = new ListenerManager<IRepositoryTypeManagerListener>();
	private final List<Tuple<ListenerManager<IRepositoryTypeManagerListener>, ListenerKey>> neededResources = new ArrayList<Tuple<ListenerManager<IRepositoryTypeManagerListener>, ListenerKey>>();
	private boolean disposed = false;

	protected AbstractRepositoryStructuredDataType(final Class<?> dataTypeClass, final IRepositoryTypeManagerRO repositoryTypeManager) {
		this(dataTypeClass, repositoryTypeManager, null);
	}

	/**
	 * @param key the key the instance is kept under by RepositoryRelatedDataTypes
	 */
	protected AbstractRepositoryStructuredDataType(final Class<?> dataTypeClass, final IRepositoryTypeManagerRO repositoryTypeManager, final Object key) {
		Assert.checkArgumentBeeingNotNull(dataTypeClass);
		Assert.checkArgumentBeeingNotNull(repositoryTypeManager);
		this.dataTypeClass = dataTypeClass;
		this.key = key;
		this.repositoryTypeManager = repositoryTypeManager;
		registerAtNeededResource(repositoryTypeManager.getListenerManager(), this);
	}

	public IRepositoryTypeManagerRO getRepositoryTypeManager() {
		return this.repositoryTypeManager;
	}

	/**
	 * The listeners told when this data type is disposed.
	 */
	public ListenerManager<IRepositoryTypeManagerListener> getListenerManager() {
		return this.listenerManager;
	}

	/**
	 * Registers the listener (this data type, as a rule) at a resource this data type needs, so
	 * that it is told when the resource goes.
	 */
	protected synchronized void registerAtNeededResource(final ListenerManager<IRepositoryTypeManagerListener> neededResourceListenerManager,
			final IRepositoryTypeManagerListener listener) {
		final ListenerKey listenerKey = new ListenerKey();
		neededResourceListenerManager.addListener(listenerKey, listener);
		this.neededResources.add(new Tuple<ListenerManager<IRepositoryTypeManagerListener>, ListenerKey>(neededResourceListenerManager, listenerKey));
	}

	@Override
	public void dispose() {
		synchronized (this) {
			if (this.disposed) {
				return;
			}
			this.disposed = true;
			for (final Tuple<ListenerManager<IRepositoryTypeManagerListener>, ListenerKey> neededResource : this.neededResources) {
				neededResource.getT1().removeListener(neededResource.getT2());
			}
			this.neededResources.clear();
		}
		RepositoryRelatedDataTypes.removeInstance(this.dataTypeClass, this.repositoryTypeManager, this.key, this);
		this.listenerManager.callListeners(new IListenerCaller<IRepositoryTypeManagerListener>() {
			@Override
			public void callListener(final IRepositoryTypeManagerListener listener) {
				listener.dispose();
			}
		});
		this.listenerManager.dispose();
	}
}
