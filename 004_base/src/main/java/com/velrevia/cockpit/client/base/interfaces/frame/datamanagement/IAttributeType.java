package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IAttributeType {

	public static final String TYPE_ID = "frame.attributetype";


	public IAttributeTypeID getAttributeTypeID();


	public ICockpitDataType getCockpitDataType();

	public String getCockpitDataTypeID();

	public String getDisplayName();

	/**
	 * Ordering uses a category and a sort string, see IAttributeTypeSortCriterium.
	 */
	public IAttributeTypeSortCriterium getSortCriterium();

	public IAttributeTypeDataType getDataType();

	/**
	 * Allowed values for this attribute; it is passed to the data type's methods together with
	 * each value.
	 */
	public IValueRange getValueRange();

	/**
	 * Returns true, if the attribute is defined by the user, and not a fixed part of the data model
	 * @return true, if the attribute is a user defined one.
	 */
	public boolean isUserDefined();

	/**
	 * Returns a short String to be used in Reportgenerator
	 * 
	 * @return a String to identify the attribute for Reportgenerator
	 */
	public String getHumanReadableID();

	/**
	 * Returns a String to be used in Import / Exportmechanism
	 * ('File'-->'Import'/'Export')
	 * 
	 * @return a String to identify the corresponding attribute when
	 *         importing/exporting projects
	 */
	public String getHumanReadableIDWithoutPrefix();

	public boolean isMigratedFromFixedAttribute();

	/**
	 * Flags for meta attributes, visibility and editing; meta attributes form their own sort
	 * category.
	 */
	public boolean isMetaAttribute();
	public boolean displayToUser();
	public boolean isEditableByUser();

	/**
	 * Returns true if write access to the attribute is restricted. The attribute value must be 
	 * specified on creation and can't be modified afterwards.
	 * 
	 * @return true, if write access restricted. Otherwise, false.
	 */
	public boolean restrictedAccess();
	
	/**
	 * Returns true if write access to the attribute is restricted. The attribute value must be 
	 * specified on creation and can't be modified afterwards.
	 * 
	 * @return true, if write access restricted. Otherwise, false.
	 */
	public boolean restrictedAccessOnCreation();


	/**
	 * UID of the project this attribute type belongs to.
	 */
	public String getProjectUID();
}
