package org.eclipse.update.standalone;

import org.eclipse.core.runtime.CoreException;

/**
 * Stands in for UninstallCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Uninstalls a disabled feature; see {@link ScriptedCommand}.
 */
public class UninstallCommand extends ScriptedCommand {

	public UninstallCommand(final String featureId, final String version, final String toSite, final String verifyOnly) throws CoreException {
		super("Uninstalling feature " + featureId + " " + version);
	}
}
