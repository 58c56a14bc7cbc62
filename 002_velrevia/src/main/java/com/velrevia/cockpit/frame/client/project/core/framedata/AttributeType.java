/*
 * Describes one attribute type: its IDs, display name, sort criterium, data type, value range, the
 * cockpit data type it belongs to, and a set of visibility and access flags. Instances are built
 * from explicit values, copied from another IAttributeType, or made by createAttributeType, which
 * rebuilds a user-defined type from its encoded form through the project's user-defined attribute
 * types manager. createEOUserDefinedAttributeType encodes a type again. The human-readable ID's
 * prefix carries meaning: "custom." marks user-defined types, and a longer prefix marks types
 * migrated from fixed attributes. Equality and hash code depend only on the attribute type ID.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.sql.Timestamp;
import java.util.Collection;

public class AttributeType implements IAttributeType {
	
	private static final ILogger	logger						= Logger.getLogger(AttributeType.class);

	/**
	 * Prefix of user-defined human-readable IDs; isUserDefined and the ID length limit both depend
	 * on it.
	 */
	public final static String		ID_PREFIX					= "custom.";
	/**
	 * Begins with ID_PREFIX, so a migrated type also counts as user-defined, and
	 * getHumanReadableIDWithoutPrefix has to test this longer prefix first.
	 */
	private final static String		ID_PREFIX_FIXED				= AttributeType.ID_PREFIX
		+ "migrated_from_fixed_attribute.";

	
	// ////////////////////////////////////////////////////////////////////////
	// static methods
	
	public static String createHumanReadableIDForCustomPropertyType(final String idWithoutPrefix) {

		// E.g. "color" becomes "custom.color"; no length check is made here.
		final String humanReadableID = AttributeType.ID_PREFIX + idWithoutPrefix;

		return humanReadableID;
	}
	
	public static int getMaximumLengthOfCustomPropertyIDWithoutPrefix() {
		// 255 minus the 7 characters of "custom." gives 248, so a full ID fits in 255 characters.
		return 255 - AttributeType.ID_PREFIX.length();
	}
	
	
	// ////////////////////////////////////////////////////////////////////////
	// members
	
	private final IAttributeTypeID	attributeTypeID;
	/**
	 * Not final: setHumanReadableID and convertToCustomProperty replace it, which changes what
	 * isUserDefined and isMigratedFromFixedAttribute return.
	 */
	private String					humanReadableID;
	private String					displayName;
	private IAttributeTypeSortCriterium sortCriterium;
	private final IAttributeTypeDataType dataType;
	private IValueRange valueRange;
	private String projectUID;
	/**
	 * Resolved description of the cockpit data type. It may start as null and is then looked up
	 * lazily by getCockpitDataType.
	 */
	private ICockpitDataType typeDescription;
	
	/**
	 * Final, unlike typeDescription, so setCockpitDataType changes the description without
	 * changing this ID.
	 */
	private final String cockpitDataTypeID;
	
	private final boolean displayToUser;
	private final boolean isEditableByUser;
	private final boolean isMetaAttribute;
	private final boolean accessIsRestricted;
	private final boolean accessIsRestrictedOnCreation;
	
	/**
	 * Every constructor sets it to the construction time, the copy constructor included, until
	 * setModTime replaces it.
	 */
	private Timestamp modTime;
	/**
	 * Starts at 0; no constructor copies it, so copies and types from createAttributeType begin at
	 * 0.
	 */
	private int modCount = 0;
	
	
	// ////////////////////////////////////////////////////////////////////////
	// construction
	
	
	public AttributeType (final String projectUID, final IAttributeTypeID uID, final String humanReadableID, final String displayName,
			final IAttributeTypeSortCriterium sortCriterium, final IAttributeTypeDataType dataType,
			final String cockpitDataTypeID, final IValueRange valueRange, final boolean isGloballyVisible,
			final boolean isEditableByUser, final boolean isMetaAttribute, final boolean accessIsRestricted,
			final boolean accessIsRestrictedOnCreation) {
		
		// These checks run only when assertions are enabled.
		assert cockpitDataTypeID != null;
		assert humanReadableID != null;
		
		
		this.attributeTypeID = uID;
		this.humanReadableID = humanReadableID;
		this.displayName = displayName;
		this.sortCriterium = sortCriterium;
		this.dataType = dataType;
		this.projectUID = projectUID;
		
		// If FrameDataTypes yields no description for this ID, getCockpitDataType retries later
		// among the data types with custom properties.
		this.typeDescription = FrameDataTypes.getDataType(cockpitDataTypeID);
		this.cockpitDataTypeID = cockpitDataTypeID;
		
		// The isGloballyVisible argument is stored as displayToUser.
		this.displayToUser = isGloballyVisible;
		this.isEditableByUser = isEditableByUser;
		this.isMetaAttribute = isMetaAttribute;
		this.valueRange = valueRange;
		this.accessIsRestricted = accessIsRestricted;
		this.accessIsRestrictedOnCreation = accessIsRestrictedOnCreation;
		
		this.modTime = new Timestamp(System.currentTimeMillis());
	}
	
	
	/**
	 * Takes the description object directly and derives the ID from it, so cockpitDataType must
	 * not be null here.
	 */
	public AttributeType (final String projectUID, final IAttributeTypeID uID, final String humanReadableID,
			final String displayName, final IAttributeTypeSortCriterium sortCriterium,
			final IAttributeTypeDataType dataType, final ICockpitDataType cockpitDataType, final IValueRange valueRange,
			final boolean isGloballyVisible, final boolean isEditableByUser, final boolean isMetaAttribute,
			final boolean accessIsRestricted, final boolean accessIsRestrictedOnCreation) {
		
		assert humanReadableID != null;
		
		this.attributeTypeID = uID;
		this.humanReadableID = humanReadableID;
		this.displayName = displayName;
		this.sortCriterium = sortCriterium;
		this.dataType = dataType;
		this.projectUID = projectUID;
		this.typeDescription = cockpitDataType;
		
		this.cockpitDataTypeID = cockpitDataType.getCockpitDataTypeID();
		this.displayToUser = isGloballyVisible;
		this.isEditableByUser = isEditableByUser;
		this.isMetaAttribute = isMetaAttribute;
		this.valueRange = valueRange;
		this.accessIsRestricted = accessIsRestricted;
		this.accessIsRestrictedOnCreation = accessIsRestrictedOnCreation;
		
		this.modTime = new Timestamp(System.currentTimeMillis());
	}
	
	
	
	/**
	 * Copies every descriptive field from any IAttributeType. The mod time is reset to now and the
	 * mod count to 0 instead of being taken from the source.
	 */
	public AttributeType (final IAttributeType attributeType) {
		this.attributeTypeID = attributeType.getAttributeTypeID();
		this.humanReadableID = attributeType.getHumanReadableID();
		this.displayName = attributeType.getDisplayName();
		this.sortCriterium = attributeType.getSortCriterium();
		this.dataType = attributeType.getDataType();
		this.typeDescription = attributeType.getCockpitDataType();
		this.cockpitDataTypeID = attributeType.getCockpitDataTypeID();
		this.valueRange = attributeType.getValueRange();
		this.projectUID = attributeType.getProjectUID();
		this.displayToUser = attributeType.displayToUser();
		this.isEditableByUser = attributeType.isEditableByUser();
		this.isMetaAttribute = attributeType.isMetaAttribute();
		this.accessIsRestricted = attributeType.restrictedAccess();
		this.accessIsRestrictedOnCreation = attributeType.restrictedAccessOnCreation();
		
		this.modTime = new Timestamp(System.currentTimeMillis());
	}
	
	
	
	public void setCockpitDataType (final ICockpitDataType cockpitDataType) {
		this.typeDescription = cockpitDataType;
	}
	
	
	public Timestamp getModTime () {
		return this.modTime;
	}
	
	
	public void setModTime (final Timestamp modTime) {
		this.modTime = modTime;
	}
	
	
	public void setModCount (final int modCount) {
		this.modCount = modCount;
	}
	
	
	public int getModCount () {
		return this.modCount;
	}
	
	
	
	public void setProjectUID (final String projectUID) {
		this.projectUID = projectUID;
	}
	
	
	/**
	 * Throws ExInvalidDataType when the project's manager has no data type for the EO's data type
	 * ID.
	 */
	public static AttributeType createAttributeType (final EOUserDefinedAttributeType eo, final IFrameProjectAgent projectAgent)
	throws ExInvalidDataType {
		
		final IAttributeTypeDataType dataType = projectAgent.getFrameUserDefinedAttributeTypesManager().getDataType(
				eo.getDataTypeID());
		
		if (dataType == null) {
			throw new ExInvalidDataType("any other", eo.getDataTypeID());
		}
		
		final IValueRangeDefiner valueRangeHelper = dataType.getValueRangeHelper();
		final EOEncodableObject eoValueRange = eo.getValueRangeAsEO();
		IValueRange valueRange = null;
		// The value range stays null when the data type has no helper or the EO carries no range.
		if (valueRangeHelper != null && eoValueRange != null) {
			valueRange = valueRangeHelper.getEOAsValueRange(eoValueRange);
		}
		
		final IAttributeTypeSortCriterium sortCriterium = new AttributeTypeSortCriterium(eo.getSortCriteriumCategory(),
				eo.getSortCriteriumString());
		
		// User-defined types are created visible, editable, non-meta, and with access restricted
		// both in general and on creation.
		final AttributeType type = new AttributeType(eo.getProjectUID(), AttributeTypeID.getAttributeTypeID(eo.getUID()), eo
				.getUID().getHumanreadableID(), eo.getDisplayName(), sortCriterium, dataType, eo.getCockpitDataTypeID(),
				valueRange, true, true, false, true, true);
		
		return type;
	}
	
	
	// ////////////////////////////////////////////////////////////////////////
	// IAttributeType
	
	
	@Override
	public String getDisplayName () {
		return this.displayName;
	}
	
	
	@Override
	public IAttributeTypeSortCriterium getSortCriterium () {
		return this.sortCriterium;
	}
	
	
	@Override
	public IAttributeTypeDataType getDataType () {
		return this.dataType;
	}
	
	
	/**
	 * When no description was resolved at construction, scans the data types with custom
	 * properties for a matching ID and caches the first match. It returns null if none matches,
	 * and a miss is retried on the next call.
	 */
	@Override
	public ICockpitDataType getCockpitDataType () {
		
		if (this.typeDescription == null) {
			final Collection<ICockpitDataType> customPropertyDataTypes = FrameDataTypes.getDataTypesWithCustomProperties();
			for (ICockpitDataType typeDescription : customPropertyDataTypes) {
				if (typeDescription.getCockpitDataTypeID().equals(this.cockpitDataTypeID)) {
					this.typeDescription = typeDescription;
					break;
				}
			}
		}
		
		return this.typeDescription;
	}
	
	
	
	@Override
	public String getCockpitDataTypeID () {
		return this.cockpitDataTypeID;
	}
	
	
	@Override
	public IAttributeTypeID getAttributeTypeID () {
		return this.attributeTypeID;
	}
	
	
	public void setHumanReadableID (final String humanReadableID) {
		// Wrapped in assert, so the null check runs only when assertions are enabled.
		assert Assert.checkArgumentBeeingNotNull(humanReadableID);
		this.humanReadableID = humanReadableID;
	}
	
	
	public void setDisplayName (final String newDisplayName) {
		this.displayName = newDisplayName;
	}
	
	
	/**
	 * Replaces the whole ID with "custom." plus the given suffix, e.g. "color" gives
	 * "custom.color"; the previous ID is not kept.
	 */
	public void convertToCustomProperty (final String idWithoutPrefix) {
		
		assert this.humanReadableID != null;
		
		this.humanReadableID = AttributeType.createHumanReadableIDForCustomPropertyType(idWithoutPrefix);
	}
	
	
	
	public void setValueRange (final IValueRange valueRange) {
		this.valueRange = valueRange;
	}
	
	
	
	public void setSortCriterium (final IAttributeTypeSortCriterium sortCriterium) {
		this.sortCriterium = sortCriterium;
	}
	
	
	@Override
	public IValueRange getValueRange () {
		return this.valueRange;
	}
	
	
	// ////////////////////////////////////////////////////////////////////////
	// persistence
	
	public EOUserDefinedAttributeType createEOUserDefinedAttributeType () {
		
		// Mirrors createAttributeType: the value range is encoded only when both a helper and a
		// range exist. An ExInvalidDataType is logged and null is returned, so callers must cope
		// with a null result.
		try {
			EOEncodableObject eoValueRange = null;
			
			final IValueRangeDefiner valueRangeHelper = this.dataType.getValueRangeHelper();
			if (valueRangeHelper != null && this.valueRange != null) {
				eoValueRange = valueRangeHelper.getValueAsEO(this.valueRange, null);
			}
			
			// The sort criterium must be set, because its category and sort string are read here.
			final EOUserDefinedAttributeType eo = new EOUserDefinedAttributeType(this.projectUID, new EOAttributeTypeID(
					this.attributeTypeID.getUID(), this.humanReadableID), this.displayName, this.sortCriterium.getCategory(),
					this.sortCriterium.getSortString(), this.cockpitDataTypeID,
					this.dataType.getID(), eoValueRange, this.getModTime(), this.getModCount());
			
			return eo;
		} catch (final ExInvalidDataType e) {
			// TODO: This is fundamental, handle
			AttributeType.logger.error("could not create eo", e);
			return null;
		}
	}
	
	
	// ////////////////////////////////////////////////////////////////////////
	// javadoc is inherited
	
	
	@Override
	public boolean isUserDefined () {
		// Also true for migrated types, whose prefix begins with ID_PREFIX.
		return this.humanReadableID.startsWith(AttributeType.ID_PREFIX);
	}
	
	
	@Override
	public boolean isMigratedFromFixedAttribute () {
		return this.humanReadableID.startsWith(AttributeType.ID_PREFIX_FIXED);
	}
	
	
	@Override
	public String getHumanReadableID () {
		return this.humanReadableID;
	}
	
	
	@Override
	public String getHumanReadableIDWithoutPrefix () {
		
		final String idWithoutPrefix;
		
		// Tests the longer prefix first: "custom.migrated_from_fixed_attribute.size" gives "size",
		// whereas testing ID_PREFIX first would give "migrated_from_fixed_attribute.size".
		if (isMigratedFromFixedAttribute()) {
			idWithoutPrefix = this.humanReadableID.substring(AttributeType.ID_PREFIX_FIXED.length());
		} else if (isUserDefined()) {
			idWithoutPrefix = this.humanReadableID.substring(AttributeType.ID_PREFIX.length());
		} else {
			// IDs with neither prefix are returned whole.
			idWithoutPrefix = this.humanReadableID;
		}
		
		return idWithoutPrefix;
	}
	
	
	@Override
	public boolean isMetaAttribute () {
		return this.isMetaAttribute;
	}
	
	
	@Override
	public String getProjectUID () {
		return this.projectUID;
	}
	
	
	@Override
	public boolean displayToUser () {
		return this.displayToUser;
	}
	
	
	@Override
	public boolean isEditableByUser () {
		return this.isEditableByUser;
	}
	
	
	@Override
	public boolean restrictedAccess () {
		return this.accessIsRestricted;
	}
	
	
	@Override
	public boolean restrictedAccessOnCreation () {
		return this.accessIsRestrictedOnCreation;
	}
	
	
	
	@Override
	public boolean equals (final Object obj) {
		// Any IAttributeType with an equal attribute type ID counts as equal, even one of another
		// class; null and objects that are not types are unequal.
		if (obj != this) {
			if (obj instanceof IAttributeType) {
				final IAttributeType attributeType = (IAttributeType) obj;
				return this.getAttributeTypeID().equals(attributeType.getAttributeTypeID());
			}
			return false;
		}
		return true;
	}
	
	
	@Override
	public int hashCode () {
		// Consistent with equals, since both use only the attribute type ID.
		return this.getAttributeTypeID().hashCode();
	}
	
}
