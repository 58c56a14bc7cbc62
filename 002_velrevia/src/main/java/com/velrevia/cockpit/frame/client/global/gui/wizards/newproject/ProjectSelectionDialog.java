/*
 * Shows a filterable single-selection list of the given projects and returns the chosen one
 * through the static open(). Selecting an entry updates selectedProject, and refresh() enables OK
 * only while a project is selected. Double-click or Enter confirms once OK is enabled. Unlike the
 * server fetch dialog, it does no name validation and no fetch, and it shows the array exactly as
 * given.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.shared.message.EOProject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredList;

public class ProjectSelectionDialog extends AbstractProjectSelectionDialog {

    private final String shellText;
    private final String title;
    private final String message;
    /**
     * Shown as passed in, without copying or removing entries; projects.length is read in
     * createDialogArea, so a null array fails there.
     */
    private final EOProject[] projects;

    /**
     * Written by the list listeners and read by the static open() once the dialog has closed with
     * OK.
     */
    private EOProject selectedProject;

    public ProjectSelectionDialog(Shell shell, EOProject[] projects, String shellText, String title, String message) {
        super(shell, false);
        setShellStyle(getShellStyle() | SWT.RESIZE);
        
        this.shellText = shellText;
        this.title = title;
        this.message = message;
        this.projects = projects;
    }

    protected Control createDialogArea(Composite parent) {
        getShell().setText(shellText);

        setTitle(title);
        setMessage(message);

        final Composite base = new Composite(parent, SWT.NONE);
        base.setLayoutData(new GridData(GridData.FILL_BOTH));
        base.setLayout(new GridLayout(1, true));

        Composite childComposite = new Composite(base, 16);
        childComposite.setLayout(new GridLayout(2, false));
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        childComposite.setLayoutData(layoutData);
        Label lblSearch = new Label(childComposite, SWT.NONE);
        lblSearch.setLayoutData(new GridData());
        lblSearch.setText(FILTER_LABEL_TEXT);

        final Text filter = new Text(childComposite, SWT.BORDER);
        filter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The flags make matching ignore case, allow duplicate labels and let an empty filter
        // match every project.
        final FilteredList fList = new FilteredList(base, SWT.SINGLE | SWT.BORDER, labelProvider, true, true, true);

        layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData.heightHint = 200;
        fList.setLayoutData(layoutData);
        fList.setElements(projects);
        fList.addSelectionListener(new SelectionListener() {
            // Double-click or Enter: the selection is taken as for a single click, then OK is
            // pressed only if refresh() enabled it, which requires exactly one EOProject to be
            // selected.
            public void widgetDefaultSelected(SelectionEvent e) {
                Object[] selection = fList.getSelection();
                if (selection.length == 1 && selection[0] instanceof EOProject) {
                    selectedProject = (EOProject) selection[0];
                } else {
                    selectedProject = null;
                }
                refresh();
                final Button button = getButton(IDialogConstants.OK_ID);
				if(button != null && !button.isDisposed() && button.isVisible() && button.isEnabled() ) {
					ProjectSelectionDialog.this.buttonPressed(IDialogConstants.OK_ID);
				}
            }

            public void widgetSelected(SelectionEvent e) {
                Object[] selection = fList.getSelection();
                if (selection.length == 1 && selection[0] instanceof EOProject) {
                    selectedProject = (EOProject) selection[0];
                } else {
                    selectedProject = null;
                }
                refresh();
            }
        });
        filter.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // The leading wildcard means the typed text need not start the label; for example,
                // "Demo" becomes "*demo".
                String filterText = "*" + filter.getText().toLowerCase(); //$NON-NLS-1$
                fList.setFilter(filterText);
            }
        });

        // With exactly one project, index 0 is selected up front; new int[1] is an array holding
        // the single index 0.
        if (projects.length == 1) {
            fList.setSelection(new int[1]);
        }

        return base;
    }

    /**
     * Overridden to disable OK by default.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // OK starts disabled and stays so until a selection listener calls refresh().
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    private void refresh() {
        // OK depends on the selection alone, since any selected project is accepted.
        boolean okEnabled = selectedProject != null;
        getButton(IDialogConstants.OK_ID).setEnabled(okEnabled);
    }

    /**
     * Returns the chosen project, or null when the dialog closes without OK. Comparing with OK_ID
     * works because Window.OK and IDialogConstants.OK_ID are both 0.
     */
    public static EOProject open(Shell shell, EOProject[] projects, String shellText, String title, String message) {
        ProjectSelectionDialog dialog = new ProjectSelectionDialog(shell, projects, shellText, title, message);
        if (dialog.open() == IDialogConstants.OK_ID) {
            return dialog.selectedProject;
        } else {
            return null;
        }
    }
}
