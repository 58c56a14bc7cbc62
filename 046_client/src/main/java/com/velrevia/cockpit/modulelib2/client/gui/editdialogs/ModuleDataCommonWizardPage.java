/*
 * Wizard page that shows an IModuleDataEditDialogProvider's area and turns the provider's status
 * reports into the page's message and completion state. The constructor registers the page as the
 * provider's callback, so errors and commitable flags reported later switch page completion.
 * Finish, cancel, item setup and category listeners are passed on to the provider.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.ui.IModificationProblem;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * The interface's setMessage(String, int) is satisfied by the method inherited from DialogPage.
 */
public class ModuleDataCommonWizardPage extends WizardPage implements IEditDialogErrorCallback, IObjectTypeCategoryChangeProvider {
	private final IModuleDataEditDialogProvider provider;

	public ModuleDataCommonWizardPage(IModuleDataEditDialogProvider dialogProvider, String cockpitDataType) {
		// The page name is the data type plus ".commonAttributes"; the title and image come from
		// the provider.
		super(cockpitDataType + ".commonAttributes", dialogProvider.getPropertyName(), dialogProvider.getDialogImageDescriptor());
		this.provider = dialogProvider;
		dialogProvider.setCallback(this);
	}

	public void createControl(Composite parent) {
		setControl(provider.createDialogArea(parent));
	}

	/**
	 * A null message clears the shown message, and clearing always marks the page complete, even
	 * if the provider earlier reported it not commitable.
	 */
	public void clearErrorMessage() {
		setMessage(null, ERROR);
		setPageComplete(true);
	}

	/**
	 * Changed status and dirty notices have no effect on this page.
	 */
	public void setChangedStatus(boolean hasChanged) {
	}

	public void setCommitable(boolean commitable) {
		setPageComplete(commitable);
	}

	public void setErrMsg(String errorMessage) {
		if (errorMessage == null) {
			clearErrorMessage();
		} else {
			setMessage(errorMessage, ERROR);
			setPageComplete(false);
		}
	}

	public boolean performFinish() {
		return provider.okPressed();
	}

	public boolean performCancel() {
		provider.dialogCanceled();
		return true;
	}

	public IModificationProblem setItems(IModuleData[] itemsForCommonTab, IModuleData[] itemsForDetailsTab) {
		return provider.initialiseAdapter(itemsForCommonTab, itemsForDetailsTab);
	}

	public void setDirty() {
	}

	/**
	 * Listeners are forwarded only when the provider also provides category changes; otherwise
	 * adding and removing do nothing.
	 */
	public void addCategoryChangeListener(IObjectTypeCategoryChangeListener listener, boolean fireNotifyEventOnAdd) {
		if(provider instanceof IObjectTypeCategoryChangeProvider) {
			((IObjectTypeCategoryChangeProvider)provider).addCategoryChangeListener(listener, fireNotifyEventOnAdd);
		}
	}

	public void removeCategoryChangeListener(IObjectTypeCategoryChangeListener listener) {
		if(provider instanceof IObjectTypeCategoryChangeProvider) {
			((IObjectTypeCategoryChangeProvider)provider).removeCategoryChangeListener(listener);
		}		
	}
	
}
