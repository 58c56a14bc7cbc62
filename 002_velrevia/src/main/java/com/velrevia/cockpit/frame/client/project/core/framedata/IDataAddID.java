package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.lib.ui.IModificationProblem;

/**
 * The answer to a request for adding an item: it tells whether the addition is granted and, if not, why.
 * The data manager keeps the item to add under this ID until the addition is done.
 */
public interface IDataAddID {

	/**
	 * The reason why the addition is refused, or null when it is granted.
	 */
	public IModificationProblem getModificationProblem();

	public boolean permissionGranted();
}
