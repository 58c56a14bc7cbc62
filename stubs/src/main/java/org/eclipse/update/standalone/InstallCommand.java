package org.eclipse.update.standalone;

import org.eclipse.core.runtime.CoreException;

/**
 * Stands in for InstallCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Installs a feature from an update site into an install site; see {@link ScriptedCommand}.
 */
public class InstallCommand extends ScriptedCommand {

	public InstallCommand(final String featureId, final String version, final String fromSite, final String toSite, final String verifyOnly) throws CoreException {
		super("Installing feature " + featureId + " " + version);
	}
}
