/*
 * Builds and commits the "General" properties page for a single section in a properties dialog: a
 * read-only category combo plus an attribute editor. providesPropertiesFor decides whether the
 * page applies and sets projectAgent, and init_internal stores the edited element.
 * getPropertyPage_internal then builds the widgets and records the initial category-permission
 * problems. requestCommit gathers lock and permission requests in a transaction controller, after
 * which commitPropertyChanges1 writes the changes or rollbackCommitRequest undoes the requests.
 * The page must be built before hasChanges or requestCommit, and requestCommit must run before
 * commit or rollback, because each uses fields the earlier step sets.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyGeneralSection extends AbstractPropertyGeneralWithCategorySelection {
	
	/**
	 * Used only to log write failures in commitPropertyChanges1.
	 */
	static private final ILogger				logger	= Logger.getLogger(PropertyGeneralSection.class);
	
	/**
	 * The one data type this provider accepts, matched against element type IDs in
	 * providesPropertiesFor.
	 */
	private static final ICockpitDataType[]	supportedDataTypes	= new ICockpitDataType[] {FrameDataTypes.getDataType("com.velrevia.cockpit.section")}; //$NON-NLS-1$
	
	/**
	 * The element being edited, set in init_internal. Null until then, which
	 * getCategoryIDFromAttributeOwner guards against.
	 */
	private IFrameDataRW					frameData;
	
	/**
	 * Created in getPropertyPage_internal. disposeResources and getModificationProblems check it
	 * for null, but hasChanges and requestCommit use it directly.
	 */
	private AttributeTypesComposite						attributeTypesComposite;
	/**
	 * Replaced on each requestCommit, so rollbackCommitRequest acts on the most recent request.
	 */
	private ILocksAndPermissionsTransactionController	transactionController;
	/**
	 * Snapshot taken in requestCommit, so commitPropertyChanges1 writes exactly the attributes
	 * that permissions were requested for.
	 */
	private Collection<IAttribute> 						newAttributes;
	private Combo categoryCombo;
	/**
	 * Captured once when the page is built. It stays null before that, which
	 * hasCategoryChangePermission treats as no permission.
	 */
	private Collection<IModificationProblem>	initialCategoryModificationProblems;
	
	
	public PropertyGeneralSection() {
		super();
	}
	
	
	@Override
	public IModificationProblem init_internal(ICockpitProjectData element, boolean forCreation) {
		// The cast assumes the element is an IFrameDataRW; any other type throws
		// ClassCastException.
		this.frameData = (IFrameDataRW) element;
		return null;
	}
	
	
	/**
	 * Only single sections are supported; sections whose parent is the project itself are excluded.
	 */
	@Override
	public boolean providesPropertiesFor(final ICockpitProjectData[] elements) {
		// Only a one-element selection qualifies; two selected sections give false.
		if (elements.length == 1) {
			for (ICockpitDataType element : PropertyGeneralSection.supportedDataTypes) {
				if (elements[0].getTypeID().equals(element.getCockpitDataTypeID())) {
					// Also sets projectAgent as a side effect, which requestCommit later uses for
					// its transaction controller.
					this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(elements[0].getProjectUID());
					// For a closed project the data manager is never queried.
					if (!this.projectAgent.isOpened()) {
						return false;
					} else {
						final IFrameDataManager dataManager = this.projectAgent.getDataManager(elements[0].getTypeID());
						final IAttributeOwner parent = dataManager.getParent((IAttributeOwner) elements[0]);
						// A section whose direct parent is the project is not offered this page.
						if (parent != null && parent.equals(this.projectAgent.getProject())) {
							return false;
						} else {
							return true;
						}
					}
				}
			}
			// Reached when the element's type ID matches no supported type.
			return false;
		} else {
			return false;
		}
	}
	
	
	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyGeneral.General_1"); //$NON-NLS-1$
	}
	
	
	@Override
	public Image getPropertyImage() {
		return FrameDataTypes.getDataType("com.velrevia.cockpit.section").getIcon(); //$NON-NLS-1$
	}
	
	
	@Override
	public Composite getPropertyPage_internal(final Composite parent) {
		final IPropertiesDialog dialog = this.getDialog();
		dialog.setTitle(this.getDataType().getDisplayName(this.frameData), this);
		dialog.setMessage(Messages.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"), IMessageProvider.NONE, this); //$NON-NLS-1$
		
		// The two-column grid puts the label and combo on one row; the separator and blank label
		// each span both columns.
		final Composite base = new Composite(parent, 0);
		base.setLayoutData(GridDataFactory.fillDefaults().create());
		base.setLayout(new GridLayout(2, false));
		
		
		final Label categoryLabel = new Label(base, 256);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(false, false).applyTo(categoryLabel);
		categoryLabel.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":"); //$NON-NLS-1$
		
		this.categoryCombo = new Combo(base, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).applyTo(this.categoryCombo);
		
		final LineSeparator line = new LineSeparator(base, 0);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);
		final Label space = new Label(base, 0);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(space);
		
		final IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
		
		
		// With an open tray, help is shown right away. Otherwise it is only registered on the
		// shell as context help. Dialogs that are not TrayDialogs get neither.
		if (dialog instanceof TrayDialog) {
			TrayDialog trayDialog = (TrayDialog) dialog;
			final DialogTray tray = trayDialog.getTray();
			if (tray != null) {
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}
		}
		
		
		// The attribute editor is placed in the same base composite, below the category rows.
		attributeTypesComposite = new AttributeTypesComposite(this.frameData, base, true, false, false, dialog, this);
		attributeTypesComposite.create();
		
		// Fetched after the widgets exist so that getModificationProblems and
		// hasCategoryChangePermission can use it.
		initialCategoryModificationProblems = this.frameData.checkObjectTypeCategoryModificationPermission();
		
		return base;
	}
	
	
	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		// This page has no child entries.
		return null;
	}
	
	
	@Override
	public boolean hasChanges() {
		// Either a different category selection or an edited attribute counts as a change.
		if (isCategoryChanged() || attributeTypesComposite.isModified()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public Collection<IModificationProblem> requestCommit() {
		newAttributes = attributeTypesComposite.getNewAttributes();
		
		transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
		
		// Each new attribute only adds a permission request to the controller; nothing is written
		// yet.
		for (IAttribute attribute : newAttributes) {
			frameData.requestAttributeModificationPermission(attribute, transactionController);
		}

		// Category permission is requested only when the selection differs, so an unchanged
		// category needs no lock.
		if (isCategoryChanged()) {
			frameData.requestObjectTypeCategoryModificationPermission(transactionController);
		}
		
		// All requests collected above run together, and the problems they produce are returned.
		return transactionController.execute();
	}
	
	
	@Override
	public void rollbackCommitRequest() {
		transactionController.rollback();
	}
	
	
	@Override
	public void commitPropertyChanges1() {
		// Each attribute is written separately. A permission or lock failure is logged, and the
		// loop goes on with the remaining attributes.
		for (IAttribute attribute : newAttributes) {
			try {
				frameData.setAttribute(attribute);
			} catch (EXNoPermission e) {
				PropertyGeneralSection.logger.error("could not execute", e); //$NON-NLS-1$
			} catch (EXNoLock e) {
				PropertyGeneralSection.logger.error("could not execute", e); //$NON-NLS-1$
			}
		}

		// The category change is checked again at commit time, and only a changed category is
		// written.
		if (isCategoryChanged()) {
			try {
				frameData.setCategoryID(getSelectedCategoryID());
			} catch (EXNoPermission e) {
				PropertyGeneralSection.logger.error("could not execute", e); //$NON-NLS-1$
			} catch (EXNoLock e) {
				PropertyGeneralSection.logger.error("could not execute", e); //$NON-NLS-1$
			}
		}
	}
	
	
	@Override
	public void cancelPropertyChanges1() {
	}
	
	
	@Override
	public void disposeResources() {
		if (attributeTypesComposite != null) {
			attributeTypesComposite.dispose();
		}
	}
	
	
	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		// A new list is built on each call by merging both sources. It is empty when neither
		// source exists yet.
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		if(attributeTypesComposite != null) {
			problems.addAll(attributeTypesComposite.getModificationProblems(true));
		}
		if(initialCategoryModificationProblems != null) {
			problems.addAll(initialCategoryModificationProblems);
		}
		return problems;
	}
	
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		// Returns null for every element, so showing is tied to no license type.
		return null;
	}
	
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		// Picks the license type by the element's kind. A null element or any other kind gives
		// null.
		if (element != null && (element instanceof ISection || element instanceof ISection)) {
			return ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance();
		} else if (element != null && (element instanceof IStakeholder || element instanceof IStakeholderRole)) {
			return ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
		} else if (element != null && element instanceof IReportTemplateFolderRW) {
			return ClientFunctionLicenseTypeModifyReportTemplates.getInstance();
		}
		return null;
	}


	@Override
	protected Combo getCategoryCombo() {
		return categoryCombo;
	}


	@Override
	protected ObjectTypeCategoryID getCategoryIDFromAttributeOwner() {
		// Before init_internal there is no element, so no category is reported.
		if(frameData != null) {
			return frameData.getCategoryID();
		} else {
			return null;
		}
	}


	@Override
	protected boolean hasCategoryChangePermission() {
		// Permission holds only once the page is built and no problems were found. A single
		// problem gives false.
		if(initialCategoryModificationProblems != null) {
			return initialCategoryModificationProblems.isEmpty();
		} else {
			return false;
		}
	}
}
