/*
 * Declares the copy operations: checking whether items may be copied under a target, and doing the
 * copy, which returns a collection.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

public interface ICopyDragNDropExecuter {
	public boolean isCopyPossible(final Collection sourceData, final IModuleData target, final boolean checkParentDataType);
	
    public Collection doCopy(final Collection sourceData, final IModuleData target, final Shell shell);

}
