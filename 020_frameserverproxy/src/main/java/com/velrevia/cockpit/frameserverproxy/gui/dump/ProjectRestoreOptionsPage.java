/*
 * Wizard page that lets the user restore a dumped project either under its dumped name or as a new
 * project with a typed name, and keeps a RestoreOptions value for the wizard to read. reinit
 * stores the original name and an optional name validator, and once createControl has built the
 * widgets it also fills the text field and switches to the as-dumped mode. Radio clicks and text
 * edits both lead into checkValues, which sets the error message and page completion and replaces
 * restoreOptions only when the input passes.
 */
package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frameserverproxy.gui.dump.ProjectRestoreOptionsPage.RestoreOptions.RestoreIdentity;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProjectRestoreOptionsPage extends WizardPage {

	private Button radioBtnAsDumped;
	private Button radioBtnAsNewProject;
	private Text projectName;

	private String originalProjectName;
	private IProjectNameValidator projectNameValidator;

	/**
	 * Starts as as-dumped with no name, so getRestoreOptions returns a usable value before any
	 * check; because checkValues replaces it only on success, a failed check leaves the last valid
	 * choice in place.
	 */
	private RestoreOptions restoreOptions = new RestoreOptions(RestoreIdentity.AsDumped, null);

	public ProjectRestoreOptionsPage(String pageID) {
		super(pageID);
		// The widgets do not exist yet, so this only stores an empty original name and no
		// validator.
		reinit("", null);
	}

	public void createControl(Composite parent) {

		setTitle(Messages.getString("ProjectRestoreOptionsPage.Title"));
		setMessage(Messages.getString("ProjectRestoreOptionsPage.Message"));

		Composite detailArea = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		detailArea.setLayoutData(gridData);

		GridLayout topGridLayout = new GridLayout();
		topGridLayout.numColumns = 3;
		detailArea.setLayout(topGridLayout);

		// Empty labels fill otherwise unused cells of the three-column grid so the radio group and
		// the name field line up in the second and third columns.
		new Label(detailArea, SWT.NONE);

		Composite radioBtnGroup = new Composite(detailArea, SWT.NONE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		radioBtnGroup.setLayoutData(gridData);
		
		GridLayout gl=new GridLayout();
		gl.numColumns = 2;
		radioBtnGroup.setLayout(gl);

		radioBtnAsDumped = new Button(radioBtnGroup, SWT.RADIO);
		radioBtnAsDumped.setText(Messages.getString("ProjectRestoreOptionsPage.as_dumped"));
		
		radioBtnAsNewProject = new Button(radioBtnGroup, SWT.RADIO);
		radioBtnAsNewProject.setText(Messages.getString("ProjectRestoreOptionsPage.as_new_project"));
		

		new Label(detailArea, SWT.NONE);

		Label lblProjectName = new Label(detailArea, SWT.NONE);
		lblProjectName.setText(Messages.getString("ProjectRestoreOptionsPage.Project_name"));

		projectName = new Text(detailArea, SWT.BORDER);
		projectName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				checkValues();
			}
		});

		new Label(detailArea, SWT.NONE);

		// Runs after the radios and text exist but before the selection listeners are added,
		// applying what reinit stored earlier; setting the text fires the modify listener, so
		// checkValues already runs here.
		reinit(originalProjectName, projectNameValidator);

		radioBtnAsDumped.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableWidgets(RestoreIdentity.AsDumped);
			}
		});

		radioBtnAsNewProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableWidgets(RestoreIdentity.AsNew);
			}
		});

		setControl(detailArea);
	}

	private void checkValues() {
		String problemMsg;
		// Emptiness is tested on the trimmed text, but the stored name is the untrimmed text, e.g.
		// " demo " passes and is kept with its spaces.
		if (radioBtnAsNewProject.getSelection() && projectName.getText().trim().length() == 0) {
			problemMsg = Messages.getString("ProjectRestoreOptionsPage.New_project_name_must_not_be_empty");
		} else if (projectNameValidator!=null && !projectNameValidator.isEnteredProjectNameValid(projectName.getText(), true)) {
			problemMsg = Messages.getString("ProjectRestoreOptionsPage.A_project_with_the_specified_name_already_exists_on_this_server");
		} else {
			problemMsg = null;
		}

		if (problemMsg == null) {
			if (radioBtnAsNewProject.getSelection()) {
				restoreOptions = new RestoreOptions(RestoreIdentity.AsNew, projectName.getText());
			} else {
				restoreOptions = new RestoreOptions(RestoreIdentity.AsDumped, null);
			}
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(problemMsg);
			setPageComplete(false);
		}
	}

	public void reinit(String p_originalProjectName, IProjectNameValidator p_projectNameValidator) {
		originalProjectName = p_originalProjectName;
		projectNameValidator = p_projectNameValidator;

		// The radio button marks that createControl has run; before that only the fields change
		// and createControl applies them later.
		if (radioBtnAsDumped != null) {
			projectName.setText(p_originalProjectName);
			enableWidgets(RestoreIdentity.AsDumped);
		}
	}

	private void enableWidgets(RestoreIdentity restoreIdentity) {
		switch (restoreIdentity) {
			case AsDumped:
				radioBtnAsDumped.setSelection(true);
				radioBtnAsNewProject.setSelection(false);
				
				// Switching back to as-dumped discards any typed name and shows the original
				// again, read-only; the as-new branch keeps the current text and only unlocks it.
				projectName.setText(originalProjectName);
				projectName.setEditable(false);
				break;
			case AsNew: 
				radioBtnAsDumped.setSelection(false);
				radioBtnAsNewProject.setSelection(true);

				projectName.setEditable(true);
				break;
			default:
				assert false;
		}
		checkValues();
	}

	public RestoreOptions getRestoreOptions() {
		return restoreOptions;
	}
	
	interface IProjectNameValidator {
		
		boolean isEnteredProjectNameValid(String text, boolean showErrorMessage);
	}

	public static class RestoreOptions {
		public enum RestoreIdentity {
			AsDumped,
			AsNew,
		}
	
		private final RestoreIdentity restoreIdentity;
		private final String projectName;
		
		public RestoreOptions(RestoreIdentity restoreIdentity, String projectName) {
			this.restoreIdentity = restoreIdentity;
			this.projectName = projectName;
		}
		
		public RestoreIdentity getRestoreIdentity() {
			return restoreIdentity;
		}
		
		public String getProjectName() {
			return projectName;
		}
	}
}
