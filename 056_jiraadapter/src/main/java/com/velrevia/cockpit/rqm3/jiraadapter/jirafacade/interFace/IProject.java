/*
 * Declares a connected project. It offers requirement types by number or name, requirement fields,
 * user names and the root requirement, search by a Properties filter, creating a requirement under
 * a parent, the connected user, and four rights checks.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

import java.util.List;
import java.util.Properties;

public interface IProject {
	public List<IRequirementType> getRequirementTypes();

	public IRequirementType getRequirementType(long name);

	public IRequirementType getRequirementType(String name);

	public List<IField> getAllRequirementFields();

	public IField getRequirementField(String id);

	public List<String> getUserListValues();

	public IRequirement getRootRequirement();

	public List<IRequirement> findRequirements(Properties filterCriterions);

	/**
	 * Declared to throw CommitException, a checked exception that callers must handle.
	 */
	public IRequirement createRequirement(IRequirement parent, IRequirementType type) throws CommitException;

	public String getConnectedUser();

	public boolean hasConnectedUserRightToAddRequirements();

	public boolean hasConnectedUserRightToModifyRequirements();

	public boolean hasConnectedUserRightToModifyRequirementField(String fieldID);

	public boolean hasConnectedUserRightToModifyRequirementAttachments();
}
