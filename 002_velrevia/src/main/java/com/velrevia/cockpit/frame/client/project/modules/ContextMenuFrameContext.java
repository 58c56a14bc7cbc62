/*
 * Holds the workbench part a context menu was opened for; the constructor asserts it is non-null,
 * and it never changes.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import org.eclipse.ui.IWorkbenchPart;

public class ContextMenuFrameContext {

	private final IWorkbenchPart workbenchPart;

	public ContextMenuFrameContext(IWorkbenchPart workbenchPart) {
		super();
		assert workbenchPart != null;
		this.workbenchPart = workbenchPart;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return this.workbenchPart;
	}
}
