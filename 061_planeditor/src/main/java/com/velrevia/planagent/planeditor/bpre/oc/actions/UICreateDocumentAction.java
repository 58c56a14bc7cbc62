/*
 * Defines a context-menu action whose text, tooltip and id are set once in the constructor, using
 * the package's message bundle. Its overridden hooks report the following: no plan element type,
 * no command and no preferred menu group; never enabled; hidden when disabled; and hidden in
 * projection mode.
 */
package com.velrevia.planagent.planeditor.bpre.oc.actions;

import com.velrevia.planagent.controllinginterface.planeditor.plugin.ContextMenuContext;
import com.velrevia.planagent.planeditor.actions.AbstractUIPlanElementAction;
import com.velrevia.planagent.planeditor.bpre.oc.Messages;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class UICreateDocumentAction extends AbstractUIPlanElementAction {

	private static final String ID = "de.welreren.fmca.planagent.planeditor.bpre.oc.actions.uicreatedocument"; 

	/**
	 * The context goes to the superclass before the text, tooltip and id are set on the action.
	 */
	public UICreateDocumentAction(final ContextMenuContext context) {
		super(context);
		
		setText(Messages.getString("UICreateDocumentAction.Create_Document")); //$NON-NLS-1$
		setToolTipText(Messages.getString("UICreateDocumentAction.Create_Document_desc")); //$NON-NLS-1$

		setId(ID);
	}

	protected Class<? extends IPMPlanElementRO> getIPlanElementROType() {
		return null;
	}

	protected Command getCommand(final List<PEPlanElement> editParts) {
		return null;
	}

	protected boolean isVisibleIfDisabled() {
		return false;
	}

	protected boolean isVisibleInProjectionMode() {
		return false;
	}

	protected boolean calculateEnabled() {
		return false;
	}

	public String getPreferedMenuGroup() {
		return null;
	}
}
