package com.velrevia.repository.lib.high.registration.data;

import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the codec data types that belong to a repository type manager: one instance per data
 * type class (and key, for data types made for parts of the types) and type manager. An
 * instance is dropped when it is disposed, at the latest when its type manager is shut down.
 */
public final class RepositoryRelatedDataTypes {

	private static final Map<IRepositoryTypeManagerRO, Map<Tuple<Class<?>, Object>, Object>> INSTANCES = new IdentityHashMap<IRepositoryTypeManagerRO, Map<Tuple<Class<?>, Object>, Object>>();

	private RepositoryRelatedDataTypes() {
	}

	public static synchronized <T> T getInstance(final Class<T> dataTypeClass, final IRepositoryTypeManagerRO typeManager, final IRepositoryRelatedDataTypeSingletonFactory<T> factory) {
		return getInstance(dataTypeClass, typeManager, null, factory);
	}

	/**
	 * @param key tells apart the instances of the class for the type manager; null for the only
	 *            one
	 */
	public static synchronized <T> T getInstance(final Class<T> dataTypeClass, final IRepositoryTypeManagerRO typeManager, final Object key,
			final IRepositoryRelatedDataTypeSingletonFactory<T> factory) {
		T instance = findInstance(dataTypeClass, typeManager, key);
		if (instance == null) {
			instance = factory.createInstance(typeManager);
			putInstance(dataTypeClass, typeManager, key, instance);
		}
		return instance;
	}

	public static synchronized <T, E extends Exception> T getInstance(final Class<T> dataTypeClass, final IRepositoryTypeManagerRO typeManager,
			final IRepositoryRelatedDataTypeSingletonFactoryWithException<T, E> factory) throws E {
		T instance = findInstance(dataTypeClass, typeManager, null);
		if (instance == null) {
			instance = factory.createInstance(typeManager);
			putInstance(dataTypeClass, typeManager, null, instance);
		}
		return instance;
	}

	private static <T> T findInstance(final Class<T> dataTypeClass, final IRepositoryTypeManagerRO typeManager, final Object key) {
		final Map<Tuple<Class<?>, Object>, Object> instancesOfTypeManager = INSTANCES.get(typeManager);
		return instancesOfTypeManager == null ? null : dataTypeClass.cast(instancesOfTypeManager.get(new Tuple<Class<?>, Object>(dataTypeClass, key)));
	}

	private static void putInstance(final Class<?> dataTypeClass, final IRepositoryTypeManagerRO typeManager, final Object key, final Object instance) {
		Map<Tuple<Class<?>, Object>, Object> instancesOfTypeManager = INSTANCES.get(typeManager);
		if (instancesOfTypeManager == null) {
			instancesOfTypeManager = new HashMap<Tuple<Class<?>, Object>, Object>();
			INSTANCES.put(typeManager, instancesOfTypeManager);
		}
		instancesOfTypeManager.put(new Tuple<Class<?>, Object>(dataTypeClass, key), instance);
	}

	/**
	 * Drops the instance, if it is the one kept.
	 */
	static synchronized void removeInstance(final Class<?> dataTypeClass, final IRepositoryTypeManagerRO typeManager, final Object key, final Object instance) {
		final Map<Tuple<Class<?>, Object>, Object> instancesOfTypeManager = INSTANCES.get(typeManager);
		if (instancesOfTypeManager != null) {
			final Tuple<Class<?>, Object> instanceKey = new Tuple<Class<?>, Object>(dataTypeClass, key);
			if (instancesOfTypeManager.get(instanceKey) == instance) {
				instancesOfTypeManager.remove(instanceKey);
				if (instancesOfTypeManager.isEmpty()) {
					INSTANCES.remove(typeManager);
				}
			}
		}
	}
}
