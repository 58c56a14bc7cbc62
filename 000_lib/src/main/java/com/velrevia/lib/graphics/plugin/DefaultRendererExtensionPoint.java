/*
 * A single shared instance looks up the default renderer manager in the Eclipse extension registry
 * and caches it. getInstance locks on the class and getDefaultRendererManager locks on the
 * instance, so at most one thread runs the lookup at a time. After a failed lookup the cache stays
 * null, so the next call searches again.
 */
package com.velrevia.lib.graphics.plugin;

import com.velrevia.lib.graphics.IDefaultRendererManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the default renderer manager from the extension point
 * "com.velrevia.lib.eclipse.defaultRendererManager" (element "rendererManager", attribute
 * "class"). The first contribution that can be created is used.
 */
public class DefaultRendererExtensionPoint {

	public static final String EXTENSION_POINT_ID = "com.velrevia.lib.eclipse.defaultRendererManager"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	private static DefaultRendererExtensionPoint instance = null;

	/**
	 * Set only when a contribution was created. While it is null, every call repeats the registry
	 * search.
	 */
	private IDefaultRendererManager defaultRendererManager = null;


	private DefaultRendererExtensionPoint() {
	}

	public static synchronized DefaultRendererExtensionPoint getInstance() {
		if (instance == null) {
			instance = new DefaultRendererExtensionPoint();
		}
		return instance;
	}

	/**
	 * @throws IllegalStateException if no renderer manager is contributed
	 */
	public synchronized IDefaultRendererManager getDefaultRendererManager() {
		if (this.defaultRendererManager == null) {
			// Keeps the most recent creation failure. When every contribution fails, the thrown
			// exception carries the cause of the last one. It stays null when there is no registry
			// or nothing is contributed.
			CoreException failure = null;
			// Without a registry the loop is skipped and the method throws below.
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
					try {
						this.defaultRendererManager = (IDefaultRendererManager) element.createExecutableExtension(ATTRIBUTE_CLASS);
						break;
					}
					catch (CoreException e) {
						failure = e;
					}
				}
			}
			if (this.defaultRendererManager == null) {
				throw new IllegalStateException("No default renderer manager contributed to " + EXTENSION_POINT_ID, failure); //$NON-NLS-1$
			}
		}
		return this.defaultRendererManager;
	}
}
