package com.velrevia.cockpit.frame.client.global.gui.dnd;

import java.io.File;

/**
 * Receives files dropped onto a data object. As in supportsDropOnTarget, the dropTarget passed to
 * fileDropped may be null.
 */
public interface IFileDropListener {
		
	/**
	 * Checks whether drop is supported for the given data object.
	 * @param dropTarget
	 * 		the data object on which the file is dropped. Can be null if no data object belongs to the drop position
	 * @return true if drop is supported for the data object. If dropTarget == null, then true must be returned.
	 */
	public boolean supportsDropOnTarget(Object dropTarget);
	
	public boolean fileDropped(File file, Object dropTarget);
}
