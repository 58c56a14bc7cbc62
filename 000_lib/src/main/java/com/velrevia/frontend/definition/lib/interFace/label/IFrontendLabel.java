package com.velrevia.frontend.definition.lib.interFace.label;

import com.velrevia.lib.resource.IStreamResource;

/**
 * A label as shown: a text and an icon of 16 by 16 pixels, each possibly missing.
 */
public interface IFrontendLabel {

	String getText();

	IStreamResource getIcon16x16();
}
