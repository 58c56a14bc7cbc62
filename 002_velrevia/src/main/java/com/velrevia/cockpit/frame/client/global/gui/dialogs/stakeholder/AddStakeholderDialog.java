/*
 * Modal dialog that collects a new stakeholder's name, category and contact attributes, plus an
 * optional server user picked from a second dialog. Every text field has a modify listener that
 * converts its text with the string or text data type and stores it through setValue in a map
 * keyed by attribute type ID, so only fields whose text changed produce attributes. Whether each
 * field is editable comes from checkModPermission, which asks the project's permission checker and
 * records a ModificationProblem for each attribute it denies. The name listener runs the
 * stakeholder name validator, and the overridden setErrorMessage ties the OK button to its
 * verdict. After OK the caller reads getNewStakeholderName and getNewStakeholderAttributes.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.AbstractDialogWithCategorySelection;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ChoosePermissionOwnerDialog;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddStakeholderDialog extends AbstractDialogWithCategorySelection {

	private Text nameText;

	private Text userText;

	private Text emailText;

	private Text descriptionText;

	private Text companyText;

	private Text telephoneText;

	private Text faxText;

	private Text addressText;

	private String newName;

	/**
	 * One entry per attribute type whose field text has changed; later edits update the same
	 * Attribute object. cancelPressed sets this to null.
	 */
	private Map<IAttributeTypeID, IAttribute> attributes = new HashMap<IAttributeTypeID, IAttribute>();

	/**
	 * Receives one ModificationProblem for each attribute that checkModPermission finds not
	 * modifiable.
	 */
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();

	/**
	 * Permission context for the checks: the project agent is the base operand and getParent
	 * returns null for every child. The agent is read at call time, so checks made after the
	 * constructor see the assigned agent.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {
		public IPermissionOperand getBaseOperand() {
			return AddStakeholderDialog.this.projectAgent;
		}

		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			return null;
		}
	};
	private final RenameStakeholderValidator inputValidator;

	private Combo categoryCombo;

	/**
	 * Adds SWT.RESIZE to the inherited shell style so the dialog can be resized; the name
	 * validator is built from the same project agent used for the permission checks.
	 */
	public AddStakeholderDialog(final Shell parentShell, final IFrameProjectAgent projectAgent) {
		super(parentShell, true, projectAgent);
		this.projectAgent = projectAgent;
		final int shellStyle = SWT.RESIZE;
		setShellStyle(getShellStyle() | shellStyle);
		inputValidator = new RenameStakeholderValidator(projectAgent);
	}

	/**
	 * Builds a three-column grid: each attribute row is a label, a text field and a third cell,
	 * which is an empty Label filler for most rows and the '...' button for the server user row.
	 * Listeners are added after the initial setText calls, so building the page fires none of them
	 * and the attribute map starts empty.
	 */
	@Override
	protected Control createDialogArea_internal(final Composite parent) {
		getShell().setText(Messages.getString("AddStakeholderDialog.Create_new_Stakeholder_1")); //$NON-NLS-1$
		setTitle(Messages.getString("AddStakeholderDialog.Create_new_Stakeholder_2")); //$NON-NLS-1$
		setMessage(Messages.getString("AddStakeholderDialog.Please_enter_the_values_3")); //$NON-NLS-1$

		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		final GridLayout baseGridLayout = new GridLayout(3, false);
		base.setLayout(baseGridLayout);

		final Label label = new Label(base, SWT.H_SCROLL);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(false, false).applyTo(label);
		label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":"); //$NON-NLS-1$

		// Read-only combo returned by getCategoryCombo for the inherited category selection.
		categoryCombo = new Combo(base, SWT.NULL | SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(1, 1).applyTo(categoryCombo);

		final LineSeparator line = new LineSeparator(base, SWT.NONE);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);

		final Label space = new Label(base, SWT.NONE);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(3, 1).applyTo(space);

		final Label nameLabel = new Label(base, SWT.NONE);
		nameLabel.setText(Messages.getString("AddStakeholderDialog.Name_4")); //$NON-NLS-1$
		nameText = new Text(base, org.eclipse.swt.SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		nameText.setText(""); //$NON-NLS-1$
		// Each change revalidates the name: isValid returns null for an acceptable name, which
		// enables OK through setErrorMessage, or a message, which disables it. The untrimmed text
		// is stored as the name attribute; trimming happens only in okPressed.
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setErrorMessage(inputValidator.isValid(nameText.getText()));
				setValue(StakeholderAttributeTypesProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(nameText.getText(), null, null));
			}
		});

		// Empty filler for the third grid column, so the next label starts in the first column.
		new Label(base, SWT.NONE);

		final Label userLabel = new Label(base, SWT.NONE);
		userLabel.setText(Messages.getString("AddStakeholderDialog.Server_User_6")); //$NON-NLS-1$
		userText = new Text(base, org.eclipse.swt.SWT.BORDER);
		userText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Not typeable; it is filled only from the '...' button's chooser, and the new text
		// reaches the map through the modify listener below.
		userText.setEditable(false);
		userText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_USERNAME, DataTypeString.getInstanceString().getAttributeValueFromString(userText.getText(), null, null));
			}
		});
		final Button selectUserButton = new Button(base, SWT.NONE);
		selectUserButton.setText("..."); //$NON-NLS-1$

		selectUserButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(final SelectionEvent e) {
				getUserFromList();
			}

			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});
		// Enabled only if the server says permissions are needed and the username attribute is
		// modifiable; because && short-circuits, the username permission is checked, and a problem
		// possibly recorded, only in the first case.
		selectUserButton.setEnabled(ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID()).arePermissionsNeeded() && checkModPermission(StakeholderAttributeTypesProvider.ATTRID_USERNAME));

		final Label companyLabel = new Label(base, SWT.NONE);
		companyLabel.setText(Messages.getString("AddStakeholderDialog.Company_1")); //$NON-NLS-1$
		companyText = new Text(base, org.eclipse.swt.SWT.BORDER);
		companyText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		companyText.setText(""); //$NON-NLS-1$
		// The field stays read-only when the current user lacks modification permission for the
		// company attribute; the phone, fax, email, address and description fields below follow
		// the same pattern.
		companyText.setEditable(checkModPermission(StakeholderAttributeTypesProvider.ATTRID_COMPANY));
		companyText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_COMPANY, DataTypeString.getInstanceString().getAttributeValueFromString(companyText.getText(), null, null));
			}
		});

		new Label(base, SWT.NONE);

		final Label phoneLabel = new Label(base, SWT.NONE);
		phoneLabel.setText(Messages.getString("AddStakeholderDialog.Telephone_3")); //$NON-NLS-1$
		telephoneText = new Text(base, org.eclipse.swt.SWT.BORDER);
		telephoneText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		telephoneText.setText(""); //$NON-NLS-1$
		telephoneText.setEditable(checkModPermission(StakeholderAttributeTypesProvider.ATTRID_PHONE));
		telephoneText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_PHONE, DataTypeString.getInstanceString().getAttributeValueFromString(telephoneText.getText(), null, null));
			}
		});

		new Label(base, SWT.NONE);

		final Label faxLabel = new Label(base, SWT.NONE);
		faxLabel.setText(Messages.getString("AddStakeholderDialog.Fax_5")); //$NON-NLS-1$
		faxText = new Text(base, org.eclipse.swt.SWT.BORDER);
		faxText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		faxText.setText(""); //$NON-NLS-1$
		faxText.setEditable(checkModPermission(StakeholderAttributeTypesProvider.ATTRID_FAX));
		faxText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_FAX, DataTypeString.getInstanceString().getAttributeValueFromString(faxText.getText(), null, null));
			}
		});

		new Label(base, SWT.NONE);

		final Label emailLabel = new Label(base, SWT.NONE);
		emailLabel.setText(Messages.getString("AddStakeholderDialog.EMail_8")); //$NON-NLS-1$
		emailText = new Text(base, org.eclipse.swt.SWT.BORDER);
		emailText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		emailText.setText(""); //$NON-NLS-1$
		emailText.setEditable(checkModPermission(StakeholderAttributeTypesProvider.ATTRID_EMAIL));
		emailText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_EMAIL, DataTypeString.getInstanceString().getAttributeValueFromString(emailText.getText(), null, null));
			}
		});

		new Label(base, SWT.NONE);

		final Label addressLabel = new Label(base, SWT.NONE);
		addressLabel.setText(Messages.getString("AddStakeholderDialog.Address_7")); //$NON-NLS-1$
		// Address and description are multi-line and converted with the text data type instead of
		// the string type; a heightHint of 50 pixels gives them a preferred visible height.
		addressText = new Text(base, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		final GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 50;
		addressText.setLayoutData(data);
		addressText.setText(""); //$NON-NLS-1$
		addressText.setEditable(checkModPermission(StakeholderAttributeTypesProvider.ATTRID_ADDRESS));
		addressText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_ADDRESS, DataTypeText.getInstanceText().getAttributeValueFromString(addressText.getText(), null, null));
			}
		});

		new Label(base, SWT.NONE);

		final Label descriptionLabel = new Label(base, SWT.NONE);
		// The description label uses the attribute type's display name from the stakeholder
		// provider instead of a message key; the provider ID matches getFrameDataTypeID.
		final IAttributeTypesProvider stakeholderAttributeTypeProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.stakeholder"); //$NON-NLS-1$
		final IAttributeType descrType = stakeholderAttributeTypeProv.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION);
		descriptionLabel.setText(descrType.getDisplayName());
		descriptionText = new Text(base, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		final GridData descriptionData = new GridData(GridData.FILL_BOTH);
		descriptionData.heightHint = 50;
		descriptionText.setLayoutData(descriptionData);
		descriptionText.setText(""); //$NON-NLS-1$
		descriptionText.setEditable(checkModPermission(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION));
		descriptionText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				setValue(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(descriptionText.getText(), null, null));
			}
		});

		return base;
	}

	/**
	 * Creates an Attribute on the first change for a type ID and updates that same object
	 * afterwards, so each type has at most one entry. Example: typing 'A' then 'Ab' in the company
	 * field creates one attribute, whose value ends as the one converted from 'Ab'.
	 */
	private void setValue(final IAttributeTypeID attributeTypeID, final Object value) {
		IAttribute attribute = attributes.get(attributeTypeID);
		if (attribute == null) {
			attribute = new Attribute(attributeTypeID, value);
			attributes.put(attributeTypeID, attribute);
		} else {
			attribute.setAttributeValue(value);
		}
	}

	/**
	 * Looks up the attribute type in the stakeholder provider and asks the permission checker
	 * using operandTree; on denial it records a ModificationProblem and returns false, otherwise
	 * it returns true.
	 */
	private boolean checkModPermission(final IAttributeTypeID attributeTypeID) {
		final IAttributeTypesProvider attributeTypeProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.stakeholder"); //$NON-NLS-1$
		final IAttributeType attributeType = attributeTypeProv.getAttributeType(attributeTypeID);
		if (!projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeType, operandTree, true)) {
			modificationProblems.add(new ModificationProblem(attributeType, operandTree, projectAgent));
			return false;
		}
		return true;
	}

	/**
	 * Reads the name before the superclass closes the dialog, since the widgets are disposed
	 * afterwards. Example: '  Alice ' is returned as 'Alice'.
	 */
	@Override
	protected void okPressed() {
		newName = nameText.getText().trim();
		super.okPressed();
	}

	/**
	 * After cancel getNewStakeholderName returns null and the attribute map is null, so
	 * getNewStakeholderAttributes must only be called after OK.
	 */
	@Override
	protected void cancelPressed() {
		newName = null;
		attributes = null;
		super.cancelPressed();
	}

	public String getNewStakeholderName() {
		return newName;
	}

	/**
	 * Returns the map's live values view, holding only attributes whose fields changed; an
	 * untouched field has no entry rather than an empty one.
	 */
	public Collection<IAttribute> getNewStakeholderAttributes() {
		return attributes.values();
	}

	/**
	 * Keeps OK in step with the message: null means valid and enables OK, any text disables it.
	 * The OK button must already exist, which holds for calls from the name listener.
	 */
	@Override
	public void setErrorMessage(final String msg) {
		getButton(IDialogConstants.OK_ID).setEnabled(msg == null);
		super.setErrorMessage(msg);
	}

	/**
	 * Opens a blocking user chooser and, on OK, uses only the first selected user. It fills the
	 * server user field, then overwrites description, email and name with that user's values when
	 * those fields are editable, so a read-only field keeps its empty text. Setting nameText also
	 * fires the name validator, which may enable or disable OK.
	 */
	private void getUserFromList() {
		final ChoosePermissionOwnerDialog dialog = new ChoosePermissionOwnerDialog(getShell(), projectAgent, Messages.getString("AddStakeholderDialog.select_server_user"), Messages.getString("AddStakeholderDialog.assign_server_user_2_stakeholder"), ChoosePermissionOwnerDialog.TYPE_USER, true); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setBlockOnOpen(true);
		final int ok = dialog.open();
		if (ok == Dialog.OK) {
			final Object[] serverUsers = dialog.getResult();
			// An OK with an empty selection changes nothing.
			if (serverUsers.length > 0) {
				final EOUser user = (EOUser) serverUsers[0];
				userText.setText(user.getUserName());
				if (descriptionText.getEditable()) {
					descriptionText.setText(user.getDescription());
					setValue(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(descriptionText.getText(), null, null));
				}
				if (emailText.getEditable()) {
					emailText.setText(user.getEmail());
					setValue(StakeholderAttributeTypesProvider.ATTRID_EMAIL, DataTypeString.getInstanceString().getAttributeValueFromString(emailText.getText(), null, null));
				}
				if (nameText.getEditable()) {
					nameText.setText(user.getDisplayName());
					setValue(StakeholderAttributeTypesProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(nameText.getText(), null, null));
				}
			}
		}
	}

	/**
	 * OK starts disabled because the name is empty and no modify event has run yet; only the name
	 * listener can enable it.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		final Button btn = getButton(IDialogConstants.OK_ID);
		if (btn != null) {
			btn.setEnabled(false);
		}
	}

	protected void dispose() {
	}

	/**
	 * Null until createDialogArea_internal has run.
	 */
	@Override
	protected Combo getCategoryCombo() {
		return categoryCombo ;
	}

	/**
	 * Same ID as the attribute type provider lookups in this dialog.
	 */
	@Override
	protected String getFrameDataTypeID() {

		return  "com.velrevia.cockpit.stakeholder" ; //$NON-NLS-1$
	}
}
