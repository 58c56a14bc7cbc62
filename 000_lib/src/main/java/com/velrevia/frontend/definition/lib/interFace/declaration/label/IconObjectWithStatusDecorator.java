package com.velrevia.frontend.definition.lib.interFace.declaration.label;

import com.velrevia.lib.resource.IStreamResource;

/**
 * The icon of the object with the decorator of a status over it.
 */
public class IconObjectWithStatusDecorator extends Icon {
	private final String statusID;
	private final IStreamResource decorator;

	public IconObjectWithStatusDecorator(final String statusID, final IStreamResource decorator) {
		this.statusID = statusID;
		this.decorator = decorator;
	}

	public String getStatusID() {
		return this.statusID;
	}

	public IStreamResource getDecorator() {
		return this.decorator;
	}
}
