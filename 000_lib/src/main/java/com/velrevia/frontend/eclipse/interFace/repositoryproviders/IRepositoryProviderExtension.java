package com.velrevia.frontend.eclipse.interFace.repositoryproviders;

import com.velrevia.lib.java.collections.ICollection_;

/**
 * A contribution to the extension point of the repository providers.
 */
public interface IRepositoryProviderExtension {

	ICollection_<IRepositoryProvider> getRepositoryProviders();
}
