/*
 * Creates the objects contributed to Eclipse extension points, keyed by plug-in, extension point,
 * element name and class attribute. The singleton keeps a cache so getExtension creates a key's
 * objects only on its first call and returns that same unmodifiable list afterwards; the typed
 * variant filters it into a new list. getNewInstanceOfExtension skips the cache and creates new
 * objects on each call.
 */
package com.velrevia.lib.eclipse.extensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Creates the classes contributed to extension points: the elements of a name, each class taken
 * from an attribute. getExtension hands out the same objects again, getNewInstanceOfExtension new
 * ones each time. Contributions whose class cannot be created are left out.
 */
public class ExtensionMgr {

	private static final ExtensionMgr instance = new ExtensionMgr();

	/**
	 * Created lists by key; entries are added but never removed, so they last as long as the
	 * singleton.
	 */
	private final Map<String, List<Object>> sharedExtensions = new HashMap<String, List<Object>>();


	private ExtensionMgr() {
	}

	public static ExtensionMgr getDefault() {
		return instance;
	}

	public synchronized List<?> getExtension(String pluginID, String extensionPointID, String elementName, String attributeName) {
		// The line-break separators keep the four parts apart, so e.g. "ab"+"c" and "a"+"bc" give
		// different keys.
		String key = pluginID + '\n' + extensionPointID + '\n' + elementName + '\n' + attributeName;
		List<Object> extensions = this.sharedExtensions.get(key);
		if (extensions == null) {
			// Unmodifiable because the same list is handed to every caller of this key; an empty
			// result is cached as well.
			extensions = Collections.unmodifiableList(createExtensions(pluginID, extensionPointID, elementName, attributeName, Object.class));
			this.sharedExtensions.put(key, extensions);
		}
		return extensions;
	}

	/**
	 * Only the extensions that are of the given class.
	 */
	public <T> List<T> getExtension(String pluginID, String extensionPointID, String elementName, String attributeName, Class<T> clazz) {
		// A new list each call; the objects in it are the shared cached ones.
		List<T> extensions = new ArrayList<T>();
		for (Object extension : getExtension(pluginID, extensionPointID, elementName, attributeName)) {
			if (clazz.isInstance(extension)) {
				extensions.add(clazz.cast(extension));
			}
		}
		return extensions;
	}

	public List<?> getNewInstanceOfExtension(String pluginID, String extensionPointID, String elementName, String attributeName) {
		return createExtensions(pluginID, extensionPointID, elementName, attributeName, Object.class);
	}

	public <T> List<T> getNewInstanceOfExtension(String pluginID, String extensionPointID, String elementName, String attributeName, Class<T> clazz) {
		return createExtensions(pluginID, extensionPointID, elementName, attributeName, clazz);
	}

	private static <T> List<T> createExtensions(String pluginID, String extensionPointID, String elementName, String attributeName, Class<T> clazz) {
		List<T> extensions = new ArrayList<T>();
		// Without a running platform there is no registry, and the result is empty instead of
		// failing.
		if (Platform.getExtensionRegistry() == null) {
			return extensions;
		}
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(pluginID, extensionPointID);
		if (extensionPoint == null) {
			return extensions;
		}
		for (IConfigurationElement element : extensionPoint.getConfigurationElements()) {
			if (elementName.equals(element.getName())) {
				try {
					// Instantiates the class named in the given attribute of the contribution;
					// objects not of the requested class are dropped without notice.
					Object extension = element.createExecutableExtension(attributeName);
					if (clazz.isInstance(extension)) {
						extensions.add(clazz.cast(extension));
					}
				}
				catch (CoreException e) {
					// a contribution that cannot be created is left out
				}
			}
		}
		return extensions;
	}
}
