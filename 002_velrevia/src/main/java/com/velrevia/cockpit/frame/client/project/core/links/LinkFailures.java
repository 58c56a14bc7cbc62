package com.velrevia.cockpit.frame.client.project.core.links;

/**
 * The codes of the operations and reasons that a failed link modification reports, as LinkAccessAgent
 * and LinkManager pass them.
 */
public final class LinkFailures {

	public static final int OPERATION_ADD = 1;
	public static final int OPERATION_DELETE = 2;
	public static final int OPERATION_LOCK = 3;

	public static final int REASON_MODULE_DATA_ITEM_MISSING = 1;
	public static final int REASON_LINKABLE_OBJECT_MISSING = 2;
	public static final int REASON_LOCK_DENIED = 3;
	public static final int REASON_CARDINALITY_VIOLATED = 4;
	public static final int REASON_UNKNOWN_LINK_TYPE = 5;
	public static final int REASON_LINK_MANAGER_NOT_RUNNING = 6;

	public static final int[] REASON_CODES = { REASON_MODULE_DATA_ITEM_MISSING, REASON_LINKABLE_OBJECT_MISSING, REASON_LOCK_DENIED,
			REASON_CARDINALITY_VIOLATED, REASON_UNKNOWN_LINK_TYPE, REASON_LINK_MANAGER_NOT_RUNNING };

	/** Indexed by operation code less one. */
	private static final String[] OPERATION_DESCRIPTIONS = { "Add link", "Delete link", "Lock link data" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Indexed by reason code less one. */
	private static final String[] REASON_DESCRIPTIONS = { "Module data item does not exist", "Linkable object does not exist", //$NON-NLS-1$ //$NON-NLS-2$
			"Locks not granted", "Cardinality of the link type violated", "Unknown link type", "Link manager not running" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private LinkFailures() {
	}

	public static String getOperationDescription(final int operation) {
		return describe(OPERATION_DESCRIPTIONS, operation);
	}

	public static String getReasonDescription(final int reason) {
		return describe(REASON_DESCRIPTIONS, reason);
	}

	private static String describe(final String[] descriptions, final int code) {
		if (code >= 1 && code <= descriptions.length) {
			return descriptions[code - 1];
		}
		return "Unknown (" + code + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
