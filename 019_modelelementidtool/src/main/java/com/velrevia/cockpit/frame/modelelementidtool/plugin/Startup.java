/*
 * Registers for early workbench startup, but earlyStartup runs no code.
 */
package com.velrevia.cockpit.frame.modelelementidtool.plugin;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {

	
	public void earlyStartup() {
	}
}
