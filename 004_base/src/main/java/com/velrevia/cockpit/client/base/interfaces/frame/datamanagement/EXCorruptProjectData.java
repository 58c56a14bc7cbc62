/*
 * Checked exception that always carries a cause exception and may also carry a message.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public class EXCorruptProjectData extends Exception {
	
	public EXCorruptProjectData(Exception e) {
		super(e);
	}

	public EXCorruptProjectData(String string, Exception e) {
		super(string, e);
	}
	
}
