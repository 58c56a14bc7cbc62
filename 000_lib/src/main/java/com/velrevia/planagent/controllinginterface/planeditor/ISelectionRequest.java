package com.velrevia.planagent.controllinginterface.planeditor;

/**
 * Selects one plan element.
 */
public interface ISelectionRequest {

	String getPlanElementUID();
}
