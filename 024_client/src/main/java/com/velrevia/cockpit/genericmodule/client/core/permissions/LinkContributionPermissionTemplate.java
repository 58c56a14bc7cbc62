/*
 * Models a permission template for contributing links of one relation type and participant. It
 * derives the template's operation type from the long relation type ID and participant ID, and a
 * single operation description from the short relation type ID. It then keeps all three IDs for
 * the getters.
 */
package com.velrevia.cockpit.genericmodule.client.core.permissions;

import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.ModulePermissionTemplate;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.PermissionOperationDescription;

import java.util.Arrays;
import java.util.Collection;

public class LinkContributionPermissionTemplate extends ModulePermissionTemplate {
	private final String relationTypeID_short;
	private final String relationTypeID_long;
	private final String relationParticipantID;


	public LinkContributionPermissionTemplate(final String relationTypeID_short, final String relationTypeID_long, final String relationParticipantID, final String operandType, final IPermissionOperand defaultOperand, final CockpitPermissionTemplate superordinatedTemplate) {
		// The operation type uses the long ID, while the descriptions receive the short ID.
		// Example: long ID "L" and participant "P" give "Administrate-Relation-Contribution-L--P".
		super(PermissionConstants.getOperationType_AdministrateRelationContribution(relationTypeID_long, relationParticipantID),
				computeOperationDescriptions(relationTypeID_short,relationParticipantID), operandType, defaultOperand, superordinatedTemplate);
		
		this.relationTypeID_short = relationTypeID_short;
		this.relationTypeID_long = relationTypeID_long;
		this.relationParticipantID = relationParticipantID;
	}
	
	public String getRelationTypeID_short() {
		return relationTypeID_short;
	}
	public String getRelationTypeID_long() {
		return relationTypeID_long;
	}
	public String getRelationParticipantID() {
		return relationParticipantID;
	}
	
	/**
	 * Must be static because it runs inside the super constructor call, before any instance field
	 * is set. Returns a one-element list whose "LinkToModuleDataElement" description is built from
	 * an array of the relation type ID and participant ID.
	 */
	private static Collection<PermissionOperationDescription> computeOperationDescriptions(final String relationTypeID, final String relationParticipantID) {
		return Arrays.asList(new PermissionOperationDescription[] {
				new PermissionOperationDescription("LinkToModuleDataElement", //$NON-NLS-1$
						AbstractPermissionMgr.createFIXME(new String[] {relationTypeID, relationParticipantID}))});
	}
}
