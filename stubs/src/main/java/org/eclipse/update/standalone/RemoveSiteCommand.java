package org.eclipse.update.standalone;

import org.eclipse.core.runtime.CoreException;

/**
 * Stands in for RemoveSiteCommand of the Eclipse update manager (org.eclipse.update.standalone), which is
 * gone from Eclipse. Removes an install site; see {@link ScriptedCommand}.
 */
public class RemoveSiteCommand extends ScriptedCommand {

	public RemoveSiteCommand(final String toSite) throws CoreException {
		super("Removing install site " + toSite);
	}
}
