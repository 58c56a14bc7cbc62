/*
 * Command handler that hands the execution event to the script wizard, which picks and runs a
 * cockpit script, and always returns null.
 */
package com.velrevia.cockpit.scripting.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CHExecuteCockpitScript extends AbstractHandler  {
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		CockpitScriptExecutionWizard.executeCockpitScript(event);
		return null;
	}
	
}
