package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CommitException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirement;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;

import com.velrevia.lib.rest.jira.ws.service.IJiraWsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A Jira project connected to as one user. Jira's REST client reads no field or requirement
 * definitions, so every such lookup answers null and every rights check false, and the list of
 * fields is empty; callers must treat null as nothing found.
 */
public class Project implements IProject {

	private final IJiraWsService wsService;
	private final String connectedUser;

	public Project(IJiraWsService wsService, String connectedUser) {
		this.wsService = wsService;
		this.connectedUser = connectedUser;
	}

	void close() {
		wsService.close();
	}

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
		
		return new ArrayList<IField>();
	}

	@Override
	public IField getRequirementField(String id) {
		
		return null;
	}

	/**
	 * The users known are the connected user.
	 */
	@Override
	public List<String> getUserListValues() {
		
		return new ArrayList<String>(Collections.singletonList(connectedUser));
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
		
		return connectedUser;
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
