/*
 * Describes a requirement field: its ID, name, activity, IDatatype code, maximum length,
 * editability, verified-list flag and allowed list values.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

import java.util.List;

public interface IField {
	public String getID();

	public boolean isActive();

	public String getName();

	public int getDataType();

	public int getMaximumLength();

	public boolean isEditable();
	
	public boolean isVerifiedListField();
	
	public List<String> getListValues();
	
}
