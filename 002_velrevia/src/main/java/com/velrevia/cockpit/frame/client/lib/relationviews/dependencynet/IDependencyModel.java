/*
 * Supplies the dependency predecessors and successors of a project item. The graph builder walks
 * successors downward and predecessors upward from the focused item.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;

public interface IDependencyModel {

	public abstract Collection<? extends ICockpitProjectData> getDependencyPredecessors(ICockpitProjectData cockpitProjectData);

	public abstract Collection<? extends ICockpitProjectData> getDependencySuccessors(ICockpitProjectData cockpitProjectData);

}
