/*
 * Supplies the lock, permission and license checks for editing the attributes of one frame data
 * object, and reports finished edits to that object's data manager. setFrameData must run first,
 * because it binds the object and derives from it the data manager and parent operand tree that
 * the check methods read. The request methods only register name problems, locks and permissions
 * on a controller passed in by the caller, to be evaluated later.
 * checkGeneralModificationPermissions(IAttributeType) instead builds its own controller and
 * evaluates it at once. Objects the data manager reports as locally added skip the modify
 * permission and modify lock registration.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.RenameDataValidator;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class FrameDataAttributeModificationManager implements  IAttributeModificationManager {
	
	/**
	 * Null until setFrameData is called; the check methods and modifyAttribute dereference it, so
	 * calling them earlier throws a NullPointerException.
	 */
	private IFrameDataRW frameData;
	/**
	 * Data manager looked up by frameData's type ID in setFrameData; it answers isLocallyAdded,
	 * getParent and dataModified for the bound object.
	 */
	private IFrameDataManager frameDataManager;
	private final IAttributeTypesProvider attributeTypesProvider;
	private final IFrameProjectAgent projectAgent;
	/**
	 * Parent operand tree of frameData, passed along with each attribute modification permission
	 * that is registered.
	 */
	private IParentOperandTree operandTree;
	
	
	public FrameDataAttributeModificationManager(IAttributeTypesProvider attributeTypesProvider, IFrameProjectAgent projectAgent) {
		this.attributeTypesProvider = attributeTypesProvider;
		this.projectAgent = projectAgent;
	}
	
	/**
	 * Must be called before any check; it replaces all three object-dependent fields together, so
	 * a second call rebinds the manager to another object.
	 */
	public void setFrameData(IFrameDataRW frameData) {
		this.frameData = frameData;
		this.frameDataManager = projectAgent.getDataManager(frameData.getTypeID());
		this.operandTree = DataManager.getParentOperandTree(frameData, this.projectAgent);
	}
	
	public IFrameDataRW getFrameData() {
		return frameData;
	}
	

	/**
	 * Registers on the controller everything needed to set newAttribute and checks nothing itself.
	 * A rename adds a unique name lock on the parent, data not added locally gets a permission and
	 * a modify lock, and license types are added last.
	 */
	public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController) {
		
		// handling for name changes:
		if (newAttribute.getAttributeTypeID().equals(attributeTypesProvider.getNameAttributeTypeID())){
			
			// A non-null message from the validator means the new name is rejected; it is recorded
			// as a problem on the controller and the lock registration below still runs.
			RenameDataValidator renameDataValidator = new RenameDataValidator(frameData, projectAgent);
			// The name attribute's value is cast to String, so it must hold a String or null.
			String newName = (String)newAttribute.getAttributeValue();
			String msg = renameDataValidator.isValid(newName);
			if(msg != null){
				transactionController.addLockModificationProblem(new ModificationProblem(msg, Messages.getString("FrameDataAttributeModificationManager.can_not_rename"))); //$NON-NLS-1$
			}
			
			IAttributeOwner parent = frameDataManager.getParent(frameData);
			// The lock type is derived from the object and the new name, and the lock is placed on
			// the parent, which must implement ILockable or the casts below throw
			// ClassCastException.
			String lockTypeIDUniqueNameLock = DataManager.getLockTypeForUniqueNameLock(frameData, newName);
			
			
			// Each lock is added both as a lock to test and as a lock to acquire.
			transactionController.addLockToTest((ILockable)parent, lockTypeIDUniqueNameLock);
			transactionController.addLock((ILockable)parent, lockTypeIDUniqueNameLock);
		}
		
		// if data was not created by the current client only: test for modify locks.
		if(!frameDataManager.isLocallyAdded(frameData.getUID())) {
			
			// determine attribute type: 
			IAttributeType attributeType = frameData.getAttributeType(newAttribute.getAttributeTypeID());
			
			
			// The permission is checked for the attribute type as declared on frameData, together
			// with the parent operand tree.
			transactionController.addAttributeModificationPermission(attributeType, this.operandTree);
			
			transactionController.addLockToTest(frameData, "modify"); //$NON-NLS-1$
			transactionController.addLock(frameData, "modify"); //$NON-NLS-1$
			
		}
		
		// getNeededClientLicenseTypes returns an empty list, so no license type is added here.
		for (IClientFunctionLicenseType clientLicenseType : getNeededClientLicenseTypes()) {
			transactionController.addClientLicenseType(clientLicenseType);
		}
		
		
	}
	
	
	/**
	 * This manager does not support category changes; every call throws
	 * UnsupportedOperationException.
	 */
	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}
	
	
	/**
	 * Asks the lock manager directly whether another client holds a modify lock on frameData.
	 * Returns null when the object is locally added or no conflicting lock exists; otherwise it
	 * returns a problem carrying either the conflicting lock or the server exception.
	 */
	@Deprecated
	public IModificationProblem checkLocks() {
		
		ModificationProblem modProblem = null;
		
		// test if data was created by the current client
		if(!frameDataManager.isLocallyAdded(frameData.getUID())) {
			
			// Any of the four server or login exceptions ends the query; each one is kept here and
			// turned into the same problem message below.
			Exception serverException = null;
			try {
				
				EOLock conflictingLock = projectAgent.getFrameLockManager().anotherClientHasLock(frameData, "modify"); //$NON-NLS-1$
				if(conflictingLock!=null){
					modProblem = new ModificationProblem(conflictingLock, Messages.getString("FrameDataAttributeModificationManager.data_connot_be_modified")); //$NON-NLS-1$
				}
			} catch (ServerNotAvailableException snae) {
				serverException = snae;
			} catch (LoginCanceledException lce) {
				serverException = lce;
			} catch (EXServerException ses) {
				serverException = ses;
			} catch (UnknownServerException use) {
				serverException = use;
			}
			
			if (serverException != null) {
				modProblem = new ModificationProblem(serverException, Messages.getString("FrameDataAttributeModificationManager.data_connot_be_modified")); //$NON-NLS-1$
			}
		}
		
		return modProblem;
	}
	
	
	/**
	 * Registers only the modify permission for attributeType and a modify lock to test, without a
	 * lock to acquire, and does so only for data not added locally.
	 */
	public void checkGeneralModificationPermissions(IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController) {
		if(!frameDataManager.isLocallyAdded(frameData.getUID())) {
			
			// Unlike requestAttributeModificationPermission, this call passes false as a third
			// argument.
			transactionController.addAttributeModificationPermission(attributeType, this.operandTree, false);
			transactionController.addLockToTest(frameData, "modify"); //$NON-NLS-1$
			
		}
		
		
	}
	
	
	/**
	 * Evaluates the general modification rights for attributeType immediately and returns the
	 * problems found, which is an empty collection if there are none.
	 */
	public Collection<IModificationProblem> checkGeneralModificationPermissions(IAttributeType attributeType) {
		final Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();
		
		// Each needed license that the server license manager does not allow becomes a problem
		// naming the attribute type's display name.
		for (IClientFunctionLicenseType clientLicenseType : getNeededClientLicenseTypes()) {
			if(!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(clientLicenseType)) {
				modProblems.add(new ModificationProblem(clientLicenseType, Messages.getString("FrameDataAttributeModificationManager.cannot_mod_prop1") + attributeType.getDisplayName() + Messages.getString("FrameDataAttributeModificationManager.cannot_mod_prop2"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		
		// A fresh controller keeps this check apart from any transaction the caller may be
		// building.
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
		
		
		checkGeneralModificationPermissions(attributeType, transactionController);
		
		// Both flags are passed as true; the controller's problems are appended after any license
		// problems.
		modProblems.addAll(transactionController.checkConditions(true, true));
		
		
		return modProblems;
	}
	
	
	/**
	 * Validation and locking happen in the request methods; here the object is only reported as
	 * modified to its data manager, and neither argument is read.
	 */
	public void modifyAttribute(IAttribute newAttribute, Object oldAttributeValue) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
		frameDataManager.dataModified(frameData);
	}
	
	
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
	}
	
	
	protected final Collection<IClientFunctionLicenseType> getNeededClientLicenseTypes() {
		return Collections.emptyList();
	}
		
	/**
	 * Throws UnsupportedOperationException on every call, like
	 * requestObjectTypeCategoryModificationPermission.
	 */
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		throw new UnsupportedOperationException();
	}
}
