/*
 * Builds the general properties page for one unique element and hands all attribute editing to an
 * AttributeTypesComposite built in getPropertyPage. init stores the element and looks up its
 * project agent, which requestCommit later needs for the transaction controller. Saving runs in
 * two phases: requestCommit takes the new attributes from the composite and requests permission
 * for each in one transaction, then commitPropertyChanges1 writes them or rollbackCommitRequest
 * undoes the requests. Both of those clear the stored state afterwards.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Implements IPropertiesListEntry directly, so it holds its own dialog and project agent instead
 * of inheriting them.
 */
public class PropertyGeneralUniqueElement implements IPropertiesListEntry {

	private static final ILogger	logger	= Logger.getLogger(PropertyGeneralUniqueElement.class);

	private IUniqueElement			uniqueElement;
	/**
	 * Agent of the element's own project, found by its project UID in init.
	 */
	private IFrameProjectAgent			projectAgent;
	private AttributeTypesComposite	attributeTypesComposite;
	private IPropertiesDialog		dialog;

	// modification
	private ILocksAndPermissionsTransactionController	transactionController;
	/**
	 * Attributes taken from the composite by requestCommit and written by commitPropertyChanges1;
	 * null outside a pending commit.
	 */
	private Collection<IAttribute>							newAttributes;

	/*
	 * Initialize
	 */
	@Override
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog dialog, boolean forCreation) {
		// Only the first element is used, since providesPropertiesFor admits only single-element
		// selections.
		this.uniqueElement = (IUniqueElement) elements[0];
		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID());
		setDialog(dialog);
		return null;
	}

	@Override
	public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		if (elements.length == 1) {
			return elements[0] instanceof IUniqueElement;
		} else {
			return false;
		}
	}

	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyGeneral.General_1"); //$NON-NLS-1$
	}

	/**
	 * The icon comes from the registered unique element data type rather than a cached image, so
	 * disposeResources has no image to free.
	 */
	@Override
	public Image getPropertyImage() {
		return FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement").getIcon();
	}

	@Override
	public Composite getPropertyPage(final Composite parent) {
		dialog.setTitle(uniqueElement.getElementName(), this);
		dialog.setMessage(Messages.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"), IMessageProvider.NONE, this); //$NON-NLS-1$

		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
		// With the help tray open the topic is shown now; otherwise it is bound to the shell for a
		// later help request.
		if (dialog instanceof TrayDialog) {
			DialogTray tray = ((TrayDialog) dialog).getTray();
			if(tray != null) {
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog");
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog");
			}
		}
		
		// The composite builds the whole attribute editor and is the source for hasChanges,
		// getModificationProblems and requestCommit, so those depend on this page having been
		// created.
		attributeTypesComposite = new AttributeTypesComposite(uniqueElement, parent, true, false, false, dialog, this);
		attributeTypesComposite.create(new GridData(GridData.FILL_BOTH));

		return attributeTypesComposite.getComposite();
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}

	// ---------------------------------------------------- MODIFICATION

	@Override
	public boolean hasChanges() {
		return attributeTypesComposite.isModified();
	}

	/**
	 * Applies the attributes stored by requestCommit; a permission or lock error is logged and the
	 * next attribute is still tried. The pending state is cleared even for a read-only element.
	 */
	@Override
	public void commitPropertyChanges1() {
		if (uniqueElement instanceof IUniqueElementRW) {
			IUniqueElementRW rw = (IUniqueElementRW) uniqueElement;
			if (newAttributes != null) {
				for (final Object element : newAttributes) {
					final IAttribute newAttribute = (IAttribute) element;
					try {
						rw.setAttribute(newAttribute);
					} catch (final EXNoPermission e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					} catch (final EXNoLock e) {
						logger.error("could not execute", e); //$NON-NLS-1$
					}
				}
			}
		}
		transactionController = null;
		newAttributes = null;
	}

	@Override
	public Collection<IModificationProblem> requestCommit() {
		// For a read-only element this empty list is returned and no transaction is started.
		Collection<IModificationProblem> modProblems = new ArrayList<>();

		if (uniqueElement instanceof IUniqueElementRW) {
			IUniqueElementRW rw = (IUniqueElementRW) uniqueElement;
			transactionController = new LocksAndPermissionsTransactionController(projectAgent);
			// The composite decides which attributes are new; each gets a permission request in
			// the same transaction, and execute returns the problems for all of them together.
			newAttributes = attributeTypesComposite.getNewAttributes();

			for (final IAttribute attribute : newAttributes) {
				rw.requestAttributeModificationPermission(attribute, transactionController);
			}

			// execute request transaction
			modProblems = transactionController.execute();
			return modProblems;
		} else {
			return modProblems;
		}
	}

	@Override
	public void rollbackCommitRequest() {
		// Undoes the requests of requestCommit if a transaction exists, then clears the state so
		// commitPropertyChanges1 would write nothing.
		if (transactionController != null) {
			transactionController.rollback();
		}
		transactionController = null;
		newAttributes = null;
	}

	@Override
	public void cancelPropertyChanges1() {
		// nothing to do
	}

	@Override
	public void disposeResources() {
		// Disposes only the attribute composite, the one resource this page creates.
		if (attributeTypesComposite != null) {
			attributeTypesComposite.dispose();
		}
	}

	@Override
	public int getTypeOfPage() {
		return 0;
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		// Before the page exists the composite is null and no problems are reported.
		if (attributeTypesComposite != null) {
			return attributeTypesComposite.getModificationProblems(true);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		return ClientFunctionLicenseTypeModifyUniqueElements.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		return null;
	}

}
