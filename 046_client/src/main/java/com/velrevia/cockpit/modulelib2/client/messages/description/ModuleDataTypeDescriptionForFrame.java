/*
 * Describes a module data type for the frame through values fixed at construction. These are the
 * type and module IDs, display name and icon, flags for user-defined attribute types, natural
 * order, categories and data view display, and two collections of permission-relevant attribute
 * keys. The values come either from explicit arguments or, in the third constructor, are read once
 * from an IModuleDataTypeDescription. Equality and hash code rest on the type ID alone. Attribute
 * types are not stored but fetched from the project agent's user-defined attribute types manager
 * on each call, and static helpers turn string IDs into IAttributeTypeID objects.
 */
package com.velrevia.cockpit.modulelib2.client.messages.description;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.resources.IIconResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.swt.graphics.Image;

/**
 * Standard implementation of IModuleDataTypeDescriptionForFrame.
 * Should be used for describing all standard and optional data types.
 */
public class ModuleDataTypeDescriptionForFrame extends AbstractModuleDataTypeDescriptionForFrame {

	/**
	 * The sole basis of equals and hashCode, so it must be non-null for both to work.
	 */
	private final String	typeID;
	private final String	moduleID;
	private final String	displayName;
	private final IIconResource	icon;
	private final boolean	withUserDefinedAttributeTypes;
	private final boolean	withNaturalOrder;
	private final boolean	withCategories;
	
	private final boolean	isToBeDisplayedInDataView;
	/**
	 * Both permission collections are kept as the references passed in and returned as they are,
	 * so later changes by the caller show through the getters.
	 */
	private final Collection<String> permissionRelevantAttributeKeysWithDefaultPermission;
	private final Collection<String> permissionRelevantAttributeKeysWithoutDefaultPermission;

	/**
	 * @deprecated only set by the deprecated constructor
	 * */
	@Deprecated
	private boolean hasCustomPropertyPermissions = true;

	/**
	 * @deprecated use constructor without <code>hasCustomPropertyPermissions</code>
	 */
	@Deprecated
	public ModuleDataTypeDescriptionForFrame(final String dataTypeID, 
	                                         final String moduleID, 
	                                         final String displayName, 
	                                         final IIconResource icon, 
	                                         final boolean allowUserDefinedAttributeTypes, 
	                                         final boolean hasNaturalOrder, 
	                                         final boolean supportsCategories,
	                                         final boolean isToBeDisplayedInDataView,
	                                         final Collection<String> permissionRelevantAttributeKeysWithDefaultPermission,
	                                         final Collection<String> permissionRelevantAttributeKeysWithoutDefaultPermission,
	                                         final boolean hasCustomPropertyPermissions) {
		this(dataTypeID, moduleID, displayName, icon, 
			allowUserDefinedAttributeTypes, hasNaturalOrder, supportsCategories,
			isToBeDisplayedInDataView,
			permissionRelevantAttributeKeysWithDefaultPermission, 
			permissionRelevantAttributeKeysWithoutDefaultPermission);
		// Set after delegation because the delegated constructor leaves the field at its
		// initializer value.
		this.hasCustomPropertyPermissions = hasCustomPropertyPermissions;
	}

	/**
	 * @param dataTypeID
	 * @param moduleID
	 * @param displayName				display name of the datatype
	 * @param icon
	 * @param allowUserDefinedAttributeTypes		if mapping of fixed attributes to user defined attributes is allowed
	 * @param hasNaturalOrder							if elements can be ordered in a specific way (e.g. for REQUIREMENTs)
	 * @param supportsCategories			if user can organise elements in categories (e.g. attach documents or facilities to each element)
	 */
	 // this constructor should be used
	public ModuleDataTypeDescriptionForFrame(final String dataTypeID, 
	                                         final String moduleID, 
	                                         final String displayName, 
	                                         final IIconResource icon, 
	                                         final boolean allowUserDefinedAttributeTypes, 
	                                         final boolean hasNaturalOrder, 
	                                         final boolean supportsCategories,
	                                         final boolean isToBeDisplayedInDataView,
	                                         final Collection<String> permissionRelevantAttributeKeysWithDefaultPermission,
	                                         final Collection<String> permissionRelevantAttributeKeysWithoutDefaultPermission) {
		// Checked only when the JVM runs with assertions enabled; otherwise a null name is stored.
		assert displayName != null:"displayName must not be null";
		this.typeID = dataTypeID;
		this.moduleID = moduleID;
		this.displayName = displayName;
		this.icon = icon;
		this.isToBeDisplayedInDataView = isToBeDisplayedInDataView;
		this.withUserDefinedAttributeTypes = allowUserDefinedAttributeTypes;
		this.withNaturalOrder = hasNaturalOrder;
		this.withCategories = supportsCategories;
		this.permissionRelevantAttributeKeysWithDefaultPermission = permissionRelevantAttributeKeysWithDefaultPermission;
		this.permissionRelevantAttributeKeysWithoutDefaultPermission = permissionRelevantAttributeKeysWithoutDefaultPermission;
	}

