/*
 * Chooses between two icon expressions by a condition. Icon choices can nest, since either branch
 * is an Icon and so may itself be an IconIf. Condition and both branches are stored as given.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration.label;

/**
 * One of two icons, as the condition holds.
 */
public class IconIf extends Icon {
	private final Condition condition;
	private final Icon thenIcon;
	private final Icon elseIcon;

	public IconIf(final Condition condition, final Icon thenIcon, final Icon elseIcon) {
		this.condition = condition;
		this.thenIcon = thenIcon;
		this.elseIcon = elseIcon;
	}

	public Condition getCondition() {
		return this.condition;
	}

	public Icon getThenIcon() {
		return this.thenIcon;
	}

	public Icon getElseIcon() {
		return this.elseIcon;
	}
}
