package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.planagent.controllinginterface.planagent.TopologyType;

import java.util.Collection;
import java.util.List;

/**
 * Read access to a plan element: its identity, its texts and its figures.
 */
public interface IPMPlanElementRO {

	String getUid();

	String getType();

	String getName();

	String getDescription();

	IPMPlanRO getPlanRO();

	List<? extends IPMFigureRO> getFiguresRO();

	TopologyType getToplogyType();

	/**
	 * The figures the user works on when editing the plan element.
	 */
	Collection<IPMFigureRO> getEditFigures();
}
