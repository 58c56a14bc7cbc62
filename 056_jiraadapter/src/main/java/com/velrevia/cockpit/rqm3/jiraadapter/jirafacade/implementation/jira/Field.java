/*
 * Forwards every field property to a wrapped Field and answers list values by data type: a
 * user-list field gets the connected project's user names, and a type with no case in the switch
 * gets a new empty list.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IDatatype;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;

import java.util.ArrayList;
import java.util.List;

public class Field implements IField {

	private final Field project;
	private final IProject tcProject;

	public Field(Field project, IProject tcProject){
		this.project = project;
		this.tcProject = tcProject;
	}
	@Override
	public String getID() {
		return project.getID();
	}

	@Override
	public boolean isActive() {
		return project.isActive();
	}

	@Override
	public String getName() {
		return project.getName();
	}

	@Override
	public int getDataType() {
		return project.getDataType();
	}

	@Override
	public int getMaximumLength() {
		return project.getMaximumLength();
	}

	@Override
	public boolean isEditable() {
		return project.isEditable();
	}

	public boolean isVerifiedListField() {
		return project.isVerifiedListField();
	}

	@Override
	public List<String> getListValues() {

		// Returned unchanged for any data type the switch does not handle.
		List<String> listValues = new ArrayList<String>();
		switch(getDataType()) {
			case IDatatype.TREENODE_VALUE:
				Field list = (Field) project.getListValues();
				break;
			case IDatatype.USER_LIST_VALUE:
				// When tcProject is a Project, this is a one-element list holding the connected
				// user name.
				listValues = tcProject.getUserListValues();
				break;
		}

		return listValues;
	}

}
