/*
 * Wizard page that shows a filterable, single-select list of projects and records the one the user
 * picks. reinit supplies the project array and clears the selection, and if the controls already
 * exist it also reloads the list and clears the filter text. Selection events set selectedProject,
 * and refresh marks the page complete only while a project is selected.
 */
package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.AbstractProjectSelectionDialog;
import com.velrevia.cockpit.frame.shared.message.EOProject;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredList;

public class ProjectSelectionPage extends WizardPage {

	protected final AbstractProjectSelectionDialog.EOProjectLabelProvider labelProvider = new AbstractProjectSelectionDialog.EOProjectLabelProvider();

	private Text filter;
	private FilteredList fList;
	/**
	 * Empty until reinit supplies projects, so createControl can fill the list before any data has
	 * arrived.
	 */
	private EOProject[] projects = new EOProject[0];
	private EOProject selectedProject = null;

	public ProjectSelectionPage(String pageID) {
		super(pageID);
	}

	public void createControl(Composite parent) {

		setTitle(Messages.getString("ProjectSelectionPage.Title"));
		setMessage(Messages.getString("ProjectSelectionPage.Message"));

		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout(1, true));

		Composite childComposite = new Composite(base, SWT.RESIZE);
		childComposite.setLayout(new GridLayout(2, false));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		childComposite.setLayoutData(layoutData);

		Label lblSearch = new Label(childComposite, SWT.NONE);
		lblSearch.setLayoutData(new GridData());
		lblSearch.setText(AbstractProjectSelectionDialog.FILTER_LABEL_TEXT);

		filter = new Text(childComposite, SWT.BORDER);
		filter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fList = new FilteredList(base, SWT.BORDER | SWT.SINGLE, labelProvider, true, true, true);

		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint = 200;
		fList.setLayoutData(layoutData);
		fList.setElements(projects);

		fList.addSelectionListener(new SelectionListener() {

			// Double-click or Enter takes the same path as a plain selection, so both keep
			// selectedProject in step with the list.
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

				Object[] selection = fList.getSelection();

				if (selection.length == 1 && selection[0] instanceof EOProject) {
					selectedProject = (EOProject) selection[0];
				} else {
					selectedProject = null;
				}

				refresh();
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = fList.getSelection();

				// Anything but exactly one project in the selection, such as an empty selection,
				// leaves selectedProject null and the page incomplete.
				if (selection.length == 1 && selection[0] instanceof EOProject) {
					selectedProject = (EOProject) selection[0];
				} else {
					selectedProject = null;
				}

				refresh();
			}
		});

		filter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// The leading wildcard lets the typed text match after any prefix of a project
				// label, e.g. typing "Core" gives the pattern "*core".
				String filterText = "*" + filter.getText().toLowerCase();
				fList.setFilter(filterText);
			}
		});

		reinit(projects);
		
		setControl(base);
	}
	
	private void refresh() {
		setPageComplete(selectedProject != null);
	}

	public void reinit(EOProject[] p_projects) {
		projects = p_projects;
		// An earlier choice is dropped because it may not be in the new array.
		selectedProject = null;
		refresh();

		// The filter field marks that createControl has run; before that the array is only stored,
		// and createControl loads it into the list later.
		if (filter != null) {
			fList.setElements(projects);
			filter.setText("");

			if(projects.length == 1) {
				// new int[1] holds a single 0, so a lone project is highlighted at index 0.
				fList.setSelection(new int[1]);
			}
		}
	}

	public EOProject getSelectedProject() {
		return selectedProject;
	}
}
