/*
 * Implements a requirement that keeps no state: every getter answers 0 or null, and every setter,
 * change step and attachment method returns without effect or throwing. Lists such as children and
 * attachments come back as null rather than empty, so callers must check for null before
 * iterating.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CheckOutException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CommitException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IAttachment;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IParameterForSetField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirement;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class Requirement implements IRequirement {

	/**
	 * Never throws CheckOutException and checks nothing out, so a following commit or discard has
	 * nothing to act on.
	 */
	@Override
	public void beginChange() throws CheckOutException {
		
	}

	@Override
	public void commit(String message) throws CommitException {
		
	}

	@Override
	public void discard() {
		
	}

	/**
	 * Every instance reports ID 0, so the ID cannot tell two requirements apart.
	 */
	@Override
	public long getId() {
		
		return 0;
	}

	@Override
	public long getParentId() {
		
		return 0;
	}

	@Override
	public void setParentId(long parentId) {
		
		
	}

	@Override
	public IRequirementType getType() {
		
		return null;
	}

	@Override
	public void setType(IRequirementType newRequirementType) {
		
		
	}

	@Override
	public String getName() {
		
		return null;
	}

	@Override
	public Object getFieldValue(String fieldID) {
		
		return null;
	}

	@Override
	public void setFieldValue(String fieldID, Object value) {
		
		
	}

	@Override
	public void setFieldValue(String fieldId, IParameterForSetField valueToSet) {
		
		
	}

	@Override
	public void fillMandatoryAttributesWithDefaultValues(String userName) {
		
		
	}

	@Override
	public List<IRequirement> getChildren() {
		
		return null;
	}

	@Override
	public List<IRequirement> getChildren(Properties filter) {
		
		return null;
	}

	@Override
	public List<IAttachment> getAttachments() {
		
		return null;
	}

	/**
	 * Neither reads the file nor records the description; the null result means no attachment
	 * handle.
	 */
	@Override
	public IAttachment addAttachment(File file, String description) {
		
		return null;
	}

	@Override
	public void deleteAttachment(IAttachment attachment) {
		
		
	}

}
