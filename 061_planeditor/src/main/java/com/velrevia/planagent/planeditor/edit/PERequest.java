package com.velrevia.planagent.planeditor.edit;

import com.velrevia.lib.geometry.Point;

/**
 * What the user asks of a plan element; its edit policies answer with a command.
 */
public class PERequest {

	/**
	 * The user double-clicked the plan element at the location.
	 */
	public static final String REQ_DIRECT_EDIT = "direct edit"; //$NON-NLS-1$
	public static final String REQ_RENAME = "rename"; //$NON-NLS-1$
	public static final String REQ_CHANGE_DESCRIPTION = "change description"; //$NON-NLS-1$
	public static final String REQ_EDIT_COMMENT = "edit comment"; //$NON-NLS-1$
	public static final String REQ_DELETE_COMMENT = "delete comment"; //$NON-NLS-1$

	private final String type;
	private final Point location;

	public PERequest(String type) {
		this(type, null);
	}

	/**
	 * @param location in millimetres on the plan; null when the request has no place
	 */
	public PERequest(String type, Point location) {
		this.type = type;
		this.location = location;
	}

	public String getType() {
		return this.type;
	}

	public Point getLocation() {
		return this.location;
	}
}
