package com.velrevia.planagent.controllinginterface.planeditor.plugin;

import java.util.List;

/**
 * Adds actions to the context menu of plan editors.
 */
public interface IContextMenuActionProvider {

	/**
	 * The actions (IAction) for the context; an empty list for none.
	 */
	List<?> getActions(ContextMenuContext context);
}
