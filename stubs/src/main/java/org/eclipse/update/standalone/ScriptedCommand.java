package org.eclipse.update.standalone;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stands in for the commands of the Eclipse update manager's standalone API
 * (org.eclipse.update.standalone), which is gone from Eclipse. Installing, disabling and
 * uninstalling features and removing install sites are not available on this platform: every
 * command refuses when it is made, with a CoreException, as the real ones do when they cannot
 * run.
 */
public abstract class ScriptedCommand {

	protected ScriptedCommand(final String action) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.standalone",
				action + ": the update manager is not available on this platform."));
	}

	public final boolean run() {
		return false;
	}

	public void applyChangesNow() {
	}
}
