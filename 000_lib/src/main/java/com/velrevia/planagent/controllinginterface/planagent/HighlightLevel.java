package com.velrevia.planagent.controllinginterface.planagent;

/**
 * The layers of highlights a plan agent shows; each level is set and cleared on its own.
 */
public enum HighlightLevel {
	SELECTION,
	BUSINESS
}
