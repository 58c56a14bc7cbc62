/*
 * Combines listener registration with drop listening, so a manager is itself a drop listener.
 */
package com.velrevia.cockpit.frame.client.global.gui.dnd;

import com.velrevia.cockpit.frame.client.project.editors.IDropListener;

public interface IDNDManager extends IModuleDNDManager, IDropListener {

}
