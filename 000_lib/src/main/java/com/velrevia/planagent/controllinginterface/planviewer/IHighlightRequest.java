package com.velrevia.planagent.controllinginterface.planviewer;

/**
 * Highlights one plan element.
 */
public interface IHighlightRequest {

	String getPlanElementUID();

	IHighlightHint getHighlightHint();
}
