package com.velrevia.planagent.controllinginterface.planagent;

import com.velrevia.lib.geometry.Rectangle;

import java.util.Collection;
import java.util.List;

/**
 * A plan element with its place in the structure of the plan: what contains it and what it
 * contains, its predecessors and successors, and who writes and reads it.
 */
public interface IPlanAgentStructuredPlanElement extends IPlanAgentPlanElement {

	String getPlanElementAspectID();

	TopologyType getToplogyType();

	Rectangle getOuterBoundsInMM();

	Rectangle getPointUnionInMM();

	Rectangle getProjectionAreaInMM();

	boolean isComment();

	Collection<? extends IPlanElementTextInfo> getTextInfos();

	Collection<? extends IPlanElementRequestFlowInfo> getRequestFlowInfos();

	List<? extends IPlanAgentStructuredPlanElement> getContainers();

	List<? extends IPlanAgentStructuredPlanElement> getContainedPlanElements();

	List<? extends IPlanAgentStructuredPlanElement> getPredecessors();

	List<? extends IPlanAgentStructuredPlanElement> getSuccessors();

	List<? extends IPlanAgentStructuredPlanElement> getWriters();

	List<? extends IPlanAgentStructuredPlanElement> getReaders();
}
