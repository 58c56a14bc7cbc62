/*
 * Registers this package's repository providers, which are only the project-based
 * PlatformAdapterRepositoryProvider.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.eclipse.interFace.repositoryproviders.IRepositoryProvider;
import com.velrevia.frontend.eclipse.interFace.repositoryproviders.IRepositoryProviderExtension;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;

public class PlatformAdapterRepositoryProviderExtension implements IRepositoryProviderExtension {

	private final ICollection_<IRepositoryProvider> allRepositoryProviders;

	public PlatformAdapterRepositoryProviderExtension() {
		// The list is built once per extension instance, and getRepositoryProviders returns the
		// same collection on every call.
		ICollectionRW_<IRepositoryProvider> allRepositoryProvidersRW = new ArrayList_<IRepositoryProvider>();
		allRepositoryProvidersRW.add(new PlatformAdapterRepositoryProvider());
		this.allRepositoryProviders = allRepositoryProvidersRW;
	}

	@Override
	public ICollection_<IRepositoryProvider> getRepositoryProviders() {
		return this.allRepositoryProviders;
	}
}
