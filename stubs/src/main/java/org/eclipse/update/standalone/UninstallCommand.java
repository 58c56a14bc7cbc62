package org.eclipse.update.standalone;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;

/**
 * Stands in for UninstallCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Uninstalls a feature from an install site: run() deletes its feature.xml and
 * plug-in jars there, applyChangesNow() uninstalls its plug-ins' bundles; see {@link ScriptedCommand}.
 */
public class UninstallCommand extends ScriptedCommand {

	private final File featureXML;
	private final List<File> plugins;
	private final List<Bundle> bundles;

	public UninstallCommand(final String featureId, final String version, final String toSite, final String verifyOnly) throws CoreException {
		this.featureXML = featureXML(toSite, featureId, version);
		this.plugins = installedPlugins(toSite, featureId, version);
		this.bundles = bundles(this.plugins);
	}

	@Override
	public boolean run() {
		for (final File plugin : this.plugins) {
			plugin.delete();
		}
		return this.featureXML.delete() && this.featureXML.getParentFile().delete();
	}

	@Override
	public void applyChangesNow() throws CoreException {
		uninstall(this.bundles);
	}
}
