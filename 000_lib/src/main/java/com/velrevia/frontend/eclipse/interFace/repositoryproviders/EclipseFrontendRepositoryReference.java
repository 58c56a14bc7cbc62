/*
 * A reference holds the type ID of a repository provider and an ID within that provider, both
 * non-null, and turns them back into a repository interface through the providers contributed to
 * the Eclipse extension point. createReference asks each provider in turn for an ID of the
 * interface and keeps the first answer. findRepositoryInterface goes the other way: it picks the
 * first provider whose type ID matches and asks it for the interface under the ID. The provider
 * list is static, built lazily on the first call and then shared by all references and calls.
 * Equality, hashing and the string form depend only on the two IDs.
 */
package com.velrevia.frontend.eclipse.interFace.repositoryproviders;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Refers to a repository interface by the type ID of its provider and its ID there, so that it
 * can be found again while it is available. The providers are those contributed to the extension
 * point "com.velrevia.frontend.eclipse.repositoryProviders" (element "repositoryProviderExtension",
 * attribute "class", an IRepositoryProviderExtension).
 */
public class EclipseFrontendRepositoryReference {

	/**
	 * No provider knows the repository interface.
	 */
	public static class EXRepositoryHasNoRepositoryProvider extends Exception {

		private static final long serialVersionUID = 1L;

		public EXRepositoryHasNoRepositoryProvider(final String message) {
			super(message);
		}
	}

	public static final String EXTENSION_POINT_ID = "com.velrevia.frontend.eclipse.repositoryProviders"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	private static final ILogger LOGGER = Logger.getLogger(EclipseFrontendRepositoryReference.class);

	/**
	 * Null until getRepositoryProviders first runs; after that it is never rebuilt, so extensions
	 * contributed later are not seen.
	 */
	private static ICollection_<IRepositoryProvider> repositoryProviders = null;

	private final String repositoryTypeID;
	private final String repositoryID;

	/**
	 * Both IDs must be non-null, because equals, hashCode and findRepositoryProvider dereference
	 * them without checks.
	 */
	public EclipseFrontendRepositoryReference(final String repositoryTypeID, final String repositoryID) {
		Assert.checkArgumentBeeingNotNull(repositoryTypeID);
		Assert.checkArgumentBeeingNotNull(repositoryID);
		this.repositoryTypeID = repositoryTypeID;
		this.repositoryID = repositoryID;
	}

	/**
	 * Providers are tried in list order and the first non-null ID wins, so if two providers claim
	 * the same interface, the earlier one decides the type ID. This also throws when no providers
	 * are contributed at all.
	 */
	public static EclipseFrontendRepositoryReference createReference(final IRepositoryInterfaceRO repositoryInterface) throws EXRepositoryHasNoRepositoryProvider {
		for (final IRepositoryProvider repositoryProvider : getRepositoryProviders()) {
			final String repositoryID = repositoryProvider.getRepositoryID(repositoryInterface);
			if (repositoryID != null) {
				return new EclipseFrontendRepositoryReference(repositoryProvider.getRepositoryTypeID(), repositoryID);
			}
		}
		throw new EXRepositoryHasNoRepositoryProvider("No repository provider knows " + repositoryInterface); //$NON-NLS-1$
	}

	/**
	 * The providers contributed, read once.
	 */
	public static synchronized ICollection_<IRepositoryProvider> getRepositoryProviders() {
		// Synchronized so that concurrent first calls build the list only once; every later call
		// returns the same collection.
		if (repositoryProviders == null) {
			final ICollectionRW_<IRepositoryProvider> providers = new ArrayList_<IRepositoryProvider>();
			// Without an extension registry the list stays empty and is still cached, so later
			// calls find no providers either.
			if (Platform.getExtensionRegistry() != null) {
				for (final IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
					try {
						final Object extension = element.createExecutableExtension(ATTRIBUTE_CLASS);
						// Extensions of another class are skipped without a log entry; only a
						// CoreException is logged, and the remaining elements are still read.
						if (extension instanceof IRepositoryProviderExtension) {
							providers.addAll(((IRepositoryProviderExtension) extension).getRepositoryProviders());
						}
					} catch (final CoreException e) {
						LOGGER.error("Could not create the repository provider extension " + element.getAttribute(ATTRIBUTE_CLASS), e); //$NON-NLS-1$
					}
				}
			}
			// Assigned only after the loop has finished, so the field never holds a list that is
			// still being filled.
			repositoryProviders = providers;
		}
		return repositoryProviders;
	}

	public String getRepositoryTypeID() {
		return this.repositoryTypeID;
	}

	public String getRepositoryID() {
		return this.repositoryID;
	}

	/**
	 * Null if no provider of the type is contributed.
	 */
	public IRepositoryProvider findRepositoryProvider() {
		// The first provider with an equal type ID is returned; any later provider with the same
		// type ID is never reached.
		for (final IRepositoryProvider repositoryProvider : getRepositoryProviders()) {
			if (repositoryProvider.getRepositoryTypeID().equals(this.repositoryTypeID)) {
				return repositoryProvider;
			}
		}
		return null;
	}

	/**
	 * Null if the repository interface is not available (now).
	 */
	public IRepositoryInterfaceRO findRepositoryInterface() {
		final IRepositoryProvider repositoryProvider = findRepositoryProvider();
		// Null either when no provider has the type ID or when the provider has no interface under
		// the ID at this time.
		return repositoryProvider == null ? null : repositoryProvider.getRepositoryInterface(this.repositoryID);
	}

	@Override
	public int hashCode() {
		// XOR of the two string hashes, consistent with equals. Example: a reference with type ID
		// "a" and ID "b" and one with type ID "b" and ID "a" get the same hash but are not equal.
		return this.repositoryTypeID.hashCode() ^ this.repositoryID.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof EclipseFrontendRepositoryReference && ((EclipseFrontendRepositoryReference) obj).repositoryTypeID.equals(this.repositoryTypeID)
				&& ((EclipseFrontendRepositoryReference) obj).repositoryID.equals(this.repositoryID);
	}

	@Override
	public String toString() {
		// Example: type ID "project" and ID "abc" give "project/abc".
		return this.repositoryTypeID + "/" + this.repositoryID; //$NON-NLS-1$
	}
}
