/*
 * Callback that receives the project agent made current by a selection change, or null when there
 * is none.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

public interface IFrameUIListener {

	public void projectActivated(IFrameProjectAgent agent);

}
