package com.velrevia.frontend.definition.lib.ui.modificationproblems;

import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.window.IWindow;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.importexport.imporT.IRepositoryMessageDisplay;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import java.util.Collection;

/**
 * Shows the messages of a repository job in a modification problems dialog on a window. Called
 * off the user interface thread, it waits for the dialog there.
 */
public class RepositoryMessageDisplay implements IRepositoryMessageDisplay {

	private final IWindow window;
	private final IRepositoryTypeManagerRO typeManager;
	private final PresentationContext presentationContext;
	private final String title;
	private final String message;
	private final String humanReadableDescriptionOfConsequence;

	/**
	 * @param title the dialog's title
	 * @param message the text above the problems
	 * @param humanReadableDescriptionOfConsequence what the problems mean for the job, shown with
	 *            each of them
	 */
	public RepositoryMessageDisplay(final IWindow window, final IRepositoryTypeManagerRO typeManager, final PresentationContext presentationContext, final String title,
			final String message, final String humanReadableDescriptionOfConsequence) {
		this.window = window;
		this.typeManager = typeManager;
		this.presentationContext = presentationContext;
		this.title = title;
		this.message = message;
		this.humanReadableDescriptionOfConsequence = humanReadableDescriptionOfConsequence;
	}

	@Override
	public void displayRepositoryMessages(final IMessageSet messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		final Collection<? extends IModificationProblem> problems = RepositoryAccessModificationProblem.convertIntoModificationProblems(this.typeManager, messages,
				this.presentationContext, this.humanReadableDescriptionOfConsequence);
		final Runnable showDialog = new Runnable() {
			@Override
			public void run() {
				final Shell shell = RepositoryMessageDisplay.this.window != null ? RepositoryMessageDisplay.this.window.getShell() : null;
				new ModificationProblemsDialog(problems, RepositoryMessageDisplay.this.title, RepositoryMessageDisplay.this.message, shell).open();
			}
		};
		final Display display = Display.getCurrent();
		if (display != null) {
			showDialog.run();
		} else {
			Display.getDefault().syncExec(showDialog);
		}
	}
}
