package com.velrevia.cockpit.frame.client.project.core.links;

/**
 * The codes of the operations and reasons that a failed link modification reports.
 */
public final class LinkFailures {

	public static final int OPERATION_ADD = 0;
	public static final int OPERATION_DELETE = 1;
	public static final int OPERATION_LOAD = 2;
	public static final int OPERATION_LOCK = 3;

	public static final int REASON_UNKNOWN_LINK_TYPE = 0;
	public static final int REASON_CARDINALITY_VIOLATED = 1;
	public static final int REASON_LINKED_ITEM_MISSING = 2;
	public static final int REASON_LOCK_DENIED = 3;

	public static final int[] REASON_CODES = { REASON_UNKNOWN_LINK_TYPE, REASON_CARDINALITY_VIOLATED, REASON_LINKED_ITEM_MISSING, REASON_LOCK_DENIED };

	private static final String[] OPERATION_DESCRIPTIONS = { "Add link", "Delete link", "Load link", "Lock link data" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final String[] REASON_DESCRIPTIONS = { "Unknown link type", "Cardinality of the link type violated", //$NON-NLS-1$ //$NON-NLS-2$
			"Linked item does not exist", "Locks not granted" }; //$NON-NLS-1$ //$NON-NLS-2$

	private LinkFailures() {
	}

	public static String getOperationDescription(final int operation) {
		return describe(OPERATION_DESCRIPTIONS, operation);
	}

	public static String getReasonDescription(final int reason) {
		return describe(REASON_DESCRIPTIONS, reason);
	}

	private static String describe(final String[] descriptions, final int code) {
		if (code >= 0 && code < descriptions.length) {
			return descriptions[code];
		}
		return "Unknown (" + code + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
