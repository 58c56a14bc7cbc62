package com.velrevia.planagent.controllinginterface.planagent;

/**
 * The main direction in which a plan type is read.
 */
public enum FlowType {
	UNKNOWN,
	HORIZONTAL,
	VERTICAL
}
