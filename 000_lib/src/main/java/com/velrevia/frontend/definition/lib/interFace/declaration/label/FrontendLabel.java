package com.velrevia.frontend.definition.lib.interFace.declaration.label;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.resource.IStreamResource;

/**
 * A label as shown: a text and an icon of 16 by 16 pixels, each possibly missing.
 */
public class FrontendLabel implements IFrontendLabel {
	private final String text;
	private final IStreamResource icon16x16;

	public FrontendLabel(final String text, final IStreamResource icon16x16) {
		this.text = text;
		this.icon16x16 = icon16x16;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public IStreamResource getIcon16x16() {
		return this.icon16x16;
	}
}
