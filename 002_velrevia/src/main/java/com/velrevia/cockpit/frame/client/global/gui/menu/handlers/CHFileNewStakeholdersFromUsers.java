/*
 * Creates stakeholders in the selected open project, one for each user picked in a user chooser
 * dialog. execute needs an active shell, a selection, a project UID and an opened ProjectAgent,
 * and returns null at the first one that is missing. After OK it builds description, email and
 * username attributes from each EOUser. Each attribute passes through addAttribute, which keeps it
 * only when the permission checker allows modifying its type. Refused attributes and refused
 * stakeholder requests are collected as modification problems. All granted add IDs go to one
 * addStakeholders call, and the collected problems are then shown together in one dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ChoosePermissionOwnerDialog;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewStakeholdersFromUsers extends AbstractHandler {

	/**
	 * Only used to record an EXNoPermission from the batch add; the user is shown nothing for that
	 * failure beyond the problems already collected.
	 */
	private static final ILogger logger = Logger.getLogger(CHFileNewStakeholdersFromUsers.class);

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		if (shell == null) {
			return null;
		}

		IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);
		if (selection == null) {
			return null;
		}
		String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
		if (projectUID == null) {
			return null;
		}

		final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
		if (projectAgent == null || !projectAgent.isOpened()) {
			return null;
		}

		// Permission tree whose base is the project agent itself and which returns no parent for
		// any operand, so the tree given to the permission checker and to ModificationProblem
		// consists of the project alone.
		IParentOperandTree operandTree = new IParentOperandTree() {
			public IPermissionOperand getBaseOperand() {
				return projectAgent;
			}

			public IPermissionOperand getParent(IPermissionOperand childOperand) {
				return null;
			}
		};

		// Every element of getResult is later cast to EOUser without a check, so the chooser is
		// limited to users (TYPE_USER); any other element type would throw ClassCastException.
		ChoosePermissionOwnerDialog dialog = new ChoosePermissionOwnerDialog(shell, projectAgent,
				Messages.getString("StakeholdersAdminDialog.select_user"), //$NON-NLS-1$
				Messages.getString("StakeholdersAdminDialog.select_user_for_stakeholder"), ChoosePermissionOwnerDialog.TYPE_USER, // $NON-NLS-1$
				true);

		int answer = dialog.open();
		if (answer == Dialog.OK) {
			// addIDs gathers only granted requests, while modificationProblems collects every
			// refusal, so one user can add up to four problems: three attributes plus the
			// stakeholder request.
			Collection<IStakeholderAddID> addIDs = new ArrayList<IStakeholderAddID>();
			Object[] selectedUsers = dialog.getResult();
			Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
			for (Object element : selectedUsers) {
				EOUser user = (EOUser) element;

				// The display name becomes the stakeholder name; the other user fields are stored
				// as attributes.
				String newName = user.getDisplayName();

				// Each value is parsed from the user's string by the data type that matches the
				// attribute: Text for the description, String for email and username.
				IAttribute description = new Attribute(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION, 
						DataTypeText.getInstanceText().getAttributeValueFromString(user.getDescription(), null, null));
				IAttribute email = new Attribute(StakeholderAttributeTypesProvider.ATTRID_EMAIL, 
						DataTypeString.getInstanceString().getAttributeValueFromString(user.getEmail(), null, null));
				IAttribute username = new Attribute(StakeholderAttributeTypesProvider.ATTRID_USERNAME, 
						DataTypeString.getInstanceString().getAttributeValueFromString(user.getUserName(), null, null));

				// A fresh list for each user. A refused attribute is only left out, so the
				// stakeholder is still requested with the rest; for example, if the description
				// type is refused, only email and username are sent.
				Collection<IAttribute> attributes = new ArrayList<IAttribute>();
				IModificationProblem mp = addAttribute(projectAgent, description, attributes, operandTree);
				if (mp != null) {
					modificationProblems.add(mp);
				}
				mp = addAttribute(projectAgent, email, attributes, operandTree);
				if (mp != null) {
					modificationProblems.add(mp);
				}
				mp = addAttribute(projectAgent, username, attributes, operandTree);
				if (mp != null) {
					modificationProblems.add(mp);
				}

				// Permission is asked per stakeholder here, but creation happens later in one
				// batch. A refused request carries its own modification problem, which is reported
				// instead of adding the ID.
				IStakeholderAddID addID = projectAgent.getFrameStakeholderManager()
						.requestStakeholderAddPermission(newName, null, attributes);

				if (addID.permissionGranted()) {
					addIDs.add(addID);
				} else {
					modificationProblems.add(addID.getModificationProblem());
				}
			}

			// Runs even when addIDs is empty, for example when every request was refused.
			try {
				projectAgent.getFrameStakeholderManager().addStakeholders(addIDs);
			} catch (EXNoPermission e) {
				logger.error("could not add stakeholder", e); //$NON-NLS-1$
			}

			// Problems are reported after the batch add, so granted stakeholders are created even
			// when others failed; the chooser's shell is used as parent.
			if (!modificationProblems.isEmpty()) {
				ModificationProblemsDialog probDialog = new ModificationProblemsDialog(modificationProblems,
						Messages.getString("StakeholdersAdminDialog.could_not_create_all_stakeholders"), dialog.getShell()); //$NON-NLS-1$
				probDialog.open();
			}
		}

		return null;
	}

	/**
	 * Looks up the attribute's type in the stakeholder attribute types provider and asks the
	 * project's permission checker whether that type may be modified within operandTree. If so, it
	 * appends the attribute to attributes and returns null. Otherwise attributes is left unchanged
	 * and a ModificationProblem for the refused type is returned for the caller to collect.
	 */
	private IModificationProblem addAttribute(ProjectAgent projectAgent, IAttribute attribute, Collection<IAttribute> attributes, IParentOperandTree operandTree) {
		IAttributeTypesProvider attributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
				"com.velrevia.cockpit.stakeholder"); //$NON-NLS-1$
		IAttributeType attributeType = attributeTypesProvider.getAttributeType(attribute.getAttributeTypeID());
		if (projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeType, operandTree, true)) {
			attributes.add(attribute);
			return null;
		} else {
			return new ModificationProblem(attributeType, operandTree, projectAgent);
		}
	}
}
