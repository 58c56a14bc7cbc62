/*
 * Shows and edits the general properties of a single writable stakeholder: a category combo plus
 * text fields, each bound to one stakeholder attribute. init_internal binds the stakeholder and
 * its name validator. getPropertyPage_internal builds the widgets, loads the stored values through
 * setOriginalValues and refresh, and records the category permission problems once. Committing
 * takes two phases: requestCommit turns modified fields into new attributes and runs a permission
 * transaction, then commitPropertyChanges1 writes what was collected, or rollbackCommitRequest
 * drops it. The user picker fills the username, description and e-mail fields from a chosen server
 * user.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ChoosePermissionOwnerDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderValidator;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRW;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The third grid column holds either the user picker button or an invisible label, so each
 * attribute row stays aligned to label, field and spare cell.
 */
public class PropertyGeneralStakeholder extends AbstractPropertyGeneralWithCategorySelection {
	private static final ILogger logger = Logger.getLogger(PropertyGeneralStakeholder.class);

	/**
	 * Set in init_internal and read by almost every method; every method assumes it is set before
	 * the page is built.
	 */
	private IStakeholder stakeholder;
	/**
	 * Checks the proposed name against this stakeholder; refresh feeds it the single-line form of
	 * the name field.
	 */
	private RenameStakeholderValidator nameValidator;
	/**
	 * Created on first request and kept until destroy disposes it, because an SWT image holds a
	 * native resource.
	 */
	private Image stakeholderImage;

	/**
	 * One entry per attribute type whose field was built; a type that failed to resolve has no
	 * entry here.
	 */
	private Collection<AttributeTextField> attributeFields;
	/**
	 * Kept apart from attributeFields so refresh can validate the name without searching.
	 */
	private AttributeTextField attributeFieldName;

	private Button selectUserButton;

	/**
	 * Holds the permission requests from the last requestCommit until rollback or destroy clears
	 * it.
	 */
	private ILocksAndPermissionsTransactionController transactionController;

	/**
	 * Null until requestCommit fills it; commitPropertyChanges1 writes only these, so a null list
	 * means nothing is written.
	 */
	private Collection<IAttribute> newAttributes;

	private Combo categoryCombo;
	/**
	 * Captured once when the page is built; stays null for a stakeholder that is not
	 * IStakeholderRW.
	 */
	private Collection<IModificationProblem> initialCategoryModificationProblems;

	@Override
	public IModificationProblem init_internal(final ICockpitProjectData element, final boolean forCreation) {
		this.stakeholder = (IStakeholder) element;
		this.nameValidator = new RenameStakeholderValidator(this.projectAgent);
		this.nameValidator.setStakeholder(this.stakeholder);

		return null;
	}

