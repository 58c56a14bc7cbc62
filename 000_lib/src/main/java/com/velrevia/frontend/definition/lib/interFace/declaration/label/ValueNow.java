package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * The present point in time, or the present day.
 */
public class ValueNow extends Value {
	private final boolean withTimeComponent;

	public ValueNow(final boolean withTimeComponent) {
		this.withTimeComponent = withTimeComponent;
	}

	public boolean getWithTimeComponent() {
		return this.withTimeComponent;
	}
}
