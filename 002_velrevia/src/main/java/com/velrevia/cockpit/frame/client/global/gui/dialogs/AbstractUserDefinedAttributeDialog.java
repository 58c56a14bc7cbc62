/*
 * Narrows the shared attribute-or-category dialog base to dialogs that produce an attribute type,
 * which callers read through getAttributeType.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import org.eclipse.swt.widgets.Shell;

public abstract class AbstractUserDefinedAttributeDialog extends AbstractUserDefinedAttributeOrCategoryDialog {

	public AbstractUserDefinedAttributeDialog(final Shell parentShell, final IFrameProjectAgent projectAgent) {
		super(parentShell, projectAgent);
	}

	/**
	 * In AddUserDefinedAttributeDialog this is null until OK has been pressed.
	 */
	public abstract IAttributeType getAttributeType();

}