	@Override
	public boolean providesPropertiesFor(final ICockpitProjectData[] elements) {
		// Only a selection of exactly one element qualifies; an empty selection or several
		// stakeholders give false.
		if (elements.length == 1) {
			return elements[0] instanceof IStakeholderRW;
		}
		return false;
	}

	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyGeneralStakeholder.general"); //$NON-NLS-1$ 
	}

	@Override
	public Image getPropertyImage() {
		// Lazy creation: the first call makes the image and later calls return the same instance.
		if (this.stakeholderImage == null) {
			this.stakeholderImage = Icons.getImageDescriptorForStakeholder().createImage();
		}
		return this.stakeholderImage;
	}

	@Override
	public Composite getPropertyPage_internal(final Composite parent) {
		AttributeTextField af;

		IPropertiesDialog dialog = getDialog();

		// A fresh list on each page build, so fields from an earlier build never linger.
		this.attributeFields = new ArrayList<>();

		dialog.setMessage(Messages.getString("PropertyGeneralStakeholder.view_and_admin"), 0, this); //$NON-NLS-1$

		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench()
				.getHelpSystem();
		// An open help tray shows the properties help at once; otherwise the help id is only
		// attached to the shell for context help.
		if (dialog instanceof TrayDialog) {
			DialogTray tray = ((TrayDialog) dialog).getTray();
			if (tray != null) {
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}
		}

		Composite grpDetails = new Composite(parent, SWT.NONE);
		grpDetails.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Three columns: label, input, then a spare cell for the button or a hidden dummy label.
		grpDetails.setLayout(new GridLayout(3, false));

		Label label = new Label(grpDetails, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(false, false).applyTo(label);
		label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":"); //$NON-NLS-1$

		this.categoryCombo = new Combo(grpDetails, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).applyTo(this.categoryCombo);

		LineSeparator line = new LineSeparator(grpDetails, SWT.NONE);
		// The separator and the empty label below it each span all three columns, so they take a
		// whole row.
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(3, 1).applyTo(line);

		Label space = new Label(grpDetails, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(3, 1).applyTo(space);

		// --- stakeholder name ----------------------------
		Label detailNameLabel = new Label(grpDetails, SWT.NONE);
		detailNameLabel.setLayoutData(new GridData());
		detailNameLabel.setText(Messages.getString("StakeholdersAdminDialog.Name_10")); //$NON-NLS-1$

		Text detailNameText = new Text(grpDetails, SWT.BORDER);
		detailNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		af = new AttributeTextField(this.stakeholder,
				this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_NAME), detailNameText, dialog);
		this.attributeFields.add(af);
		// The name field is the only one created outside a try block.
		this.attributeFieldName = af;

		// Fills the third cell of the name row so the next label starts a new row.
		Label dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// --- server/user ---------------------------------
		Label detailUserLabel = new Label(grpDetails, SWT.NONE);
		detailUserLabel.setLayoutData(new GridData());
		detailUserLabel.setText(Messages.getString("StakeholdersAdminDialog.Server_User_11")); //$NON-NLS-1$

		Text detailUserText = new Text(grpDetails, SWT.BORDER);
		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_USERNAME),
					detailUserText, dialog);
			this.attributeFields.add(af);

			// Editable only when the server needs permissions and the field is already enabled;
			// the second test keeps the field from being re-enabled after the AttributeTextField
			// disabled it.
			detailUserText.setEnabled(ProjectMgr.getProjectMgr()
					.getProjectManagerServerProxy(this.projectAgent.getServerID()).arePermissionsNeeded()
					&& detailUserText.isEnabled());
		} catch (ExInvalidAttributeType e) {
			// On failure the field is not added, and the text widget remains unbound to any
			// attribute.
			logger.error("could not execute", e); //$NON-NLS-1$
		}
		detailUserText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.selectUserButton = new Button(grpDetails, SWT.NONE);
		this.selectUserButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				getUserFromList();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// ignore
			}
		});
		// Starts disabled; refresh decides whether it becomes enabled.
		this.selectUserButton.setEnabled(false);
		this.selectUserButton.setLayoutData(new GridData());
		this.selectUserButton.setText("..."); //$NON-NLS-1$

		// --- company -------------------------------------
		Label detailCompanyLabel = new Label(grpDetails, SWT.NONE);
		detailCompanyLabel.setLayoutData(new GridData());
		detailCompanyLabel.setText(Messages.getString("StakeholdersAdminDialog.Company_2")); //$NON-NLS-1$

		Text detailCompanyText = new Text(grpDetails, SWT.BORDER);
		detailCompanyText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_COMPANY),
					detailCompanyText, dialog);
			this.attributeFields.add(af);
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}

		dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// --- phone ---------------------------------------
		Label detailPhoneLabel = new Label(grpDetails, SWT.NONE);
		detailPhoneLabel.setLayoutData(new GridData());
		detailPhoneLabel.setText(Messages.getString("StakeholdersAdminDialog.Telephone_3")); //$NON-NLS-1$

		Text detailTelephoneText = new Text(grpDetails, SWT.BORDER);
		detailTelephoneText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_PHONE),
					detailTelephoneText, dialog);
			this.attributeFields.add(af);
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}

		dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// --- fax -----------------------------------------
		Label detailFaxLabel = new Label(grpDetails, SWT.NONE);
		detailFaxLabel.setLayoutData(new GridData());
		detailFaxLabel.setText(Messages.getString("StakeholdersAdminDialog.Fax_4")); //$NON-NLS-1$

		Text detailFaxText = new Text(grpDetails, SWT.BORDER);
		detailFaxText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_FAX),
					detailFaxText, dialog);
			this.attributeFields.add(af);
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}

		dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// --- e-mail --------------------------------------
		Label detailEMailLabel = new Label(grpDetails, SWT.NONE);
		detailEMailLabel.setLayoutData(new GridData());
		detailEMailLabel.setText(Messages.getString("StakeholdersAdminDialog.EMail_13")); //$NON-NLS-1$

		Text detailEMailText = new Text(grpDetails, SWT.BORDER);
		detailEMailText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_EMAIL), detailEMailText,
					dialog);
			this.attributeFields.add(af);
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}

		dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// --- address -------------------------------------
		GridData data;
		Label detailAddressLabel = new Label(grpDetails, SWT.NONE);
		detailAddressLabel.setLayoutData(new GridData());
		detailAddressLabel.setText(Messages.getString("StakeholdersAdminDialog.Address_5")); //$NON-NLS-1$

		int styles = SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
		Text detailAddressText = new Text(grpDetails, styles);
		data = new GridData(GridData.FILL_BOTH);
		// Both multi-line fields ask for a height of 50 pixels and fill the remaining space in
		// both directions.
		data.heightHint = 50;
		detailAddressText.setLayoutData(data);

		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_ADDRESS),
					detailAddressText, dialog);
			this.attributeFields.add(af);
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}

		dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// --- description ---------------------------------
		Label detailDescriptionLabel = new Label(grpDetails, 128);
		GridData detailDescriptionLabelData = new GridData();
		detailDescriptionLabelData.verticalAlignment = GridData.CENTER;
		detailDescriptionLabel.setLayoutData(detailDescriptionLabelData);

		styles = SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
		Text detailDescriptionText = new Text(grpDetails, styles);
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 50;
		detailDescriptionText.setLayoutData(data);

		try {
			af = new AttributeTextField(this.stakeholder,
					this.stakeholder.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION),
					detailDescriptionText, dialog);

			// The label takes the attribute type's display name, so it is set only when the type
			// resolved; otherwise it stays blank.
			detailDescriptionLabel.setText(af.getAttributeTypeDisplayName());

			this.attributeFields.add(af);
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}

		dummy = new Label(grpDetails, SWT.NONE);
		dummy.setVisible(false);

		// Must run after every widget exists, because refresh uses attributeFieldName and
		// selectUserButton.
		setOriginalValues();

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(grpDetails, "com.velrevia.cockpit.frame.help.admin_stakeholderadmindialog"); //$NON-NLS-1$

		// Only writable stakeholders get a category check; for any other stakeholder the field
		// stays null and hasCategoryChangePermission returns false.
		if (this.stakeholder instanceof IStakeholderRW) {
			this.initialCategoryModificationProblems = ((IStakeholderRW) this.stakeholder)
					.checkObjectTypeCategoryModificationPermission();
		}

		return grpDetails;
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		// Before the page is built both sources are null, so the result is an empty list.
		Collection<IModificationProblem> problems = new ArrayList<>();

		if (this.attributeFields != null) {
			for (Iterator<AttributeTextField> iterator = this.attributeFields.iterator(); iterator.hasNext();) {
				AttributeTextField field = iterator.next();
				problems.addAll(field.getModificationProblems());
			}
		}
		if (this.initialCategoryModificationProblems != null) {
			problems.addAll(this.initialCategoryModificationProblems);
		}

		return problems;
	}

	/**
	 * Updates the title, shows a name error, and sets whether the user picker is enabled.
	 */
	private void refresh() {
		AttributeTextField af;

		IPropertiesDialog dialog = getDialog();

		dialog.setTitle(
				Messages.getString("PropertyGeneralStakeholder.stakeholder") + this.stakeholder.getStakeholderName(), //$NON-NLS-1$ 
				this);

		// check name!
		String error = this.nameValidator.isValid(DataTypeString.getInstanceString()
				.getValueAsSingleLineString(this.attributeFieldName.getText(), null, null, null));

		if (error != null) {
			error = Messages.getString("PropertyGeneralStakeholder.attributes_cannot_be_changed") + error; //$NON-NLS-1$

			// Severity 3 marks the message as an error, and the page then stops the dialog from
			// committing.
			dialog.setMessage(error, 3, this);
			dialog.setIsCommitable(false, this);
		}

		// check server user
		af = getAttributeField(StakeholderAttributeTypesProvider.ATTRID_USERNAME);

		// Same server test as for the username field, combined with whether that field may be
		// modified at all.
		this.selectUserButton.setEnabled(ProjectMgr.getProjectMgr()
				.getProjectManagerServerProxy(this.projectAgent.getServerID()).arePermissionsNeeded()
				&& af.mayModifyInGeneral());
	}

	private void getUserFromList() {
		ChoosePermissionOwnerDialog chooseUserDialog = new ChoosePermissionOwnerDialog(getDialog().getShell(),
				this.projectAgent, Messages.getString("PropertyGeneralStakeholder.select_user"), //$NON-NLS-1$
				Messages.getString("PropertyGeneralStakeholder.select_existing_user"), //$NON-NLS-1$
				ChoosePermissionOwnerDialog.TYPE_USER, true);

		chooseUserDialog.setBlockOnOpen(true);

		// Blocks until the dialog closes; 0 is the JFace OK code, so Cancel or closing the window
		// leaves every field unchanged.
		int ok = chooseUserDialog.open();

		if (ok == 0) {
			Object[] serverUsers = chooseUserDialog.getResult();
			// Only the first selected user is used, even when the result holds several.
			if (serverUsers.length > 0) {
				EOUser user = (EOUser) serverUsers[0];

				AttributeTextField af;
				af = getAttributeField(StakeholderAttributeTypesProvider.ATTRID_USERNAME);
				// Each of the three fields is overwritten only when it reports no modification
				// problems. For example, if e-mail is locked, only the username and description
				// take the user's values.
				if (af.getModificationProblems().isEmpty()) {
					af.setText(user.getUserName());
				}

				af = getAttributeField(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION);
				if (af.getModificationProblems().isEmpty()) {
					af.setText(user.getDescription());
				}

				af = getAttributeField(StakeholderAttributeTypesProvider.ATTRID_EMAIL);
				if (af.getModificationProblems().isEmpty()) {
					af.setText(user.getEmail());
				}
			}
		}
	}

	/**
	 * Linear search by attribute type ID; returns the first match, or null when no field was built
	 * for that ID.
	 */
	private AttributeTextField getAttributeField(final IAttributeTypeID attributeTypeID) {
		for (Iterator attributeFieldsIterator = this.attributeFields.iterator(); attributeFieldsIterator.hasNext();) {
			AttributeTextField af = (AttributeTextField) attributeFieldsIterator.next();
			if (af.getAttributeTypeID().equals(attributeTypeID)) {
				return af;
			}
		}
		return null;
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		// This page has no child property entries.
		return null;
	}

	@Override
	public boolean hasChanges() {
		// Needs the page built first, since attributeFields is only created there; a single
		// modified field or a changed category counts as a change.
		for (Iterator<AttributeTextField> iterator = this.attributeFields.iterator(); iterator.hasNext();) {
			AttributeTextField af = iterator.next();
			if (af.isModified()) {
				return true;
			}
		}
		if (isCategoryChanged()) {
			return true;
		}
		return false;
	}

	@Override
	public void commitPropertyChanges1() {
		// Writes only what requestCommit collected; a non-writable stakeholder gets no writes.
		if (this.stakeholder instanceof IStakeholderRW) {
			IStakeholderRW rw = (IStakeholderRW) this.stakeholder;

			if (this.newAttributes != null) {
				for (IAttribute attribute : this.newAttributes) {
					try {
						// A permission or lock failure is logged and the loop goes on, so the
						// other attributes are still written.
						rw.setAttribute(attribute);
					} catch (EXNoPermission e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (EXNoLock e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					}
				}
			}
			// The category is written after the attributes, using the current combo selection.
			if (isCategoryChanged()) {
				try {
					rw.setCategoryID(getSelectedCategoryID());
				} catch (EXNoPermission e) {
					logger.error("could not execute", e); //$NON-NLS-1$
				} catch (EXNoLock e) {
					logger.error("could not execute", e); //$NON-NLS-1$
				}
			}
		}
	}

	@Override
	public Collection<IModificationProblem> requestCommit() {

		// Stays empty for a stakeholder that is not writable, so such a page never blocks the
		// commit.
		Collection<IModificationProblem> modProblems = Collections.emptyList();

		if (this.stakeholder instanceof IStakeholderRW) {
			IStakeholderRW rw = (IStakeholderRW) this.stakeholder;

			// Rebuilt on each request from the fields as they stand now. For example, if only
			// phone and e-mail changed, the list holds two attributes.
			this.newAttributes = new ArrayList<>();
			for (AttributeTextField af : this.attributeFields) {
				if (af.isModified()) {
					IAttribute newAttribute = new Attribute(af.getAttributeTypeID(), af.getText());
					this.newAttributes.add(newAttribute);
				}
			}

			// A new controller per request, so permissions from an earlier, rolled-back request
			// are not reused.
			this.transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);

			for (IAttribute attribute : this.newAttributes) {
				// Each attribute is only registered here; no permission is checked until execute
				// runs.
				rw.requestAttributeModificationPermission(attribute, this.transactionController);
			}
			if (isCategoryChanged()) {
				rw.requestObjectTypeCategoryModificationPermission(this.transactionController);
			}

			// Runs every registered request at once and returns the combined problems; an empty
			// result lets commitPropertyChanges1 proceed.
			modProblems = this.transactionController.execute();

			return modProblems;
		}
		return modProblems;
	}

	@Override
	public void rollbackCommitRequest() {
		// Undoes the pending requests if any were made, then clears both fields so a later commit
		// writes nothing.
		if (this.transactionController != null) {
			this.transactionController.rollback();
		}
		this.transactionController = null;
		this.newAttributes = null;
	}

	@Override
	public void cancelPropertyChanges1() {
		// nothing to do
	}

	@Override
	public void disposeResources() {
		destroy();
	}

	private void destroy() {
		// A later getPropertyImage call would create a new image, since the field is reset to
		// null.
		if (this.stakeholderImage != null) {
			this.stakeholderImage.dispose();
		}
		this.stakeholderImage = null;

		this.transactionController = null;
		this.newAttributes = null;
	}

	private void setOriginalValues() {
		for (AttributeTextField af : this.attributeFields) {
			af.reset();
		}
		refresh();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(final ICockpitProjectData element) {
		// Modifying needs this license for any element, while showing needs none (null).
		return ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(final ICockpitProjectData element) {
		return null;
	}

	@Override
	protected Combo getCategoryCombo() {
		return this.categoryCombo;
	}

	@Override
	protected ObjectTypeCategoryID getCategoryIDFromAttributeOwner() {
		return this.stakeholder.getCategoryID();
	}

	@Override
	protected boolean hasCategoryChangePermission() {
		// True only when the check made at page build found no problems; before the page is built
		// it gives false.
		if (this.initialCategoryModificationProblems != null) {
			return this.initialCategoryModificationProblems.isEmpty();
		}
		return false;
	}

}
