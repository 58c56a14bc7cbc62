package org.eclipse.update.core;

/**
 * Stands in for IFeature of the Eclipse update manager (org.eclipse.update.core), which is gone
 * from Eclipse.
 */
public interface IFeature {

	VersionedIdentifier getVersionedIdentifier();
}
