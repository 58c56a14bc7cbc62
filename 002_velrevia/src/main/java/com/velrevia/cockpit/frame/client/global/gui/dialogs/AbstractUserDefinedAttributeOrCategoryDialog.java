/*
 * Adapts a JFace TitleAreaDialog to IFramePropertiesDialog. Property entries report validity,
 * messages and titles through the callbacks, and these are turned into OK/Cancel button states and
 * title-area text. OK starts disabled when the button bar is created. It is enabled only by a
 * commitable report or by clearing the error message. The project agent is fixed at construction
 * and supplies the project UID to subclasses and entries.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Abstract base class for all dialogs that are used to add new attributes or
 * categories.
 * <p>
 * Besides being an {@link IFramePropertiesDialog}, it provides various methods
 * that are frequently used.
 */
public abstract class AbstractUserDefinedAttributeOrCategoryDialog extends TitleAreaDialog implements IFramePropertiesDialog {

	private final IFrameProjectAgent projectAgent;

	public AbstractUserDefinedAttributeOrCategoryDialog(final Shell parentShell, final IFrameProjectAgent projectAgent) {
		super(parentShell);

		// Adds resizing to the inherited shell style; the style must be set before the shell is
		// created, hence in the constructor.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.projectAgent = projectAgent;
	}

	@Override
	public boolean mayModify() {
		return true;
	}

	@Override
	protected Control createButtonBar(final Composite parent) {
		Control btnBar = super.createButtonBar(parent);
		// OK stays disabled until an entry reports commitable input or the error is cleared. The
		// button callbacks below assume this bar already exists.
		getButton(OK).setEnabled(false);
		return btnBar;
	}

	@Override
	public void setErrorMessage(final String newErrorMessage) {
		// A null message enables OK and any non-null message disables it. The text goes to
		// setMessage with ERROR severity instead of the inherited error display.
		if (newErrorMessage == null) {
			getButton(OK).setEnabled(true);
		} else {
			getButton(OK).setEnabled(false);
		}
		super.setMessage(newErrorMessage, IMessageProvider.ERROR);
	}

	@Override
	public void setIsCommitable(final boolean isCommitable, final IPropertiesListEntry caller) {
		// The caller is ignored, so the most recent report from any entry decides the OK state.
		getButton(OK).setEnabled(isCommitable);
	}

	@Override
	public void setIsCancelable(final boolean isCancelable, final IPropertiesListEntry caller) {
		getButton(CANCEL).setEnabled(isCancelable);
	}

	@Override
	public IWorkbenchPage getWorkbenchPage() {
		return null; // dialog has no workbench part.
	}

	@Override
	public void setMessage(final String message, final int severity, final IPropertiesListEntry caller) {
		// Errors are routed through setErrorMessage so the OK state follows them; other severities
		// only change the message and leave OK as it is.
		if (severity == DialogPage.ERROR) {
			setErrorMessage(message);
		} else {
			setMessage(message, severity);
		}
	}

	@Override
	public void setTitle(final String title, final IPropertiesListEntry entry) {
		// The entry is ignored; any entry may replace the title.
		setTitle(title);
	}
	
	@Override
	public String getProjectUID() {
		return projectAgent.getProjectUID();
	}

	@Override
	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}
	
}
