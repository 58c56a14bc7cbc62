package de.welreren.lib.eclipse;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Creates the classes that the extensions of an extension point contribute, each extension being
 * found by the value of its key attribute.
 */
public class PlugInClassExtensionFactory {

	private final boolean reuseInstances;
	private final IExtensionPoint extensionPoint;
	private final String keyAttribute;
	private final String classAttribute;
	private final Map<String, Object> instances = new HashMap<String, Object>();


	/**
	 * @param reuseInstances whether create returns the same object again for the same key
	 */
	public PlugInClassExtensionFactory(boolean reuseInstances, String pluginID, String extensionPointID, String keyAttribute, String classAttribute)
			throws PlugInClassExtensionFactoryException {
		this.reuseInstances = reuseInstances;
		this.keyAttribute = keyAttribute;
		this.classAttribute = classAttribute;
		this.extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(pluginID, extensionPointID);
		if (this.extensionPoint == null) {
			throw new PlugInClassExtensionFactoryException("Extension point not found: " + pluginID + "." + extensionPointID); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public synchronized Object create(String key) throws PlugInClassExtensionFactoryException, CoreException {
		if (this.reuseInstances && this.instances.containsKey(key)) {
			return this.instances.get(key);
		}
		for (IConfigurationElement element : this.extensionPoint.getConfigurationElements()) {
			if (key != null && key.equals(element.getAttribute(this.keyAttribute))) {
				Object instance = element.createExecutableExtension(this.classAttribute);
				if (this.reuseInstances) {
					this.instances.put(key, instance);
				}
				return instance;
			}
		}
		throw new PlugInClassExtensionFactoryException("No extension of " + this.extensionPoint.getUniqueIdentifier() + " for " + key); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
