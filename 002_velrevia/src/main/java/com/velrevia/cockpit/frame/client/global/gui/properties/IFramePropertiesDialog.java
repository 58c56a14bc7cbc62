/*
 * Properties dialog that also gives access to a frame project agent.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

public interface IFramePropertiesDialog extends IPropertiesDialog {

	public IFrameProjectAgent getProjectAgent();

}
