package com.velrevia.cockpit.frame.shared;

/**
 * Helper giving access to the source and target data types of Frame's link types.
 */
public interface IFrameLinkTypeHelper {

	/**
	 * @return the data type ID of the linked object for valid links of
	 *         LinkType instances identified by linkTypeID or null, if no such LinkType is modeled or available.
	 */
	public String getLinkTargetDataTypeIDForLinkType(String linkTypeID);

	/**
	 * @return the data type ID of the linking (source) object for valid links of
	 *         LinkType instances identified by linkTypeID or null, if no such LinkType is modeled or available.
	 */
	public String getLinkSourceDataTypeIDForLinkType(String linkTypeID);

}
