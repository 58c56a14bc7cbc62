/*
 * Wizard page that wraps one properties list entry and acts as the properties dialog it reports
 * to. The entry is initialised with the data and this page in the constructor, and builds its
 * control in createControl. Its messages pass through setMessage, which keeps one saved message
 * for restoring after an error or warning. Its commitability drives the page-complete flag, and
 * help shows its modification problems.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;

public class CreateFrameDataWizardPage extends WizardPage implements IPropertiesDialog {

	private final IPropertiesListEntry	propertiesListEntry;
	private final IFrameProjectAgent	projectAgent;
	private final IWorkbenchPage		workbenchPage;
	/**
	 * Set by createControl and read by setWizard.
	 */
	private boolean						inited = false;
	/**
	 * Fixed to the property name; getTitle always returns it, because setTitle from the entry is
	 * ignored.
	 */
	private final String				currentTitle;
	private String						currentMessage;
	private int							currentMessageType;
	/**
	 * One level of saved message, restored and cleared once an error or warning is cleared with
	 * null.
	 */
	private String						oldMessage;
	private int							oldMessageType;

	public CreateFrameDataWizardPage(IPropertiesListEntry propertiesListEntry, ICockpitProjectData[] data, IFrameProjectAgent projectAgent, IWorkbenchPage workbenchPage) {
		super(propertiesListEntry.getPropertyName());
		this.propertiesListEntry = propertiesListEntry;
		this.workbenchPage = workbenchPage;
		this.projectAgent = projectAgent;
		this.currentTitle = propertiesListEntry.getPropertyName();
		// The entry is initialised with this page as its dialog before any control exists.
		propertiesListEntry.init(data, this, true);
	}

	public void createControl(Composite parent) {
		setTitle(propertiesListEntry.getPropertyName());
		// The page starts incomplete until the entry reports setIsCommitable(true); JFace enables
		// Finish only when every page is complete.
		setPageComplete(false);
		Control control = this.propertiesListEntry.getPropertyPage(parent);
		setControl(control);
		this.inited = true;
	}

	public IPropertiesListEntry getPropertiesListEntry() {
		return this.propertiesListEntry;
	}

	public String getMessage() {
		return this.currentMessage;
	}

	public int getMessageType() {
		return this.currentMessageType;
	}

	public String getTitle() {
		return this.currentTitle;
	}

	public void setTitle(String title, IPropertiesListEntry entry) {
		// do nothing
	}

	/**
	 * Trace: info "A" saves the previous message and shows "A"; error "E" then saves "A" and shows
	 * "E"; null restores "A" and clears the saved message; a further null with an info message
	 * shown changes nothing.
	 */
	public void setMessage(String message, int severity, IPropertiesListEntry caller) {
		// keeps the previous message while an error or warning is shown
		// and restores it once that error or warning is cleared
		if ((message == null || this.currentMessageType == IMessageProvider.ERROR || this.currentMessageType == IMessageProvider.WARNING) && (message != null || (this.currentMessageType != IMessageProvider.ERROR && this.currentMessageType != IMessageProvider.WARNING || this.oldMessage == null))) {
			if (message != null) {
				this.currentMessage = message;
				this.currentMessageType = severity;
			}
		} else {
			if (message == null && (this.currentMessageType == IMessageProvider.ERROR || this.currentMessageType == IMessageProvider.WARNING) && this.oldMessage != null) {
				this.currentMessage = this.oldMessage;
				this.currentMessageType = this.oldMessageType;
				this.oldMessage = null;
			} else {
				// A new message over a message that is neither error nor warning saves that
				// message first.
				this.oldMessage = this.currentMessage;
				this.oldMessageType = this.currentMessageType;
				this.currentMessage = message;
				this.currentMessageType = severity;
			}
		}

		// Makes the container read getMessage and getMessageType again.
		getContainer().updateMessage();
	}

	public IWorkbenchPage getWorkbenchPage() {
		return this.workbenchPage;
	}

	/**
	 * Commitability maps directly to page completion.
	 */
	public void setIsCommitable(boolean isCommitable, IPropertiesListEntry caller) {
		setPageComplete(isCommitable);
	}

	/**
	 * Cancel requests from the entry are ignored.
	 */
	public void setIsCancelable(boolean isCancelable, IPropertiesListEntry caller) {
		// do nothing
	}

	public String getProjectUID() {
		return this.projectAgent.getProjectUID();
	}

	/**
	 * The entry may always modify the new object on this page.
	 */
	public boolean mayModify() {
		return true;
	}

	/**
	 * The help button lists the entry's current modification problems.
	 */
	public void performHelp() {
		ModificationProblemsDialog dialog = new ModificationProblemsDialog(this.propertiesListEntry.getModificationProblems(), getShell());
		dialog.open();
	}

	public void setWizard(IWizard newWizard) {
		super.setWizard(newWizard);

		// Only after createControl, and only for VelreviaWizardDialog, help is enabled exactly when
		// the entry has problems.
		if (this.inited) {
			IWizardContainer container = getWizard().getContainer();

			if (container instanceof VelreviaWizardDialog) {
				VelreviaWizardDialog dialog = (VelreviaWizardDialog)container;
				dialog.setHelpEnabled(!this.propertiesListEntry.getModificationProblems().isEmpty());
			}
		}
	}
}
