package com.velrevia.repository.clientadapter.interFace;

/**
 * The data UID names the object whose related part is checked against a permission, rather than
 * the related part itself.
 */
public interface IRelationContributionForPermissionCheck extends IRelationContribution {
	/**
	 * Returns the id of the children container, to which the data with the UID cockpitDataUID
	 * associates. Empty string if de data associates immediately with the document.
	 * @return data type id of the child container for which the other part of the relation should have the passed permission type
	 */
	public String getDataTypeIDOfTheDatasAncestor();
	
	/**
	 * Identifies the object for which the other part of the relation shall be checked.
	 * @return UID of the object for which the other part of the relation shall be checked.
	 */
	public String getCockpitDataUID();
}
