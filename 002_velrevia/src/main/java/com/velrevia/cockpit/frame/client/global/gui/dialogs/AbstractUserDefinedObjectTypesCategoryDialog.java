package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;

import org.eclipse.swt.widgets.Shell;

/**
 * Abstract class for dialogs that create new (user defined) object type
 * category definitions.
 * <p>
 * Besides being an {@link TitleAreaDialog}, it provides various methods that
 * are frequently used.
 */
public abstract class AbstractUserDefinedObjectTypesCategoryDialog extends AbstractUserDefinedAttributeOrCategoryDialog {

	public AbstractUserDefinedObjectTypesCategoryDialog(final Shell parentShell, final IFrameProjectAgent projectAgent) {
		super(parentShell, projectAgent);

	}

	/**
	 * Returns the category the dialog built. In the add dialog it stays null until OK is pressed.
	 */
	public abstract ObjectTypeCategory getObjectTypesCategory();

}