	public ModuleDataTypeDescriptionForFrame(final String moduleID,
	                                         final IModuleDataTypeDescription moduleDataTypeDescription,
	                                         final boolean allowUserDefinedAttributeTypes,
	                                         final boolean isToBeDisplayedInDataView,
	                                         final Collection<String> permissionRelevantAttributeKeysWithDefaultPermission,
	                                         final Collection<String> permissionRelevantAttributeKeysWithoutDefaultPermission){
		assert moduleDataTypeDescription != null:"moduleDataTypeDescription must not be null";
		this.typeID = moduleDataTypeDescription.getTypeID();
		this.moduleID = moduleID;
		// The display name is resolved once, in the default locale at construction time, so a
		// later locale change does not update it.
		this.displayName = moduleDataTypeDescription.getTypeName(Locale.getDefault());
		this.icon = moduleDataTypeDescription.getTypeIcon();
		this.isToBeDisplayedInDataView = isToBeDisplayedInDataView;
		// Natural order follows isNaturalOrderUserDetermined, which the abstract base returns as
		// true, and not whether a comparator exists.
		this.withNaturalOrder = moduleDataTypeDescription.isNaturalOrderUserDetermined();
		this.withUserDefinedAttributeTypes = allowUserDefinedAttributeTypes;
		this.withCategories = moduleDataTypeDescription.isSupportingCategories();
		this.permissionRelevantAttributeKeysWithDefaultPermission = permissionRelevantAttributeKeysWithDefaultPermission;
		this.permissionRelevantAttributeKeysWithoutDefaultPermission = permissionRelevantAttributeKeysWithoutDefaultPermission;
	}

	
	@Override
	public boolean allowsUserDefinedAttributeTypes() {
		return this.withUserDefinedAttributeTypes;
	}

	@Override
	public boolean hasNaturalOrder() {
		return this.withNaturalOrder;
	}
	
	@Override
	public boolean isSupportingCategories() {
		return this.withCategories;
	}
	
	public boolean isToBeDisplayedInDataView() {
		return this.isToBeDisplayedInDataView;
	}

	@Override
	public String getCockpitDataTypeID() {
		return this.typeID;
	}

	public String getModuleID() {
		return this.moduleID;
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}

	public Image getIcon() {
		// Null when no icon resource was given; otherwise the resource supplies the image.
		return this.icon!=null ? this.icon.getImage() : null;
	}
	
	public IIconResource getIconAsResource() {
		return this.icon;
	}

	public Collection<IAttributeType> getAttributeTypes(final IProjectAgent projectAgent) {
		// The agent must be an IFrameProjectAgent, or the cast throws ClassCastException. The
		// collection is fetched anew for this type ID on every call.
		return ((IFrameProjectAgent)projectAgent).getModuleUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(this.getCockpitDataTypeID());
	}
	
	public Collection<String> getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(final String projectUID){ 
		// projectUID is not used, so the same collection is returned for every project; the same
		// holds for the variant without default permission.
		return this.permissionRelevantAttributeKeysWithDefaultPermission;
	}

	public Collection<String> getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(final String projectUID){
		return this.permissionRelevantAttributeKeysWithoutDefaultPermission;
	}

	@Override
	public boolean equals(final Object obj) {
		// If the superclass check fails, two descriptions are equal when their type IDs are equal.
		// Module ID, name and flags do not take part.
		if (super.equals(obj)) {
			return true;
		}

		if (obj instanceof ModuleDataTypeDescriptionForFrame) {
			ModuleDataTypeDescriptionForFrame dataType = (ModuleDataTypeDescriptionForFrame) obj;

			return dataType.getCockpitDataTypeID().equals(this.getCockpitDataTypeID());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both use only the type ID.
		return this.getCockpitDataTypeID().hashCode();
	}

	public IAttributeType getAttributeType(
			final IAttributeTypeID attributeTypeID,
			final IFrameProjectAgent projectAgent) {
		// Runs a linear search over freshly fetched attribute types. It returns the first type
		// whose ID equals the given one, or null if none matches.
		final Iterator<IAttributeType> iterator = this.getAttributeTypes(projectAgent).iterator();
		while (iterator.hasNext()) {
			IAttributeType attributeType = iterator.next();
			if (attributeType.getAttributeTypeID().equals(attributeTypeID)) {
				return attributeType;
			}
		}
		return null;
	}

	public static IAttributeTypeID convertAttributeTypeID(final String attributeTypeID) {
		// Delegates to AttributeTypeID.getAttributeTypeID; convertAttributeTypeIDs applies it to
		// each element.
		return AttributeTypeID.getAttributeTypeID(attributeTypeID);
	}

	public static Collection<IAttributeTypeID> convertAttributeTypeIDs(final Collection<String> attributeTypeIDs) {
		// Keeps the input's iteration order and its duplicates; an empty input gives an empty
		// list.
		final ArrayList<IAttributeTypeID> convertedIDs = new ArrayList<IAttributeTypeID>();
		final Iterator<String> iterator = attributeTypeIDs.iterator();

		while (iterator.hasNext()) {
			final String attributeTypeID = iterator.next();
			final IAttributeTypeID convertedID = ModuleDataTypeDescriptionForFrame.convertAttributeTypeID(attributeTypeID);
			convertedIDs.add(convertedID);
		}

		return convertedIDs;
	}

	public boolean hasCustomPropertyPermissions() {
		return this.hasCustomPropertyPermissions;
	}

	public Image getImage(ICockpitProjectData data) {
		// With assertions disabled, data that is not IModuleData skips the branch and gets null.
		assert data instanceof IModuleData;
		if(data instanceof IModuleData) {
			// The image comes from the item's status-dependent icon, so it varies with the item's
			// status.
			return ((IModuleData)data).getStatusDependentIcon().getImage();
		}
		return null;
	}

	public String getDisplayName(ICockpitProjectData data) {
		assert data instanceof IModuleData;
		if(data instanceof IModuleData) {
			return ((IModuleData)data).getDisplayRepresentation();
		}
		// Fallback text returned when assertions are disabled and the item is not module data.
		return "[not a module data item]";
	}
	

}
