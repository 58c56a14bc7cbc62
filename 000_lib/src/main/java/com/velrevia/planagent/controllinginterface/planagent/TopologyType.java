package com.velrevia.planagent.controllinginterface.planagent;

/**
 * Whether a plan element takes part in the structure of its plan (containment, causality, access)
 * or only lies on it.
 */
public enum TopologyType {
	FLAT,
	DEEP
}
