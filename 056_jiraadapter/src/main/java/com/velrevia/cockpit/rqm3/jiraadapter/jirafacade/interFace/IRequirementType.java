/*
 * Declares a requirement type with an int ID, a name and its fields, which are looked up by field
 * ID. The constants are field ID strings for type, name, author, parent, creation date and time,
 * modification time, target release and release cycle.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

import java.util.List;

public interface IRequirementType {
	public static final String FIELD_ID = "RQ_TYPE_ID";
	public static final String FIELD_NAME = "RQ_REQ_NAME";
	public static final String FIELD_AUTHOR = "RQ_REQ_AUTHOR";
	public static final String FIELD_PARENT_ID = "RQ_FATHER_NAME";
	public static final String FIELD_CREATION_DATE = "RQ_REQ_DATE";
	public static final String FIELD_CREATION_TIME = "RQ_REQ_TIME";
	public static final String FIELD_MODIFICATION_TIME = "RQ_VTS";
	public static final String FIELD_TARGET_RELEASE = "RQ_TARGET_REL";
	public static final String FIELD_TARGET_RELEASECYCLE = "RQ_TARGET_RCYC";

	public int getId();

	public String getName();

	public List<IFieldOfRequirementType> getFields();

	public IFieldOfRequirementType getField(String id);
}
