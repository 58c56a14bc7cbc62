package com.velrevia.lib.extensioning;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * An extension point of a plug-in whose contributions each name a class: on construction, one
 * object of each contributed class is created and handed to storeCreatedObjects. Contributions
 * whose class cannot be created or is not of the expected type are logged and left out.
 */
public abstract class ObjectExtensionPoint {

	private static final ILogger LOGGER = Logger.getLogger(ObjectExtensionPoint.class);

	/**
	 * @param extensionPointName the name of the extension point within the plug-in's namespace
	 * @param elementName the name of the contributed elements
	 * @param classAttributeName the attribute of the elements that names the class
	 * @param expectedType the type the created objects must have
	 */
	protected ObjectExtensionPoint(IPlugin plugin, String extensionPointName, String elementName, String classAttributeName, Class<?> expectedType) {
		final IListRW_<Object> instances = new ArrayList_<Object>();
		final IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(plugin.getPluginID(), extensionPointName);
		if (extensionPoint == null) {
			LOGGER.error("Extension point " + plugin.getPluginID() + "." + extensionPointName + " not found"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			for (final IConfigurationElement element : extensionPoint.getConfigurationElements()) {
				if (!elementName.equals(element.getName())) {
					continue;
				}
				try {
					final Object instance = element.createExecutableExtension(classAttributeName);
					if (expectedType.isInstance(instance)) {
						instances.add(instance);
					} else {
						LOGGER.error("Contribution to " + extensionPointName + " by " + element.getContributor().getName() + " is no " + expectedType.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} catch (CoreException e) {
					LOGGER.error("Contribution to " + extensionPointName + " by " + element.getContributor().getName() + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		storeCreatedObjects(instances);
	}

	/**
	 * Takes the objects created for the contributions.
	 */
	protected abstract void storeCreatedObjects(ICollection_<Object> instances);
}
