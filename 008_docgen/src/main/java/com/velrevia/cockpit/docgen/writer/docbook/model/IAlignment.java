/*
 * String constants for horizontal and vertical alignment keywords, shared as interface fields by
 * implementing or referencing classes. Horizontal values include char and justify; vertical ones
 * are bottom, middle and top.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

public interface IAlignment {

	public final String HOR_ALIGNMENT_CENTER = "center"; //$NON-NLS-1$
	public final String HOR_ALIGNMENT_CHAR = "char"; //$NON-NLS-1$
	public final String HOR_ALIGNMENT_JUSTIFY = "justify"; //$NON-NLS-1$
	public final String HOR_ALIGNMENT_LEFT = "left"; //$NON-NLS-1$
	public final String HOR_ALIGNMENT_RIGHT = "right"; //$NON-NLS-1$
	public final String VERT_ALIGNMENT_BOTTOM = "bottom"; //$NON-NLS-1$
	public final String VERT_ALIGNMENT_MIDDLE = "middle"; //$NON-NLS-1$
	public final String VERT_ALIGNMENT_TOP = "top"; //$NON-NLS-1$
}
