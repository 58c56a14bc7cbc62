/*
 * Asks whether a rename should rename the unique element project-wide or create a new occurrence
 * for the selected plan element, with each choice shown as a radio button that the caller's flags
 * enable. The button bar holds Help, Properties, OK and Cancel, and the OK/Cancel order follows
 * the platform's dismissal alignment. getResultID turns the pressed button index into the code
 * that buttonPressed applies. Under the message, a tree lists the plans of the element's project
 * that contain the unique element.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.detailsprovider.ContainingPlansContentProvider;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.MessageAndRadioButtonDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class RenameUEorCreateNewUEOfOccurrenceDialog extends MessageAndRadioButtonDialog {

	/**
	 * Return codes that buttonPressed sets through getResultID: OK maps to 0, and every other
	 * button except Help maps to 1.
	 */
	public final static int RADIO_BUTTON_RENAME = 0;
	public final static int RADIO_BUTTON_CREATE = 1;

	/**
	 * Help is always at index 0 and Properties at 1, which buttonPressed and getResultID rely on.
	 * OK and Cancel swap between indices 2 and 3 so that OK sits where getPositionOfOkay expects
	 * for the current dismissal alignment.
	 */
	private static String[] getButtonsLabel() {

		if (Display.getDefault().getDismissalAlignment() == SWT.LEFT) {
			return new String[] { IDialogConstants.HELP_LABEL, Messages
					.getString("FMCAEditorMgrCommandRenamePlanElement.Properties"), IDialogConstants.OK_LABEL,
					IDialogConstants.CANCEL_LABEL };
		} else {
			return new String[] { IDialogConstants.HELP_LABEL, Messages
					.getString("FMCAEditorMgrCommandRenamePlanElement.Properties"), IDialogConstants.CANCEL_LABEL,
					IDialogConstants.OK_LABEL };
		}
	}

	/**
	 * Index 0 gives HELP_ID, the OK index gives 0, and any other index, such as Properties at 1 or
	 * Cancel, gives 1. Example: with LEFT alignment OK is at 2, so pressing index 3 (Cancel)
	 * returns 1.
	 */
	private static int getResultID(int buttonID) {
		if (buttonID == 0) {
			return IDialogConstants.HELP_ID;
		} else if (buttonID == getPositionOfOkay()) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Must match getButtonsLabel: with LEFT alignment the labels are Help, Properties, OK, Cancel,
	 * so OK is index 2; otherwise OK and Cancel swap and OK is 3. The constructor also passes this
	 * value as the default button index.
	 */
	private static int getPositionOfOkay() {
		if (Display.getDefault().getDismissalAlignment() == SWT.LEFT) {
			return 2;
		} else {
			return 3;
		}
	}

	private final IUniqueElement uniqueElement;
	/**
	 * Listed by showHelp, and also decides whether button 0 is enabled.
	 */
	private final Collection<? extends IModificationProblem> modificationProblems;
	/**
	 * Supplies the parent shell and is passed on when the properties view is opened.
	 */
	private final IWorkbenchPage workbenchPage;

	public RenameUEorCreateNewUEOfOccurrenceDialog(
			IUniqueElement uniqueElement, 
			boolean mayRename,
			boolean mayCreateNew, 
			Collection<? extends IModificationProblem> modificationProblems,
			IWorkbenchPage workbenchPage) {

		// The two flags enable the rename and create radio buttons in the same order as the two
		// labels above them.
		super(workbenchPage.getWorkbenchWindow().getShell(), 
				Messages.getString("FMCAEditorMgrCommandRenamePlanElement.Rename_Unique_Element_8"), 
				Icons.getUniqueElementImage(), 
				Messages.getString("FMCAEditorMgrCommandRenamePlanElement.Please_select_how_you_want_to_rename_the_selected_Plan_Element__10"), 
				MessageDialog.QUESTION, 
				getButtonsLabel(), 
				getPositionOfOkay(), 
				new String[] {
						Messages.getString("FMCAEditorMgrCommandRenamePlanElement.Rename_the_assigned_Unique_Element_(project-wide)_13"),
						Messages.getString("FMCAEditorMgrCommandRenamePlanElement.Create_a_new_occurrence_for_the_selected_Plan_Element_14") 
				}, 
				new boolean[] { mayRename, mayCreateNew });
		
		this.workbenchPage = workbenchPage;
		this.uniqueElement = uniqueElement;
		this.modificationProblems = modificationProblems;

		// OR-ed into the inherited style so the dialog can be resized; the lower tree is laid out
		// to take the extra space.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void createButtonsForButtonBar(Composite fParent) {
		super.createButtonsForButtonBar(fParent);
		// Runs after super because the buttons exist only then. Index 0 is the one buttonPressed
		// treats as help, and it is enabled only when there are modification problems to list.
		getButton(RADIO_BUTTON_RENAME).setEnabled(!modificationProblems.isEmpty());
	}

	@Override
	@SuppressWarnings("synthetic-access")
	protected void buttonPressed(int buttonId) {

		int result = getResultID(buttonId);
		// Index 1 is the Properties button, which opens the properties view in edit mode for the
		// unique element. Because getResultID maps 1 to RADIO_BUTTON_CREATE, the dialog then also
		// closes with that code.
		if (buttonId == 1) {
			CEProperties.initialise();
			Collection<?> selectedItems = Collections.singleton(uniqueElement);
			CEProperties.Input input = CEProperties.checkSuitabilityForPropertiesCommand(selectedItems);
			boolean startInEditModeRequested = true;
			CEProperties.openProperties(input, workbenchPage, startInEditModeRequested);
		}

		// Help leaves the dialog open; every other button closes it with the mapped code.
		switch (result) {
		case RADIO_BUTTON_RENAME:
		case RADIO_BUTTON_CREATE:
			setReturnCode(result);
			close();
			break;
		case IDialogConstants.HELP_ID:
			showHelp();
			break;
		}
	}

	private void showHelp() {
		// Shows the modification problems in a dialog whose parent is this dialog's shell.
		ModificationProblemsDialog dialog = new ModificationProblemsDialog(modificationProblems, null,
				(Shell) getShell());
		dialog.open();
	}

	@Override
	@SuppressWarnings("synthetic-access")
	protected Control createDialogArea(Composite parent) {

		// create composite

		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		// upper part: message and radio buttons

		Composite upperPart = new Composite(base, SWT.NONE);
		upperPart.setLayout(new GridLayout(2, false));

		// The upper part grabs only horizontal space, so on resize all extra height goes to the
		// lower group.
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).applyTo(upperPart);

		// The superclass draws its message and radio buttons into the two-column upper composite
		// rather than directly into the dialog area.
		super.createDialogArea(upperPart);

		// lower part: plans containing the unique element

		Group lowerPart = new Group(base, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(lowerPart);
		lowerPart.setLayout(new GridLayout());

		Label lowerTitle = new Label(lowerPart, SWT.NONE);
		lowerTitle.setText(Messages.getString("RenameOccurenceDialog.6")); //$NON-NLS-1$

		TreeViewer occurencesTreeViewer = new TreeViewer(lowerPart, SWT.NONE | SWT.BORDER);
		occurencesTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		occurencesTreeViewer.getTree().setLayout(new GridLayout());
		// The content provider is built from the unique element while the input is that element's
		// project agent, so the tree starts at the project and shows the plans containing the
		// element.
		occurencesTreeViewer.setContentProvider(new ContainingPlansContentProvider(uniqueElement));
		occurencesTreeViewer.setLabelProvider(new ProjectTreeContentProvider(null));
		occurencesTreeViewer.setSorter(ProjectViewSorter.getSingleton());

		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID());
		occurencesTreeViewer.setInput(projectAgent);
		// Fully expanded so every containing plan is visible without clicking.
		occurencesTreeViewer.expandAll();

		return base;
	}
}
