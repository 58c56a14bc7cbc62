package com.velrevia.planagent.controllinginterface.planagent;

import com.velrevia.lib.geometry.Direction;

/**
 * The direction of a request (an arrow) drawn on a plan element.
 */
public interface IPlanElementRequestFlowInfo {

	String getRole();

	Direction getDirection();
}
