/*
 * Returns a raw list of actions for a given tree element.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import java.util.List;

public interface IProjectViewContextMenuActionProvider_OLD {

	public List getActions(Object treeElement);

}
