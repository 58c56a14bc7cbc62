/*
 * Dialog for creating a stakeholder role: it collects a category, a name and a description. The
 * name is validated on every edit, and OK is enabled only while the validator reports no error.
 * The description field turns read-only when the user lacks permission to modify the description
 * attribute, and that check records a modification problem for the base dialog to show. On OK the
 * trimmed values are stored in fields that callers read through getNewName and getNewDescription
 * after the dialog closes.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.AbstractDialogWithCategorySelection;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderRoleValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddRoleDialog extends AbstractDialogWithCategorySelection {

	private final RenameStakeholderRoleValidator inputValidator;
	private String newName;
	private String newDescription;
	private Text nameText;
	private Text descriptionText;
	/**
	 * Filled by mayEdit and passed to the base dialog, both when a problem is added and again in
	 * dialogConstructed.
	 */
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
	private Combo categoryCombo;

	/**
	 * The permission check uses an operand tree with the project agent as its only operand and no
	 * parents, so permission is checked at project level.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {
		@Override
		public IPermissionOperand getBaseOperand() {
			return AddRoleDialog.this.projectAgent;
		}

		@Override
		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			return null;
		}
	};

	public AddRoleDialog(final Shell parentShell, final IFrameProjectAgent projectAgent) {
		super(parentShell, true, projectAgent);
		this.inputValidator = new RenameStakeholderRoleValidator(projectAgent);
	}

	@Override
	protected Control createDialogArea_internal(final Composite parent) {
		getShell().setText(Messages.getString("AddRoleDialog.Create_new_Stakeholder_role_1")); //$NON-NLS-1$

		setTitle(Messages.getString("AddRoleDialog.Create_new_Stakeholder_role_2")); //$NON-NLS-1$
		setMessage(Messages.getString("AddRoleDialog.Please_enter_the_values_3")); //$NON-NLS-1$

		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));

		base.setLayout(new GridLayout(2, false));

		// The attribute types from this provider supply the display names for the field labels
		// below.
		final IAttributeTypesProvider attributeTypeProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
				"com.velrevia.cockpit.stakeholderrole"); //$NON-NLS-1$

		Label label;

		label = new Label(base, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(false, false).applyTo(label);
		label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":"); //$NON-NLS-1$

		this.categoryCombo = new Combo(base, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).applyTo(this.categoryCombo);

		LineSeparator line = new LineSeparator(base, SWT.NONE);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);

		final Label space = new Label(base, SWT.NONE);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(space);

		IAttributeType attrName = attributeTypeProv.getAttributeType(StakeholderRoleAttributeTypesProvider.ATTRID_NAME);
		Label fieldLabel = new Label(base, SWT.NONE);
		fieldLabel.setText(attrName.getDisplayName());

		this.nameText = new Text(base, SWT.BORDER);
		this.nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.nameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent e) {
				// The validator returns null for an acceptable name and a message otherwise; the
				// override of setErrorMessage also switches OK on or off to match.
				setErrorMessage(AddRoleDialog.this.inputValidator.isValid(AddRoleDialog.this.nameText.getText()));
			}
		});

		IAttributeType attrDescription = attributeTypeProv.getAttributeType(StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION);
		fieldLabel = new Label(base, SWT.NONE);
		fieldLabel.setText(attrDescription.getDisplayName());

		this.descriptionText = new Text(base, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		this.descriptionText.setLayoutData(new GridData(GridData.FILL_BOTH));
		// mayEdit runs while the area is being built and may record a modification problem as a
		// side effect.
		this.descriptionText.setEditable(mayEdit(attrDescription));

		return base;
	}

	protected void dialogConstructed() {
		setModificationProblems(this.modificationProblems);
	}

	private boolean mayEdit(final IAttributeType attributeType) {
		if (!this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeType, this.operandTree, true)) {
			this.modificationProblems.add(new ModificationProblem(attributeType, this.operandTree, this.projectAgent));
			setModificationProblems(this.modificationProblems);
			return false;

		} else {
			return true;
		}
	}

	@Override
	protected void okPressed() {
		// The name is trimmed here, so "  Sponsor " is stored as "Sponsor", whereas the validator
		// saw the untrimmed text.
		this.newName = this.nameText.getText().trim();
		// When the description is read-only, newDescription stays null and the caller gets null
		// instead of the field's text.
		if (this.descriptionText.getEditable()) {
			this.newDescription = this.descriptionText.getText();
			if (this.newDescription != null) {
				this.newDescription = this.newDescription.trim();
			}
		}
		super.okPressed();
	}

	public String getNewName() {
		return this.newName;
	}

	public String getNewDescription() {
		return this.newDescription;
	}

	@Override
	public void setErrorMessage(final String msg) {
		// getButton finds the OK button only after the button bar exists, which is why the first
		// check is made in createButtonsForButtonBar.
		getButton(IDialogConstants.OK_ID).setEnabled(msg == null);
		super.setErrorMessage(msg);
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Runs the validator on a null name once the buttons exist, so OK starts in the state the
		// validator gives for an empty entry.
		setErrorMessage(this.inputValidator.isValid(null));
	}

	protected void dispose() {
	}

	@Override
	protected Combo getCategoryCombo() {
		return this.categoryCombo;
	}

	@Override
	protected String getFrameDataTypeID() {
		// The same data type id used above to look up the role's attribute types provider.
		return "com.velrevia.cockpit.stakeholderrole"; //$NON-NLS-1$
	}
}
