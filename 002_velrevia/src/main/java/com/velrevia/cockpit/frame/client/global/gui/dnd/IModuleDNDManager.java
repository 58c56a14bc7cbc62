/*
 * Lets callers add and remove drop listeners through an interface that declares no drop
 * dispatching.
 */
package com.velrevia.cockpit.frame.client.global.gui.dnd;

import com.velrevia.cockpit.frame.client.project.editors.IDropListener;

public interface IModuleDNDManager {
	
	public void addDropListener(IDropListener dropListener);

	public void removeDropListener(IDropListener dropListener);

}
