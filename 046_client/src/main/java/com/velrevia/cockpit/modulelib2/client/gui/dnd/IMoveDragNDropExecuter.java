/*
 * Declares the move operations that the drag and drop support implements: a check whether items
 * may go under a target, and the move returning moved items.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

public interface IMoveDragNDropExecuter {
	public boolean isMovePossible(final Collection sourceData, final IModuleData target, final boolean checkParentDataType);
	public Collection doMove (final Collection sourceData, final IModuleData target, final Shell shell);
}
