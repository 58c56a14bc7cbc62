package com.velrevia.lib.eclipse.uiframework.editors;

import com.velrevia.lib.eclipse.uiframework.editors.repository.RepositoryEditor;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.window.IWindow;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A window of the workbench: dialogs get its shell, and editors open on its page.
 */
public class EclipseWindow implements IWindow {

	private static final ILogger LOGGER = Logger.getLogger(EclipseWindow.class);

	private final IWorkbenchPage workbenchPage;

	public EclipseWindow(IWorkbenchPage workbenchPage) {
		this.workbenchPage = workbenchPage;
	}

	/**
	 * The active page of the window in which the command was triggered.
	 */
	public EclipseWindow(ExecutionEvent event) {
		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		this.workbenchPage = window != null ? window.getActivePage() : null;
	}

	public IWorkbenchPage getWorkbenchPage() {
		return this.workbenchPage;
	}

	public Shell getShell() {
		return this.workbenchPage != null ? this.workbenchPage.getWorkbenchWindow().getShell() : null;
	}

	public void openEditor(Object input) {
		openEditor(input, false);
	}

	/**
	 * Opens a RepositoryEditor for the input, or brings the one showing it already to the front
	 * (switching it to edit mode if asked to).
	 */
	public void openEditor(Object input, boolean startInEditMode) {
		try {
			final IEditorPart editor = this.workbenchPage.openEditor(new EditorInput(input, startInEditMode), RepositoryEditor.EDITOR_ID, true);
			if (startInEditMode && editor instanceof RepositoryEditor && ((RepositoryEditor) editor).getMode() != IEditorContent.MODE_EDIT) {
				((RepositoryEditor) editor).changeMode(IEditorContent.MODE_EDIT, false);
			}
		} catch (PartInitException e) {
			LOGGER.error("Could not open editor for " + input, e); //$NON-NLS-1$
		}
	}
}
