package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stands in for IFeatureReference of the Eclipse update manager (org.eclipse.update.core), which
 * is gone from Eclipse: a feature listed by an update site.
 */
public interface IFeatureReference {

	IFeature getFeature(IProgressMonitor monitor) throws CoreException;
}
