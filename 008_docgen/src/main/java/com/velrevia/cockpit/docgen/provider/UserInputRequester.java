/*
 * Shows modal SWT dialogs for report code and hands the user's answers back. Each request copies
 * its arguments into final arrays or lists so the anonymous Runnable can read them. It runs the
 * dialog through Display.syncExec, so the dialog opens on the UI thread while the caller waits,
 * then reads the result from a holder written inside the Runnable. Dialogs are parented to the
 * shell of the report context's current page, so setup must run before any request.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.dialogs.MultipleStringSelectionDialog;
import com.velrevia.cockpit.docgen.provider.dialogs.SingleStringSelectionDialog;
import com.velrevia.cockpit.docgen.provider.dialogs.StringInputDialog;
import com.velrevia.cockpit.docgen.provider.interfaces.IUserInputRequester;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class UserInputRequester implements IReportRelatedReportProvider, IUserInputRequester {

	private IReportRelatedReportContext reportContext;

	@Override
	public void setup(final IReportRelatedReportContext reportContext) {

		this.reportContext = reportContext;
	}

	public String requestStringInput(final String title, final String message, final String lable) {

		// Delegates with no default value.
		return requestStringInput (title, message, lable, null);
	}

	public String requestStringInput(final String title, final String message, final String lable, final String defaultValue) {

		final String [] chosenString = new String [1];
		final String [] titleAndLabel = new String [4];
		titleAndLabel [0] = title;
		titleAndLabel [1] = message;
		titleAndLabel [2] = lable;
		titleAndLabel [3] = defaultValue;

		final Display display = Display.getDefault ();
		display.syncExec (new Runnable () {
			public void run () {

				final Shell parentShell = getParentShell ();
				final StringInputDialog dialog = new StringInputDialog (parentShell, titleAndLabel [0], titleAndLabel [1],
						 titleAndLabel [2], titleAndLabel [3]);
				dialog.open ();
				chosenString [0] = dialog.getSelectedString ();
			}
		});
		// The dialog's result is HTML-encoded before it goes back to the report.
		return HTMLEncoder.encode(chosenString [0]);
	}

	public int requestStringSelectionFromList (final String title, final String message, final String lable, final List <String> selectionList) {

		// Defaults to preselecting the first entry.
		return requestStringSelectionFromList (title, message, lable, selectionList, 0);
	}

	public int requestStringSelectionFromList (String title, String message, String lable, final List <String> availableList,
											 final int indexOfDefaultValue) {

		final int [] defaultValue = new int [1];
		final int [] selection = new int [1];
		final String [] titleAndLabel = new String [4];
		final List <String> comboList = new ArrayList <String> ();		// used because of sync thread
		// A null or empty list returns index 0 without opening a dialog, so the caller sees the
		// same value as a choice of the first entry.
		if (availableList == null || availableList.isEmpty()){
			return 0;
		}
		comboList.clear();
		comboList.addAll(availableList);
		titleAndLabel [0] = title;
		titleAndLabel [1] = message;
		titleAndLabel [2] = lable;
		defaultValue[0] = indexOfDefaultValue;

		final Display display = Display.getDefault ();
		display.syncExec (new Runnable () {
			public void run () {

				final Shell parentShell = getParentShell ();
				final SingleStringSelectionDialog dialog = new SingleStringSelectionDialog (parentShell, titleAndLabel [0],
						titleAndLabel [1], titleAndLabel [2], comboList, defaultValue[0]);
				dialog.open ();
				selection[0] = dialog.getSelection();
			}
		});
		// This is the index the dialog reported, read after syncExec has returned.
		return selection[0];
	}

	public List <Integer> requestMultipleStringSelectionFromList (String title, String message, String lable, final List <String> availableList,
			final List <Integer> defaultSelection) {

		final String [] titleAndLabel = new String [3];
		final List <String> internalAvailableList = new ArrayList<String>();	// used because of sync thread
		final List <Integer> internalPreselectedList = new ArrayList<Integer>();	// used because of sync thread
		final List <Integer> internalSelectedList = new ArrayList<Integer>();	// used because of sync thread
		internalAvailableList.clear();
		internalPreselectedList.clear();
		internalSelectedList.clear();
		// With nothing to choose from, the given default selection is returned as is and no dialog
		// opens.
		if (availableList == null || availableList.isEmpty()) {
			return defaultSelection;
		}

		internalAvailableList.addAll (availableList);
		internalPreselectedList.addAll (defaultSelection);
		titleAndLabel [0] = title;
		titleAndLabel [1] = message;
		titleAndLabel [2] = lable;

		// open dialog within sync thread
		final Display display = Display.getDefault ();
		display.syncExec (new Runnable () {
			public void run () {

				final Shell parentShell = getParentShell ();
				final MultipleStringSelectionDialog dialog = new MultipleStringSelectionDialog (parentShell, titleAndLabel [0],
						 titleAndLabel [1], titleAndLabel [2], internalAvailableList, internalPreselectedList);
				dialog.open ();
				internalSelectedList.addAll (dialog.getSelection ());
			}
		});
		// The chosen indices are collected in a new list, never in the caller's defaultSelection.
		return internalSelectedList;
	}

	private Shell getParentShell() {

		// Throws NullPointerException if setup has not stored a report context.
		final Shell parentShell = this.reportContext.getCurrentPage().getWorkbenchWindow().getShell();
		return parentShell;
	}
}
