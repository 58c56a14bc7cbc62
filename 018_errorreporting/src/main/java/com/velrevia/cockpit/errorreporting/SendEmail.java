/*
 * Eclipse command handler whose execute method performs no action and returns null.
 */
package com.velrevia.cockpit.errorreporting;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SendEmail extends AbstractHandler {

	public SendEmail() {

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		return null;
	}

}
