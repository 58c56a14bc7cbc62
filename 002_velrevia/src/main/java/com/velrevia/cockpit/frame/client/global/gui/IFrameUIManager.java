/*
 * Lets callers register listeners for changes of the active project agent.
 */
package com.velrevia.cockpit.frame.client.global.gui;

public interface IFrameUIManager {

	public void registerUIListener(IFrameUIListener listener);
}
