/*
 * Keeps the one plugin instance in a static field that the constructor sets under a class lock.
 * getDefault fails its state check until that has happened, and a second construction fails the
 * concurrent-access check.
 */
package com.velrevia.cockpit.frame.modelelementidtool.plugin;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;
import com.velrevia.lib.java.Assert;

public class FrameModelElementIDToolPlugin extends EclipseUIPlugin {

	private static FrameModelElementIDToolPlugin plugin = null; 
	
	public static FrameModelElementIDToolPlugin getDefault() {
		Assert.checkState(plugin != null);
		return plugin;
	}

	public FrameModelElementIDToolPlugin() {
		synchronized (FrameModelElementIDToolPlugin.class) {
			Assert.checkConcurrentAccess(plugin == null);
			plugin = this;
		}
	}

	
}
