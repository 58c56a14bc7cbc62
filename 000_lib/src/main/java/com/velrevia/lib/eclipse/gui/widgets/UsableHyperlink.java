package com.velrevia.lib.eclipse.gui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A hyperlink for ordinary composites, outside of forms: it needs no form toolkit and is
 * focusable with the keyboard.
 */
public class UsableHyperlink extends Hyperlink {

	public UsableHyperlink(Composite parent, int style) {
		super(parent, style);
	}
}
