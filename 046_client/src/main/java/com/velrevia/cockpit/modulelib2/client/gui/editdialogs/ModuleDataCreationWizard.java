package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard for creating an IModuleData: a common page plus a custom-attribute page. Call
 * initialiseWizard before the pages are added, because it decides whether the custom page is kept.
 */
public class ModuleDataCreationWizard extends Wizard {

	/**
	 * The default page used by the wizard
	 */
	private final ModuleDataCommonWizardPage commonPage;
	/**
	 * A optional custom page
	 */
	private ModuleDataCustomWizardPage customPage;
	/**
	 * Model used by the wizard
	 */
	private final IModelController model;
	/**
	 * Message shown in the wizard pages
	 */
	private final String message;

	/**
	 * Creates a new ModuleDataCreationWizard.
	 *
	 * @param provider
	 *            The selected {@link IModuleDataEditDialogProvider} that creates the new {@link IModuleData}
	 * @param dataType
	 *            Type of the new {@link IModuleData}
	 * @param model
	 *            Used {@link IModelController} by the wizard
	 * @param message
	 *            The message of the wizard
	 */
	public ModuleDataCreationWizard(final IModuleDataEditDialogProvider provider, final String dataType, final IModelController model, final String message) {
		super();
		assert provider != null : "provider must not be null";
		assert dataType != null : "dataType must not be null";
		assert model != null : "model must not be null";

		this.commonPage = new ModuleDataCommonWizardPage(provider, dataType);
		// Always created here. initialiseWizard drops it again when no item has user-defined
		// attribute types, which is why the later code checks it for null.
		this.customPage = new ModuleDataCustomWizardPage(model, dataType);
		this.model = model;
		this.message = message;
	}

	@Override
	public void addPages() {
		addPage(this.commonPage);
		// The custom page is null if initialiseWizard found no custom attributes. In that case
		// only the common page is shown.
		if (this.customPage != null) {
			addPage(this.customPage);
			// Category changes on the common page are forwarded so the custom page can show the
			// attribute types for that category.
			this.commonPage.addCategoryChangeListener(this.customPage, false);
		}
	}

	@Override
	public boolean performFinish() {
		assert this.commonPage != null;
		if ( this.commonPage == null ) {
			return true;
		}

		final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.model.getProjectUID());

		// A one-element array, because the anonymous Runnable cannot assign a local variable. It
		// stays false unless every page saved.
		final boolean[] savedSuccessfully = new boolean[1];

		// execute the create operation while holding the project lock that blocks offline mode
		final boolean exclusiveProjectLockIsConflicting = !projectAgent.getLockManager().doWithBlockOfflineModeProjectLock(
			new Runnable() {
					@Override
				public void run() {

					final boolean commonPageSaved = ModuleDataCreationWizard.this.commonPage.performFinish();
					// The custom attributes are written only after the common page has saved. If
					// the common page fails, the result stays false and the wizard remains open.
					if (commonPageSaved) {
						if (ModuleDataCreationWizard.this.customPage != null) {
							savedSuccessfully[0] = ModuleDataCreationWizard.this.customPage.performFinish();
						}
						else {
							savedSuccessfully[0] = true;
						}
					}
				}
			}
		);

		// Returning false keeps the wizard open. Finish is enabled again so the user can retry
		// once the lock is free.
		if (exclusiveProjectLockIsConflicting){
			this.commonPage.setErrMsg((Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Message")));
			this.commonPage.setCommitable(true);
			return false;
		}
		else {
			return savedSuccessfully[0];
		}
	}

	@Override
	public boolean performCancel() {
		boolean success = true;
		if (this.customPage != null) {
			// Uses &= rather than && so both pages are cancelled and release their controls, even
			// if one of them reports failure.
			success &= this.customPage.performCancel();
		}
		success &= this.commonPage.performCancel();
		return success;
	}

	/**
	 * Initilized the wizard
	 *
	 * @param items
	 *            the new created {@link IModuleData}
	 * @param parents
	 *            the parent {@link IModuleData}
	 * @return <code>true</code> if the initialisation was successful
	 */
	public boolean initialiseWizard(final IModuleData[] items, final IModuleData[] parents) {
		// Returns false only when another client holds the project lock. The caller should not
		// open the wizard then.
		boolean successful = false;

		final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.model.getProjectUID());

		EOLock conflictingLock = null;
		Exception serverException = null;
		try {
			conflictingLock = projectAgent.getLockManager().anotherClientHasProjectLock();
		}
		catch (final ServerNotAvailableException e) {
			serverException = e;
		}
		catch (final LoginCanceledException e) {
			serverException = e;
		}
		catch (final EXServerException e) {
			serverException = e;
		}
		catch (final UnknownServerException e) {
			serverException = e;
		}

		if ( serverException != null ) {
			MessageDialog.openError(getShell(),
									(Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Title")),  //$NON-NLS-1$
									Messages.getString( "CreationDialogues.ServerException") + serverException.getLocalizedMessage()); //$NON-NLS-1$
		}

		if ( conflictingLock == null ) {
			// items must contain at least one element. Each element must implement
			// IModuleData_CustomPropertiesExtension, otherwise the cast throws.
			final String moduleDataName = ((IModuleData_CustomPropertiesExtension) items[0]).getModuleDataTypeDescriptionForFrame().getDisplayName();
			setWindowTitle(moduleDataName);
			this.commonPage.setItems(items, parents);
			this.commonPage.setDescription(this.message);
			this.commonPage.setTitle(moduleDataName);
			this.commonPage.setMessage(this.message);

			boolean hasCustomAttributes = false;
			final IModuleUserDefinedAttributeTypesManager typesManager = this.model.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
			// One item with user-defined attribute types is enough to keep the custom page, so the
			// loop stops at the first match.
			for (final IModuleData item : items) {
				final String typeID = ((IModuleData_CustomPropertiesExtension) item).getTypeID();
				if (!typesManager.getAttributeTypesForModuleData(typeID).isEmpty()) {
					// Found an item with custom attributes
					hasCustomAttributes = true;
					break;
				}
			}

			// if none of the items has custom properties, then don't show the custom property page
			if (hasCustomAttributes) {
				this.customPage.setItems(items, parents);
				this.customPage.setDescription(this.message);
				this.customPage.setTitle(moduleDataName);
				this.customPage.setMessage(this.message);
			}
			else {
				this.customPage = null;
			}
			successful = true;
		}
		else {
			MessageDialog.openError(getShell(),
										(Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Title")),  //$NON-NLS-1$
										(Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Message"))); //$NON-NLS-1$
		}
		return successful;
	}
}
