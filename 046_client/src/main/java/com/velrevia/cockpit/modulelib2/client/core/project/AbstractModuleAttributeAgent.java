/*
 * Presents one module data item, reached through an IModuleData_CustomPropertiesExtension, as an
 * attribute owner for the frame. Most IModuleData methods forward to getModuleData() of that
 * extension, while user-defined attributes are resolved through the types manager. Reads list one
 * attribute per type that the manager reports for the item's type ID, and fall back to a new
 * Attribute holding the data type's default when nothing is stored. Writes are preceded by a
 * permission check and an edit lock request; modifyAttributeStep1 then validates and stores the
 * value before the subclass's modifyAttribute hook completes the change. Subclasses supply the
 * lock manager, the permission manager and the parent item.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.IncompatibleDataTypeException;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.CustomModuleAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.resources.IIconResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Equality and hash code come from the wrapped item, so an agent can stand in for that item in
 * sets and maps.
 */
public abstract class AbstractModuleAttributeAgent implements IAttributeOwner,
		IAttributeModificationManager, IModuleData {

	private final static ILogger logger = Logger.getLogger(AbstractModuleAttributeAgent.class);

	/**
	 * Localized text attached to the lock problem that requestAttributeModificationPermission
	 * reports when the edit lock is refused.
	 */
	private final static String NO_LOCK = Messages.getString("AbstractModuleAttributeAgent.ErrMsgLock");		 //$NON-NLS-1$
	private final static String NO_PERMISSION = Messages.getString("AbstractModuleAttributeAgent.ErrMsgPermission");		 //$NON-NLS-1$

	/**
	 * Custom attributes are read and written on this extension itself, while the forwarding
	 * methods and the permission checks act on the item returned by its getModuleData().
	 */
	private final IModuleData_CustomPropertiesExtension moduleData;
	/**
	 * Supplies the user-defined attribute types registered for the item's type ID and resolves
	 * single types by their ID.
	 */
	private final IModuleUserDefinedAttributeTypesManager typesManager;

	/**
	 * These null checks only take effect when assertions are enabled.
	 */
	public AbstractModuleAttributeAgent(IModuleData_CustomPropertiesExtension moduleData, IModuleUserDefinedAttributeTypesManager typesManager) {
		assert moduleData != null : "moduleData must not be null"; //$NON-NLS-1$
		assert typesManager != null : "typesManager must not be null"; //$NON-NLS-1$
		this.moduleData = moduleData;
		this.typesManager = typesManager;
	}

	@Override
	public int getModificationCount() {
		// This reads through the field directly and the setter goes through getModuleData(), but
		// both reach moduleData.getModuleData(), so they act on the same item.
		return this.moduleData.getModuleData().getModificationCount();
	}
	
	@Override
	public void setModificationCount(int modificationCount) {
		getModuleData().setModificationCount(modificationCount);
	}

	@Override
	public int getCommitCount() {
		return getModuleData().getCommitCount();
	}
	
	@Override
	public void setCommitCount(int commitCount) {
		getModuleData().setCommitCount(commitCount);
	}

	@Override
	public ObjectTypeCategoryID getCategoryID() {
		return getModuleData().getCategoryID();
	}

	@Override
	public void setCategoryID(ObjectTypeCategoryID categoryID) {
		getModuleData().setCategoryID(categoryID);
	}

	@Override
	public Collection<IAttribute> getAllAttributes() {
		// The types are looked up by this item's type ID, so only attributes of types registered
		// for that type ID are returned.
		Collection<? extends IAttributeType> types = typesManager.getAttributeTypesForModuleData(this.moduleData.getTypeID());
		// The list is sized to the number of types, but it may end up shorter because types whose
		// lookup fails are skipped.
		Collection<IAttribute> attributes= new ArrayList<IAttribute>(types.size());
		Iterator<? extends IAttributeType> iter = types.iterator();
		while (iter.hasNext()) {
			IAttributeType type = iter.next();
			try {
				attributes.add(getAttribute(type.getAttributeTypeID()));
			} catch (ExInvalidAttributeType e) {
				// The failure is logged rather than thrown, so a single bad type does not stop the
				// listing of the others.
				logger.error("Could not get attribute ", e); //$NON-NLS-1$
			}
		}
		return attributes;
	}

	/**
	 * Returns the first type in iteration order whose human-readable ID equals the argument, or
	 * null if none matches; only types listed by getAllAttributes are searched.
	 */
	public IAttributeType getAttributeTypeByHumanreadableID(String humanreadableID) {
		Iterator<IAttribute> iter = getAllAttributes().iterator();
		while (iter.hasNext()) {
			IAttribute attribute = iter.next();
			// The type is resolved again from each attribute's type ID instead of reusing the type
			// list from getAllAttributes.
			IAttributeType attributeType= getAttributeType(attribute.getAttributeTypeID());
			if(attributeType.getHumanReadableID().equals(humanreadableID)) return attributeType;
		}
		return null;
	}

	/**
	 * The default-valued Attribute created when nothing is stored is not written back, so repeated
	 * reads of an unset attribute return fresh objects.
	 */
	private IAttribute doGetAttribute(IAttributeType attributeType) {
		Object attribute = this.moduleData.getCustomAttribute(attributeType);
		if (attribute == null) {
			attribute= new Attribute(attributeType.getAttributeTypeID(), attributeType.getDataType().getDefaultValue());
		}
		// Whatever the extension stores for the type is cast to IAttribute here.
		return (IAttribute) attribute;
	}

	/**
	 * The type must be known to the types manager; otherwise the exception carries the UID of the
	 * requested type ID.
	 */
	public IAttribute getAttribute(IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
		IAttributeType type= getAttributeType(attributeTypeID);
		if (type==null) {
			throw ExInvalidAttributeType.getExceptionForNoneExistingAttributeType(attributeTypeID.getUID());
		}
		return doGetAttribute(type);
	}

	@Override
	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
		return this.typesManager.getUserDefinedAttributeType(attributeTypeID);
	}

	@Override
	public String getProjectUID() {
		return this.moduleData.getProjectUID();
	}

	@Override
	public String getTypeID() {
		return this.moduleData.getTypeID();
	}

	@Override
	public String getUID() {
		return this.moduleData.getUID();
	}

	/**
	 * Problems are added to the transaction controller instead of being thrown. If editing is
	 * permitted, an edit lock is requested and a refused lock is reported; otherwise a permission
	 * problem is added and no lock is requested.
	 */
	public void requestAttributeModificationPermission(final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {
		if (this.getPermissionMgr().mayEditAttribute(this.moduleData.getModuleData(), getParent(), this.typesManager.getUserDefinedAttributeType(newAttribute.getAttributeTypeID()))) {
			// The false flag is passed unchanged to the lock manager's acquireEditLock.
			final LockAccess la = this.getLockMgr().acquireEditLock(this.moduleData.getModuleData(), false);
			if (!la.hasLock()) {
				// Only the first conflicting lock is reported. The code expects a refused lock to
				// come with at least one conflict.
				final EOLock firstConflictingsLock = la.getConflictingLocks().iterator().next();
				transactionController.addLockModificationProblem(new ModificationProblem(firstConflictingsLock, NO_LOCK));
			}
		}
		else {
			// Permission problems are also reported through addLockModificationProblem, built from
			// the attribute type, the parent operand tree and the project UID.
			transactionController.addLockModificationProblem(
					new ModificationProblem(this.typesManager.getUserDefinedAttributeType(newAttribute.getAttributeTypeID()), this.getPermissionMgr().getParentOperandTree(this.getItem(), this.getParent()), this.moduleData.getProjectUID()));
		}
	}
	
	/**
	 * Category changes are not supported by this agent; both this request and the matching check
	 * throw UnsupportedOperationException.
	 */
	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}
	
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns null, meaning no lock problem is reported.
	 */
	public IModificationProblem checkLocks() {
		return null;
	}

	/**
	 * Returns an empty list when editing is allowed and a list with one problem otherwise. Unlike
	 * the request method, it neither acquires nor checks a lock.
	 */
	public Collection<IModificationProblem> checkGeneralModificationPermissions(IAttributeType attributeType) {
		Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();
		if (!this.getPermissionMgr().mayEditAttribute(this.moduleData.getModuleData(), getParent(), attributeType)) {
			modProblems.add(new ModificationProblem(attributeType,
													this.getPermissionMgr().getParentOperandTree(this.getItem(), this.getParent()),
													this.moduleData.getProjectUID()));
		}
		return modProblems;
	}

	/**
	 * @deprecated use {@link #modifyAttributeAndNotifyDataType(IAttribute, Object)}, which also notifies the
	 *             data type about the old value no longer being in use and the new value being in use.
	 */
	@Deprecated
	public void modifyAttribute(IAttribute newAttribute, Object oldAttributeValue) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {

		// Step 1 validates and stores the value. The subclass hook in step 2 runs only if step 1
		// did not throw.
		IAttributeType type = modifyAttributeStep1(newAttribute);

		modifyAttributeStep2(newAttribute, type);

	}
	
	/**
	 * Modifies an attribute owned by this agent and notifies the attribute's data type that the old value
	 * (if any) is no longer in use and that the new value is in use.
	 */
	public void modifyAttributeAndNotifyDataType(IAttribute newAttribute, Object oldAttributeValue) {
		
		// Validation comes first, so a rejected value throws before the data type receives any
		// notification.
		IAttributeType type = modifyAttributeStep1(newAttribute);
		
		// A null old value means there was no previous value to release.
		if (oldAttributeValue != null) {
			type.getDataType().notifyAboutValueNotBeeingInUseAnymore(oldAttributeValue);
		}
		// The new value is announced after it is stored and before the subclass hook runs.
		type.getDataType().notifyAboutValueBeeingInUse(newAttribute.getAttributeValue());
		
		modifyAttributeStep2(newAttribute, type);
	}
	
	/**
	 * Fails with ExInvalidAttributeType when the type ID is unknown and with ExInvalidDataType
	 * when the data type rejects the value within the type's value range. Only a value that passes
	 * both checks is stored, and the resolved type is returned for step 2.
	 */
	private IAttributeType modifyAttributeStep1(IAttribute newAttribute) {
		IAttributeType type= this.typesManager.getUserDefinedAttributeType(newAttribute.getAttributeTypeID());
		if (type==null) {
			throw ExInvalidAttributeType.getExceptionForNoneExistingAttributeType(newAttribute.getAttributeTypeID().getUID());
		}

		if(!type.getDataType().supportsValue(newAttribute.getAttributeValue(), type.getValueRange())) {
			// The message names the runtime class of the rejected value and the display name of
			// the expected data type.
			throw new ExInvalidDataType(newAttribute.getAttributeValue().getClass().toString(), type.getDataType().getDisplayName());
		}
		doSetAttribute(newAttribute, type);
		return type;
	}

	/**
	 * Passes the extension and the resolved type to the subclass, which finishes the modification
	 * after the value has already been stored.
	 */
	private void modifyAttributeStep2(IAttribute newAttribute, IAttributeType type) {
		modifyAttribute(newAttribute, this.moduleData, type);
	}

	/**
	 * An attribute with a null value is not stored as given: a new Attribute holding the data
	 * type's default is stored in its place.
	 */
	private void doSetAttribute(IAttribute attribute, IAttributeType type) {
		Object o = attribute;
		if (attribute.getAttributeValue() == null) {
			o= new Attribute(type.getAttributeTypeID(), type.getDataType().getDefaultValue());
		}
		// The attribute is wrapped in a CustomModuleAttribute and stored on the extension, keyed
		// by its type, where doGetAttribute later finds it.
		this.moduleData.setCustomAttribute(type, new CustomModuleAttribute((IAttribute) o));
	}

	/**
	 * Subclass hooks: the lock and permission managers used by the permission methods, the step-2
	 * write hook, and the parent item passed to permission checks.
	 */
	protected abstract AbstractLockManager getLockMgr();
	protected abstract AbstractPermissionMgr getPermissionMgr();
	protected abstract void modifyAttribute(IAttribute newAttribute, IModuleData_CustomPropertiesExtension moduleData, IAttributeType type);
	protected abstract IModuleData getParent();

	/**
	 * This is the item that equals, hashCode and the permission operand tree are based on.
	 */
	protected IModuleData getItem() {
		return this.moduleData.getModuleData();
	}

	@Override
	public IModuleData copy(boolean includeUid) {
		return this.moduleData.getModuleData().copy(includeUid);
	}

	@Override
	public IModuleData copy(String projectUID) {
		return this.moduleData.getModuleData().copy(projectUID);
	}

	@Override
	public void copyDataFrom(AbstractModuleData moduleData, boolean includeUid) throws IncompatibleDataTypeException {
		this.moduleData.getModuleData().copyDataFrom(moduleData, includeUid);
	}
	
	@Override
	public boolean mergingHasEffect(IModuleData moduleDataToMerge) {
		return this.moduleData.getModuleData().mergingHasEffect(moduleDataToMerge);
	}
	
	@Override
	public IModuleData merge(IModuleData md) {
		return this.moduleData.getModuleData().merge(md);
	}

	@Override
	public EOModuleData createEncodableObject() {
		return this.moduleData.getModuleData().createEncodableObject();
	}

	@Override
	public Map getAttributes() {
		return this.moduleData.getModuleData().getAttributes();
	}

	@Override
	public ModuleDataAttributeTimestamp getModificationTime() {
		return this.moduleData.getModuleData().getModificationTime();
	}

	@Override
	public ModuleDataAttributeTimestamp getCreationTime() {
		return this.moduleData.getModuleData().getCreationTime();
	}

	@Override
	public ModuleDataAttributeUser getModifier() {
		return this.moduleData.getModuleData().getModifier();
	}

	@Override
	public ModuleDataAttributeUser getCreator() {
		return this.moduleData.getModuleData().getCreator();
	}

	@Override
	public IModuleDataAttribute getAttribute(String role) {
		return this.moduleData.getModuleData().getAttribute(role);
	}
	
	@Override
	public void setProjectUID(String projectUID) {
		this.moduleData.getModuleData().setProjectUID(projectUID);
	}

	@Override
	public String getDisplayRepresentation() {
		return this.moduleData.getModuleData().getDisplayRepresentation();
	}
	
	@Override
	public String getDisplayRepresentation(Locale locale) {
		return this.moduleData.getModuleData().getDisplayRepresentation(locale);
	}
	
	@Override
	public void setDisplayRepresentation(String displayRepresentation) {
		this.moduleData.getModuleData().setDisplayRepresentation(displayRepresentation);
	}

	@Override
	public boolean isHistoricItem() {
		return this.moduleData.getModuleData().isHistoricItem();
	}

	@Override
	public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame() {
		return this.moduleData.getModuleData().getModuleDataTypeDescriptionForFrame();
	}

	@Override
	public boolean isIsomorphic(IModuleData item) {
		return this.moduleData.getModuleData().isIsomorphic(item);
	}

	@Override
	public Collection<? extends IAttribute> getCustomAttributes() {
		return this.moduleData.getModuleData().getCustomAttributes();
	}

	@Override
	public IAttribute getCustomAttribute(IAttributeType type) {
		return this.moduleData.getModuleData().getCustomAttribute(type);
	}

	@Override
	public void setCustomAttribute(IAttributeType type, CustomModuleAttribute attribute) {
		this.moduleData.getModuleData().setCustomAttribute(type, attribute);
	}

	@Override
	public IModuleData getModuleData() {
		return this.moduleData.getModuleData();
	}

	@Override
	public boolean equals(Object obj) {
		// Another agent is compared by its item, and a plain IModuleData is compared directly with
		// this agent's item.
		if (obj instanceof AbstractModuleAttributeAgent) {
			AbstractModuleAttributeAgent attrAgent = (AbstractModuleAttributeAgent) obj;
			return getItem().equals(attrAgent.getItem());
		} else if (obj instanceof IModuleData) {
			IModuleData moduleData= (IModuleData) obj;
			return getItem().equals(moduleData);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses the item's hash, matching the item-based equality above.
		return getItem().hashCode();
	}

	@Override
	public void setUid(String newUID) {
		this.moduleData.getModuleData().setUid(newUID);
	}

	@Override
	public String getStatus() {
		return this.moduleData.getModuleData().getStatus();
	}

	@Override
	public IIconResource getStatusDependentIcon() {
		return this.moduleData.getModuleData().getStatusDependentIcon();
	}

	@Override
	public IIconResource getAttributeIcon(String attributeID) {
		return this.moduleData.getModuleData().getAttributeIcon(attributeID);
	}

	@Override
	public IModuleDataTypeDescription getTypeDescription() {
		return this.moduleData.getModuleData().getTypeDescription();
	}

	/**
	 * Changing the category ID does nothing here.
	 */
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
		// intentionally empty
	}
}
