/*
 * Adds nothing to its parent except a distinct class, so that type checks such as isInstance or
 * isAssignableFrom can tell it apart.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project.contextmenus;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

public class TranslatedStakeholderRoleAttributeSet extends TranslatedAttributeSet {
	

	public TranslatedStakeholderRoleAttributeSet(final IFrameProjectAgent projectAgent) {
		super(projectAgent);
		
	}
}
