package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CommitException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirement;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;

import java.util.List;
import java.util.Properties;

/**
 * Every lookup answers null and every rights check false, so callers must treat null as nothing
 * found and expect adding or modifying to be refused.
 */
public class Project implements IProject {

	@Override
	public List<IRequirementType> getRequirementTypes() {
		
		return null;
	}

	@Override
	public IRequirementType getRequirementType(long id) {

		return null;
	}

	@Override
	public IRequirementType getRequirementType(String name) {
		
		return null;
	}

	@Override
	public List<IField> getAllRequirementFields() {
		
		return null;
	}

	@Override
	public IField getRequirementField(String id) {
		
		return null;
	}

	/**
	 * Field.getListValues passes this null on for user-list fields.
	 */
	@Override
	public List<String> getUserListValues() {
		
		return null;
	}

	@Override
	public IRequirement getRootRequirement() {
		
		return null;
	}

	@Override
	public List<IRequirement> findRequirements(Properties filter) {
		
		return null;
	}

	/**
	 * Returns null without throwing CommitException, so neither parent nor type is checked.
	 */
	@Override
	public IRequirement createRequirement(IRequirement father, IRequirementType type) throws CommitException {
		
		return null;
	}

	@Override
	public String getConnectedUser() {
		
		return null;
	}

	@Override
	public boolean hasConnectedUserRightToAddRequirements() {
		
		return false;
	}

	@Override
	public boolean hasConnectedUserRightToModifyRequirements() {
		
		return false;
	}

	@Override
	public boolean hasConnectedUserRightToModifyRequirementField(String fieldID) {
		
		return false;
	}

	@Override
	public boolean hasConnectedUserRightToModifyRequirementAttachments() {
		
		return false;
	}
}
