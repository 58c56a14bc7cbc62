package com.velrevia.cockpit.modulelib2.shared.messages;

import com.velrevia.cockpit.frame.shared.IFrameLinkTypeHelper;

import java.util.Collection;

/** provides generic access to transient and persistent information about link types for the shared part of a cockpit module
 * 
 */
public interface ILinkTypeHelper_Shared extends IFrameLinkTypeHelper {
	
	/** returns the IDs of the data types a link of the specified type connects
	 * @param linkTypeID
	 * @return data type ID of the source of the link, respectively of the target of the link
	 */
	@Override
	String getLinkSourceDataTypeIDForLinkType(String linkTypeID);
	/**
	 * Counterpart of the source lookup: data type ID at the target end of the link.
	 */
	@Override
	String getLinkTargetDataTypeIDForLinkType(String linkTypeID);
	
	/** returns the IDs of the link types the specified data type can be connected to
	 * @param dataTypeUID
	 * @return collection of link type IDs
	 */
	Collection<String> getLinkTypeIDsForModuleDataDataType(String dataTypeUID);
	/**
	 * Link types in which the given data type takes the linkable-object end, as opposed to the
	 * module-data end in the method above.
	 */
	Collection<String> getLinkTypeIDsForLinkableObjectDataType(String dataTypeUID);

	/** get the link type ID that must be used to connect data of the specified type with its model element, 
	 * null is returned if there is no model-element for data of the specified type
	 * @param dataTypeUID
	 * @return link type ID
	 */
	String getModelElementLinkTypeIDForModuleDataDataType(String dataTypeUID);

	/** get the ID of the link type used to represent the hierarchy-relationship between the two types of data, 
	 * null is returned if the data types do not build a hierarchy-relationship
	 * @param parentTypeID
	 * @param childTypeID
	 * @return link type ID
	 */
	public String getHierarchyLinkTypeID(String parentTypeID, String childTypeID);
	
	/** get the ID of the link type that references sections of the specified data type,
	 * null is returned if the data type does not have sections
	 * @param dataTypeUID
	 * @return link type ID
	 */
	public String getSectionLinkTypeID(String dataTypeUID);
	/**
	 * Section link type IDs are those produced by getSectionLinkTypeID; the next method maps such
	 * an ID back to its data type.
	 */
	public boolean isSectionLinkTypeID(String linkTypeID);
	public String getDataTypeIDForSectionLinkTypeID(String linkTypeID);
	
	public boolean isUELinkType(String linkTypeID);
	public boolean isLELinkType(String linkTypeID);
}
