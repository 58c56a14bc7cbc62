/*
 * Shows a collection of modification problems in a resizable dialog with a table, one row per
 * problem with a severity icon, its consequence and its cause. The constructor copies the problems
 * and sorts them by ascending severity number. Lower numbers map to more serious levels in
 * getMessageProviderLevel, so the first entry sets the level of the title area message. The static
 * show methods open the dialog only for a non-empty collection, and one of them opens it at a
 * fixed size. A null title or message falls back to a localised default.
 */
package com.velrevia.lib.eclipse.gui;

import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lists modification problems, most serious first, each with its severity's icon, its
 * consequence and its cause.
 */
public class ModificationProblemsDialog extends TitleAreaDialog {

	/**
	 * Private sorted copy; the sort never reorders the caller's collection.
	 */
	private final List<IModificationProblem> modificationProblems;
	private final String title;
	private final String message;


	public ModificationProblemsDialog(Collection<? extends IModificationProblem> modificationProblems, Shell parentShell) {
		this(modificationProblems, null, null, parentShell);
	}

	public ModificationProblemsDialog(Collection<? extends IModificationProblem> modificationProblems, String title, Shell parentShell) {
		this(modificationProblems, title, null, parentShell);
	}

	public ModificationProblemsDialog(Collection<? extends IModificationProblem> modificationProblems, String title, String message, Shell parentShell) {
		super(parentShell);
		// A null collection gives an empty list, so the dialog can still be built; it then shows
		// an empty table and a message with no level.
		this.modificationProblems = new ArrayList<IModificationProblem>(modificationProblems == null ? new ArrayList<IModificationProblem>() : modificationProblems);
		// Ascending by severity number, so severity 1 comes before 3. List.sort is stable, so
		// problems of equal severity keep their given order.
		this.modificationProblems.sort((problem1, problem2) -> Integer.compare(problem1.getSeverity(), problem2.getSeverity()));
		this.title = title;
		this.message = message;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Opens the dialog for the problems, unless there are none.
	 */
	public static void showModificationProblemsDialog(Collection<? extends IModificationProblem> modificationProblems, Shell parentShell) {
		if (modificationProblems != null && !modificationProblems.isEmpty()) {
			new ModificationProblemsDialog(modificationProblems, parentShell).open();
		}
	}

	/**
	 * Opens the dialog for the problems with the title and message, at the given size, unless
	 * there are none.
	 */
	public static void showModificationProblemsDialog(Collection<? extends IModificationProblem> modificationProblems, String title, String message,
			Shell parentShell, final int width, final int height) {
		if (modificationProblems != null && !modificationProblems.isEmpty()) {
			new ModificationProblemsDialog(modificationProblems, title, message, parentShell) {
				// The fixed width and height replace the size the dialog would compute from its
				// contents.
				protected Point getInitialSize() {
					return new Point(width, height);
				}
			}.open();
		}
	}

	/**
	 * The IMessageProvider level that shows a problem of the given severity.
	 */
	public static int getMessageProviderLevel(int severity) {
		// Example: severities 0, 1 and 2 give ERROR, 3 gives WARNING, 4 gives INFORMATION, and 5
		// or more gives NONE; negative values also fall under ERROR.
		if (severity <= 2) {
			return IMessageProvider.ERROR;
		}
		if (severity == 3) {
			return IMessageProvider.WARNING;
		}
		if (severity == 4) {
			return IMessageProvider.INFORMATION;
		}
		return IMessageProvider.NONE;
	}

	protected Control createDialogArea(Composite parent) {
		String dialogTitle = this.title != null ? this.title : Messages.getString("ModificationProblemsDialog.Title"); //$NON-NLS-1$
		getShell().setText(dialogTitle);
		setTitle(dialogTitle);
		// The list is sorted, so the first problem's level is the most serious one; an empty list
		// gives NONE.
		int mostSerious = this.modificationProblems.isEmpty() ? IMessageProvider.NONE : getMessageProviderLevel(this.modificationProblems.get(0).getSeverity());
		setMessage(this.message != null ? this.message : Messages.getString("ModificationProblemsDialog.Message"), mostSerious); //$NON-NLS-1$

		Composite area = (Composite) super.createDialogArea(parent);
		Table table = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 200;
		gridData.widthHint = 600;
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn consequenceColumn = new TableColumn(table, SWT.LEFT);
		consequenceColumn.setText(Messages.getString("ModificationProblemsDialog.Consequence")); //$NON-NLS-1$
		TableColumn causeColumn = new TableColumn(table, SWT.LEFT);
		causeColumn.setText(Messages.getString("ModificationProblemsDialog.Cause")); //$NON-NLS-1$
		for (IModificationProblem problem : this.modificationProblems) {
			TableItem item = new TableItem(table, SWT.NONE);
			// getImage falls back to the information icon for NONE, so a problem of severity 5
			// still shows the information icon.
			item.setImage(0, getImage(problem.getSeverity()));
			item.setText(0, nonNull(problem.getHumanReadableDescriptionOfConsequence()));
			item.setText(1, nonNull(problem.getHumanReadableDescriptionOfCause()));
		}
		// Packed after the rows are added, so each column is as wide as its longest text.
		consequenceColumn.pack();
		causeColumn.pack();
		return area;
	}

	private Image getImage(int severity) {
		switch (getMessageProviderLevel(severity)) {
			case IMessageProvider.ERROR:
				return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR);
			case IMessageProvider.WARNING:
				return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING);
			default:
				return JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_INFO);
		}
	}

	private static String nonNull(String text) {
		return text == null ? "" : text; //$NON-NLS-1$
	}

	/**
	 * Only one button, the default OK, so pressing Enter closes the dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
