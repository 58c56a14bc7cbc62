package com.velrevia.cockpit.frame.shared;

/**
 * -1 marks the most recent version and 0 a version not yet committed. Committed versions start at
 * 1.
 */
public interface IFrameDataConstants {
	/** mod count value to be used for MOST RECENT VERSION of objects, which is the version which is about to be committed */
	int MODCOUNT_MOSTRECENTVERSION = -1;

	/** mod count value to be used for CURRENT VERSION of objects, which has not yet been committed (to be committed now) */
	int MODCOUNT_NOTYETCOMMITTED = 0;

	/** mod count value to be used for the first version of an object (created by first committing it) */
	int MODCOUNT_INITIALVERSION = 1;

	/** commit count value to be used for objects, which have not been committed yet */
	int COMMITCOUNT_NOTYETCOMMITTED = 0;

}
