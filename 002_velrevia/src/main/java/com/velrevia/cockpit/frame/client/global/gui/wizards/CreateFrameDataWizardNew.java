/*
 * Wizard that creates one new frame data object of a given type. It first builds an empty dummy
 * object and installs a modification manager on it that only records permissions and validator
 * problems in a transaction controller, without persisting anything. Each properties provider that
 * accepts the dummy gets its own page, and the pages edit the dummy. performFinish works in two
 * phases. It first asks every page to request its commit; if none reports a problem, it commits
 * them all, then requests add permission under the name attribute's value, executes the
 * transaction and adds the data. Any problem rolls back every page and shows the collected
 * problems, and the wizard stays open.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchPage;

public class CreateFrameDataWizardNew extends Wizard {

	private static final ILogger logger = Logger.getLogger(CreateFrameDataWizardNew.class);

	/**
	 * Gives the dummy object's attribute edits permission and validation bookkeeping, with no
	 * actual modification.
	 */
	private class DummyModificationManager implements IAttributeModificationManager {

		/**
		 * Registers the permission against the parent's operand tree. The validator is then looked
		 * up by attribute type and run on the value's toString, and any non-null message is
		 * recorded as a problem on the transaction controller.
		 */
		public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController) {
			IAttributeType attributeType = dummyData.getAttributeType(newAttribute.getAttributeTypeID());
			transactionController.addAttributeModificationPermission(attributeType, parentOperandTree, true);
			
			IInputValidator inputValidator = (IInputValidator)inputValidators.get(attributeType);
			
			if (inputValidator != null) {
				String msg = inputValidator.isValid(newAttribute.getAttributeValue().toString());
				if (msg != null) {
					IModificationProblem modProblem = new ModificationProblem(msg, Messages.getString("CreateFrameDataWizardNew.cannot_set_attribute_value")); //$NON-NLS-1$
					transactionController.addLockModificationProblem(modProblem);
				}
			}
		}

		/**
		 * Reports no lock problem for the dummy object.
		 */
		public IModificationProblem checkLocks() {
			return null;
		}

		/**
		 * An empty result means the attribute may be modified under the parent's operand tree.
		 */
		public Collection<IModificationProblem> checkGeneralModificationPermissions(IAttributeType attributeType) {
			Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();

			if (!projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeType, parentOperandTree, true)) {
				modProblems.add(new ModificationProblem(attributeType, parentOperandTree, projectAgent));
			}

			return modProblems;
		}

		/**
		 * Does nothing, so edited values remain only on the dummy object until performFinish adds
		 * the data.
		 */
		public void modifyAttribute(IAttribute newAttribute, Object oldAttributeValue) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
			// do nothing
		}

		public void modifyCategoryID() throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
			// do nothing
		}
		

		/**
		 * Changing the category of the dummy object through this manager is not supported and
		 * throws.
		 */
		public void requestObjectTypeCategoryModificationPermission(
				ILocksAndPermissionsTransactionController transactionController) {
			throw new UnsupportedOperationException();
		}

		public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
			throw new UnsupportedOperationException();
		}

	}

	private final IFrameProjectAgent projectAgent;
	private final ICockpitDataType dataType;
	private final IFrameDataManager dataManager;
	/**
	 * The attribute whose value becomes the name passed to requestAddPermission.
	 */
	private final IAttributeTypeID nameAttributeTypeID;
	private final IAttributeOwner parent;
	private final IWorkbenchPage workbenchPage;
	private final IFrameDataRW dummyData;
	private final IParentOperandTree parentOperandTree;
	/**
	 * Raw map from attribute type to IInputValidator; attribute types with no entry are not
	 * validated.
	 */
	private final Map inputValidators;

	public CreateFrameDataWizardNew(ICockpitDataType dataType, IAttributeTypeID nameAttributeTypeID, IAttributeOwner parent, Map inputValidators, IFrameProjectAgent projectAgent, IWorkbenchPage workbenchPage) {
		super();
		this.projectAgent = projectAgent;
		this.dataType = dataType;
		this.nameAttributeTypeID = nameAttributeTypeID;
		this.parent = parent;
		this.workbenchPage = workbenchPage;
		// The data manager for this data type supplies the factory, the add permission and the
		// final addData.
		this.dataManager = projectAgent.getDataManager(dataType.getCockpitDataTypeID());

		// Created with an empty attribute list, and filled only by the pages.
		this.dummyData = dataManager.getDataFactory().createFrameData(Collections.emptyList());
		// Derived from the parent and used in every permission check of the dummy manager.
		this.parentOperandTree = DataManager.getParentOperandTree(parent, projectAgent);

		this.inputValidators = inputValidators;

		// Installed in the constructor, before addPages creates any page, so that page edits of
		// the dummy go through the dummy manager.
		this.dataManager.getDataFactory().setAttributeModificationManager(dummyData, new DummyModificationManager());

		// The title is the create1 text, then the type's display name, then the create2 text and "
		// ...".
		this.setWindowTitle(Messages.getString("CreateFrameDataWizardNew.create1") + dataType.getDisplayName() + Messages.getString("CreateFrameDataWizardNew.create2") + " ..."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isHelpAvailable() {
		return true;
	}

	
	public void addPages() {
		// Sorting a new ArrayList leaves the extension manager's collection unchanged.
		List providers = new ArrayList(ExtensionMgr.getDefault().getAllPropertiesProvider());

		// Sorts ascending by page type, and Collections.sort is stable: types 2, 0, 1 give pages
		// in order 0, 1, 2, while equal types keep provider order.
		Collections.sort(providers, new Comparator() {

			public int compare(Object arg0, Object arg1) {
				IPropertiesListEntry e0 = (IPropertiesListEntry)arg0;
				IPropertiesListEntry e1 = (IPropertiesListEntry)arg1;
				return e0.getTypeOfPage() - e1.getTypeOfPage();
			}
		});

		// Entries take arrays of data, so the dummy is wrapped as a one-element array and shared
		// by all pages.
		ICockpitProjectData[] dummyArray = new ICockpitProjectData[] { dummyData };

		for (Iterator i = providers.listIterator(); i.hasNext();) {
			IPropertiesListEntry entry = (IPropertiesListEntry)i.next();
			// Only providers that accept the dummy object get a page.
			if (entry.providesPropertiesFor(dummyArray)) {
				addPage(new CreateFrameDataWizardPage(entry, dummyArray, projectAgent, workbenchPage));
			}
		}
	}

	public boolean performFinish() {
		final IWizardPage pages[] = getPages();
		
		//first request all necessary changes
		Collection modProblems = new ArrayList();
		
		// Phase one asks every page, even after an earlier page has reported problems, so that all
		// problems appear together in the dialog.
		for (IWizardPage element : pages) {
			CreateFrameDataWizardPage page = (CreateFrameDataWizardPage)element;
			IPropertiesListEntry entry = page.getPropertiesListEntry();
			modProblems.addAll(entry.requestCommit());
		}

		if(modProblems.isEmpty()){
			//all changes are save
			
			for (IWizardPage element : pages) {
				CreateFrameDataWizardPage page = (CreateFrameDataWizardPage)element;
				IPropertiesListEntry entry = page.getPropertiesListEntry();
				// Applies each page's edits to the dummy, which is why the name attribute can be
				// read right after.
				entry.commitPropertyChanges1();
			}

			ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
			try {
				final IAttribute nameAttribute = this.dummyData.getAttribute(this.nameAttributeTypeID);
				// The dummy's name attribute value, converted with toString, is the name under
				// which add permission is requested, together with all of its attributes.
				this.dataManager.requestAddPermission(nameAttribute.getAttributeValue().toString(), null, this.dummyData.getAllAttributes(), this.parent, false, transactionController);
			
				// Problems from the transaction join the same collection that the dialog shows.
				modProblems.addAll(transactionController.execute());
				// Only when every lock and permission was allocated is the data added; the pages
				// then free their resources, and true lets the wizard close.
				if (modProblems.isEmpty()) {
					
					//all locks and permissions could be allocated					
					this.dataManager.addData(transactionController);

					for (IWizardPage element : pages) {
						CreateFrameDataWizardPage page = (CreateFrameDataWizardPage)element;
						IPropertiesListEntry entry = page.getPropertiesListEntry();
						entry.disposeResources();
					}

					return true;
				}
			} catch (final EXNoPermission e) {
				logger.error("could not create data", e); //$NON-NLS-1$
			}
		}

		//some changes cant be saved
		
		//first rollback changes
		for (IWizardPage element : pages) {
			CreateFrameDataWizardPage page = (CreateFrameDataWizardPage)element;
			IPropertiesListEntry entry = page.getPropertiesListEntry();
			// Rolls back every page, also when commitPropertyChanges1 had already run before the
			// transaction failed.
			entry.rollbackCommitRequest();
		}

		//inform user
		ModificationProblemsDialog modProblemsDialog = new ModificationProblemsDialog(modProblems, dataType.getDisplayName() + Messages.getString("CreateFrameDataWizardNew.cannot_be_created"), workbenchPage.getWorkbenchWindow().getShell()); //$NON-NLS-1$
		modProblemsDialog.open();
		
		return false;
	}
}
