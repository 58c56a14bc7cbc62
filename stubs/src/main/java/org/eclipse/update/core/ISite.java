package org.eclipse.update.core;

/**
 * Stands in for ISite of the Eclipse update manager (org.eclipse.update.core), which is gone from
 * Eclipse: an update site read by {@link SiteManager}.
 */
public interface ISite {

	IFeatureReference[] getFeatureReferences();
}
