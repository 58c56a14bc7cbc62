/*
 * Finds the repository interface manager contributed to an extension point and keeps it in a
 * process-wide singleton. getInstance creates the singleton lazily; getRepositoryInterfaceManager
 * searches the extension registry on each call until a manager is found and keeps that one from
 * then on. While none is found, every call searches again and ends with
 * EXCannotSerializeRepositoryInterfaces.
 */
package com.velrevia.repository.interFace.plugin.extensions;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.manager.EXCannotSerializeRepositoryInterfaces;
import com.velrevia.repository.interFace.manager.IRepositoryInterfaceManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the repository interface manager contributed to the extension point
 * "com.velrevia.repository.interFace.repositoryInterfaceManager" (element
 * "repositoryInterfaceManager", attribute "class"); the first contribution that can be created
 * is taken, once.
 */
public class RepositoryInterfaceManagerExtensionPoint {

	public static final String EXTENSION_POINT_ID = "com.velrevia.repository.interFace.repositoryInterfaceManager"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	private static final ILogger LOGGER = Logger.getLogger(RepositoryInterfaceManagerExtensionPoint.class);

	/**
	 * Set on the first getInstance call; synchronized there so only one instance is made.
	 */
	private static RepositoryInterfaceManagerExtensionPoint instance = null;

	/**
	 * Stays null until a contribution is created successfully; after that the registry is not read
	 * again.
	 */
	private IRepositoryInterfaceManager repositoryInterfaceManager = null;

	private RepositoryInterfaceManagerExtensionPoint() {
	}

	public static synchronized RepositoryInterfaceManagerExtensionPoint getInstance() {
		if (instance == null) {
			instance = new RepositoryInterfaceManagerExtensionPoint();
		}
		return instance;
	}

	/**
	 * Synchronized so that concurrent first callers do not each create a manager.
	 */
	public synchronized IRepositoryInterfaceManager getRepositoryInterfaceManager() throws EXCannotSerializeRepositoryInterfaces {
		// When the extension registry is null there is nothing to search, and the call goes
		// straight to the exception below.
		if (this.repositoryInterfaceManager == null && Platform.getExtensionRegistry() != null) {
			for (final IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
				try {
					final Object extension = element.createExecutableExtension(ATTRIBUTE_CLASS);
					// A contribution whose class does not implement IRepositoryInterfaceManager is
					// passed over without a log entry; one that fails to be created is logged, and
					// the search goes on to the next element.
					if (extension instanceof IRepositoryInterfaceManager) {
						this.repositoryInterfaceManager = (IRepositoryInterfaceManager) extension;
						break;
					}
				} catch (final CoreException e) {
					LOGGER.error("Could not create the repository interface manager " + element.getAttribute(ATTRIBUTE_CLASS), e); //$NON-NLS-1$
				}
			}
		}
		// Reached with null when no element could be created or none implements the interface.
		if (this.repositoryInterfaceManager == null) {
			throw new EXCannotSerializeRepositoryInterfaces("No repository interface manager contributed to " + EXTENSION_POINT_ID); //$NON-NLS-1$
		}
		return this.repositoryInterfaceManager;
	}
}
