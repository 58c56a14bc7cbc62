package org.eclipse.update.standalone;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Stands in for DisableCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Disables a feature installed in an install site: applyChangesNow() stops its
 * plug-ins' bundles (the install site keeps no state of its own for this); see {@link ScriptedCommand}.
 */
public class DisableCommand extends ScriptedCommand {

	private final List<Bundle> bundles;

	public DisableCommand(final String featureId, final String version, final String toSite, final String verifyOnly) throws CoreException {
		this.bundles = bundles(installedPlugins(toSite, featureId, version));
	}

	@Override
	public boolean run() {
		return true;
	}

	@Override
	public void applyChangesNow() throws CoreException {
		try {
			for (final Bundle bundle : this.bundles) {
				bundle.stop();
			}
		} catch (final BundleException e) {
			throw error("Unable to stop " + this.bundles, e);
		}
	}
}
