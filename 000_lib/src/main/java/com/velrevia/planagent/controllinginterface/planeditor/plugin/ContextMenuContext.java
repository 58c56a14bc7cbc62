package com.velrevia.planagent.controllinginterface.planeditor.plugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Where a context menu of a plan editor is opened: the editor part and its selection.
 */
public class ContextMenuContext {

	private final IWorkbenchPart workbenchPart;
	private final ISelectionProvider selectionProvider;

	public ContextMenuContext(IWorkbenchPart workbenchPart, ISelectionProvider selectionProvider) {
		this.workbenchPart = workbenchPart;
		this.selectionProvider = selectionProvider;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return this.workbenchPart;
	}

	public ISelectionProvider getSelectionProvider() {
		return this.selectionProvider;
	}
}
