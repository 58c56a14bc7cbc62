/*
 * Holds the attribute values of one project data object, keyed by attribute type ID, and checks
 * them against the types that an IAttributeTypesProvider supplies for its data type. Reads go
 * through getAttribute, which requires a known type and falls back to a new attribute holding the
 * type's default value when none is stored. Writes go through setAttribute, which checks type and
 * value, updates the map and the data type's in-use notifications, then passes the change to the
 * IAttributeModificationManager. If that manager refuses for lack of permission or lock, the map
 * and notifications are rolled back. Equality uses UID, type ID and project UID together.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.To;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAttributeOwner implements IAttributeOwnerRW  {
	private static final ILogger logger = Logger.getLogger(AbstractFrameData.class);
	
	private String uID;
	private String projectUID;
	private final String cockpitDataType;
	/**
	 * Holds only values that were set or loaded; a known type without an entry reads as its
	 * default value.
	 */
	private final Map<IAttributeTypeID, IAttribute> attributes;
	private final IAttributeTypesProvider attributeTypeProvider;
	private IAttributeModificationManager modificationManager;
	/**
	 * Both counters are final: the first constructor sets them to 0, the second takes them from
	 * the caller, and nothing here changes them.
	 */
	private final int modCount;
	private final int commitCount;
	
	/**
	 * Derived from uID alone and kept in step by setUIDAndUpdateHashcode.
	 */
	private int cachedHashcode;

	/**
	 * Takes attributes that are already typed and stores them without type or value checks; a
	 * later attribute with the same type ID replaces an earlier one. The asserts, active only with
	 * assertions enabled, require a manager and a data type ID of at most 128 characters.
	 */
	public AbstractAttributeOwner(String uID, String projectUID, String cockpitDataType, Collection<IAttribute> attributes, IAttributeTypesProvider attributeTypeProvider, IAttributeModificationManager modificationManager) {
		assert modificationManager != null;
		assert cockpitDataType.length() < 129;		
		setUIDAndUpdateHashcode(uID);
		this.projectUID = projectUID;
		this.cockpitDataType = cockpitDataType;
		this.modificationManager = modificationManager;
		this.attributeTypeProvider = attributeTypeProvider;		
		this.modCount = 0;
		commitCount=0;
		this.attributes = new HashMap<IAttributeTypeID, IAttribute>();
		
		for (IAttribute attribute : attributes) {
			simplySetAttribute(attribute);
		}
	}
	
	/**
	 * Rebuilds the owner from transferred EOAttributes, finding the provider through the project
	 * agent by data type ID; entries that getAttribute(EOAttribute) cannot convert are skipped.
	 */
	public AbstractAttributeOwner(String uID, String projectUID, int modCount, int commitCount, String cockpitDataTypeID, Collection<EOAttribute> attributes, IAttributeModificationManager attributeModificationManager, IFrameProjectAgent projectAgent) {
		
		setUIDAndUpdateHashcode(uID);
		this.projectUID = projectUID;
		this.cockpitDataType = cockpitDataTypeID;
		this.attributeTypeProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(cockpitDataTypeID);
		this.modificationManager = attributeModificationManager;
		this.modCount = modCount;
		this.commitCount = commitCount;
		
		// Twice the entry count keeps the map below the default 0.75 load factor while loading: 10
		// attributes give capacity 20 and threshold 15, so no rehash.
		this.attributes = new HashMap<IAttributeTypeID, IAttribute>(attributes.size() *2);
		for (EOAttribute eoAttribute : attributes) {
			IAttribute attribute = getAttribute(eoAttribute);
			if(attribute != null) {
				simplySetAttribute(attribute);
			}
		}
	}

	/**
	 * Goes through the helper so the cached hash code follows the new UID; changing it while the
	 * object sits in a hash-based collection leaves it in the wrong bucket.
	 */
	protected void setUID(String uID) {
		setUIDAndUpdateHashcode(uID);
	}
	
	private void setUIDAndUpdateHashcode(String uID) {		
		this.uID = uID;
		this.cachedHashcode = uID.hashCode();	
	}
	
	
	protected void setProjectUID(String projectUID) {
		this.projectUID = projectUID;
	}
	
	
	/**
	 * Returns null when the provider has no type for the ID or the value cannot be converted to
	 * the type's data type; the conversion failure is logged.
	 */
	private IAttribute getAttribute(EOAttribute eoAttribute) {
		IAttribute attribute = null;
		IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eoAttribute.getAttributeTypeUID());
		IAttributeType type = attributeTypeProvider.getAttributeType(attributeTypeID);
		if(type != null) {
			try {
				IAttributeTypeDataType dataType = type.getDataType();
				Object value = dataType.getEOAsValue(eoAttribute.getValueAsEO());
				attribute = new Attribute(attributeTypeID, value);
			} catch (ExInvalidDataType e) {
				logger.error("could not convert eoAttribute", e);
			}
		}
		return attribute;
	}

	/**
	 * Bypasses all validation, in-use notification and the modification manager.
	 */
	protected void simplySetAttribute(final IAttribute attribute) {
		attributes.put(attribute.getAttributeTypeID(), attribute);
	}
	
	
	/**
	 * Never returns null for a known type; the default-valued attribute is created on each call
	 * and not stored. An unknown type makes getAttributeType throw ExInvalidAttributeType.
	 */
	protected IAttribute simplyGetAttribute(IAttributeTypeID attributeTypeID) {
		IAttribute attribute = attributes.get(attributeTypeID);
		
		if(attribute == null) {
			IAttributeType attributeType = getAttributeType(attributeTypeID);
			attribute = new Attribute(attributeTypeID, attributeType.getDataType().getDefaultValue());
		}
		
		return attribute;
	}
	
	
	
	public void setAttribute(IAttribute attribute) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {

		// check if the attribute type really exists.
		IAttributeType attributeType = attributeTypeProvider.getAttributeType(attribute.getAttributeTypeID());
		
		if (attributeType == null) {
			throw ExInvalidAttributeType.getExceptionForInvalidID(attribute.getAttributeTypeID().getUID(), "attribute type not available for " + cockpitDataType);
		}
		
		// The value must suit both the data type and the type's value range, otherwise
		// ExInvalidDataType carries the value's text and the data type's display name.
		if(! attributeType.getDataType().supportsValue(attribute.getAttributeValue(), attributeType.getValueRange()) ) {
			final Object value = attribute.getAttributeValue();			
			throw new ExInvalidDataType(To.string(value), attributeType.getDataType().getDisplayName());
		}
		
		IAttributeType type = this.getAttributeType(attribute.getAttributeTypeID());
		// When nothing is stored yet, the "old" attribute is the type's default-valued one.
		IAttribute oldAttribute = this.simplyGetAttribute(attribute.getAttributeTypeID());
		type.getDataType().notifyAboutValueNotBeeingInUseAnymore(oldAttribute.getAttributeValue());
		type.getDataType().notifyAboutValueBeeingInUse(attribute.getAttributeValue());
		
		// The new value is stored before the manager is called, so each failure path below must
		// undo it.
		simplySetAttribute(attribute);
		
		try {

			modificationManager.modifyAttribute(attribute, oldAttribute.getAttributeValue());
		} catch (EXNoPermission e) {
			type.getDataType().notifyAboutValueNotBeeingInUseAnymore(attribute.getAttributeValue());
			type.getDataType().notifyAboutValueBeeingInUse(oldAttribute.getAttributeValue());
			resetOldAttribute(attribute.getAttributeTypeID(), oldAttribute);
			throw e;
		} catch (EXNoLock e) {
			type.getDataType().notifyAboutValueNotBeeingInUseAnymore(attribute.getAttributeValue());
			type.getDataType().notifyAboutValueBeeingInUse(oldAttribute.getAttributeValue());
			resetOldAttribute(attribute.getAttributeTypeID(), oldAttribute);
			throw e;
		}
		
	}

	/**
	 * Replaces the manager used by later setAttribute calls and by the permission and lock checks
	 * below.
	 */
	public void setAttributeModificationManager(IAttributeModificationManager modificationManager) {
		this.modificationManager = modificationManager;
	}
	
	/**
	 * Since setAttribute takes oldAttribute from simplyGetAttribute, a type that had no stored
	 * entry ends up with its default-valued attribute stored.
	 */
	private void resetOldAttribute(IAttributeTypeID attributeTypeID, IAttribute oldAttribute) {
		if(oldAttribute == null) {
			this.attributes.remove(attributeTypeID);
		} else {
			simplySetAttribute(oldAttribute);
		}
	}

	/**
	 * Checking the type first makes an unknown ID throw rather than reach simplyGetAttribute.
	 */
	public IAttribute getAttribute(IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {

		// throws if the attribute type is not known for this cockpit data type
		final IAttributeType attributeType = getAttributeType(attributeTypeID);
		
		IAttribute attribute = simplyGetAttribute(attributeType.getAttributeTypeID());
		return attribute;
	}
	
	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {

		IAttributeType type = attributeTypeProvider.getAttributeType(attributeTypeID);

		if (type == null) {
			throw ExInvalidAttributeType.getExceptionForNoneExistingAttributeType(attributeTypeID.getUID());
		}

		return type;
	}
	
	/**
	 * Throws when the provider finds no match, where the provider itself returns null.
	 */
	public IAttributeType getAttributeTypeByHumanreadableID(String humanreadableID) {
		
		IAttributeType type = attributeTypeProvider.getAttributeTypeByHumanreadableID(humanreadableID);

		if (type == null) {
			throw ExInvalidAttributeType.getExceptionForNoneExistingAttributeType("unknown", humanreadableID);
		}

		return type;
	}
	
	
	public String getProjectUID() {
		return projectUID;
	}
	
	public String getTypeID() {
		return cockpitDataType;
	}
	
	public String getUID() {
		return uID;
	}
	
	
	public int getModificationCount() {
		return modCount;
	}
	public int getCommitCount() {
		return commitCount;
	}
	
	
	/**
	 * Yields one attribute per type in the provider's order, defaults included; stored entries
	 * whose type the provider no longer knows are left out.
	 */
	public Collection<IAttribute> getAllAttributes() {
		Collection<IAttribute> attrs = new ArrayList<IAttribute>();
		
		Collection<IAttributeType> types = attributeTypeProvider.getAttributeTypes();
		for (IAttributeType type : types) {			
			try {
				attrs.add(getAttribute(type.getAttributeTypeID()));
			} catch (ExInvalidAttributeType e) {
				logger.error("could not get attribute", e);//should not happen				
			}
		}
		
		return attrs;
	}
	
	/**
	 * These permission and lock methods hand straight to the current modification manager.
	 */
	public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController) {
		modificationManager.requestAttributeModificationPermission(newAttribute, transactionController);
	}
	
	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController) {
		modificationManager.requestObjectTypeCategoryModificationPermission(transactionController);
	}
	
	public Collection<IModificationProblem> checkGeneralAttributeModificationPermission(IAttributeType attributeType) {
		return modificationManager.checkGeneralModificationPermissions(attributeType);
	}
	
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		return modificationManager.checkObjectTypeCategoryModificationPermission();
	}
	
	public IModificationProblem checkLocks() {
		return modificationManager.checkLocks();
	}
	
	/**
	 * Returns the live map, so changes through it skip validation and notifications.
	 */
	protected Map<IAttributeTypeID, IAttribute> getAttributes() {		
		return attributes;
	}
	
	protected IAttributeTypesProvider getAttributeTypeProvider() {		
		return attributeTypeProvider;
	}
	
	protected IAttributeModificationManager getAttributeModificationManager() {
		return modificationManager;
	}
	
	
	/**
	 * Any ICockpitProjectData with equal UID, type ID and project UID counts as equal, even one of
	 * another class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof ICockpitProjectData) {
			ICockpitProjectData projectData = (ICockpitProjectData) obj;

			if (
				projectData.getUID().equals(this.getUID())
				&& projectData.getTypeID().equals(this.getTypeID())
				&& projectData.getProjectUID().equals(this.getProjectUID())
			) {
				return true;				
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Consistent with equals because equal objects share the UID the hash is derived from.
	 */
	@Override
	public int hashCode() {		
		return cachedHashcode;
	}
	
}
