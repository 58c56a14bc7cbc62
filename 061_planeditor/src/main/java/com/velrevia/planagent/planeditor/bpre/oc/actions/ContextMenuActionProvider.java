/*
 * Builds the context-menu actions for a given context by creating one create-document action and
 * asking it whether it applies. The caller gets a list holding that action, or an empty list.
 */
package com.velrevia.planagent.planeditor.bpre.oc.actions;

import com.velrevia.planagent.controllinginterface.planeditor.plugin.ContextMenuContext;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.IContextMenuActionProvider;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuActionProvider implements IContextMenuActionProvider {

	public List<UICreateDocumentAction> getActions(final ContextMenuContext context) {
		return createActions(context);
	}

	private List<UICreateDocumentAction> createActions(final ContextMenuContext context) {
		final List<UICreateDocumentAction> actions = new ArrayList<UICreateDocumentAction>();
		
		final UICreateDocumentAction createDocumentAction = new UICreateDocumentAction(context);

		// The action is built from the context first and then asked about that same context. If it
		// is not interested, the list is returned empty rather than null.
		if(createDocumentAction.interested(context)) {
			actions.add(createDocumentAction);
		}

		return actions;
	}
}
