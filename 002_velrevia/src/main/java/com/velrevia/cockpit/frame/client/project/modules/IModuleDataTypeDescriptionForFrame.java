package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.Collection;

/**
 * Frame-facing description of one module data type: permissions, attribute types and display
 * flags.
 */
public interface IModuleDataTypeDescriptionForFrame extends ICockpitDataType {
	String getModuleID();

	boolean allowsUserDefinedAttributeTypes();

	boolean isToBeDisplayedInDataView();

	/**
	 * Fixed attribute types relevant for permissions, split by whether they carry a default
	 * permission.
	 */
	Collection<String> getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(final String value);

	Collection<String> getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(final String value);

	/**
	 * Needs the project agent, so the attribute type is resolved per project.
	 */
	IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID, IFrameProjectAgent frameProjectAgent);

	/**
	 * Deprecated; new callers should not rely on it.
	 */
	@Deprecated
	boolean hasCustomPropertyPermissions();

	/**
	 * @return true if items of this type have a natural order (defined by servant) that should be used to sort them with sort mode 'natural' in "data views" etc...<br>
	 *         If this type in addition has an attribute type w/ fixed id {@link IFrontendBundleConstants#ATTRIBUTE_TYPE_ID__NATURAL_ORDER_POSITION} or
	 *         {@link IFrontendBundleConstants#ATTRIBUTE_TYPE_ID__NATURAL_ORDER_POSITION_STRING} this position yields the natural order, false otherwise.
	 */
	boolean hasNaturalOrder();
}
