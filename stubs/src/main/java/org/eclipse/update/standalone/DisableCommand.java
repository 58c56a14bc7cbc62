package org.eclipse.update.standalone;

import org.eclipse.core.runtime.CoreException;

/**
 * Stands in for DisableCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Disables an installed feature; see {@link ScriptedCommand}.
 */
public class DisableCommand extends ScriptedCommand {

	public DisableCommand(final String featureId, final String version, final String toSite, final String verifyOnly) throws CoreException {
		super("Disabling feature " + featureId + " " + version);
	}
}
