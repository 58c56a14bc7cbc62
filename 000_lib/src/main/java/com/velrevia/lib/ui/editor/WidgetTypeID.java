package com.velrevia.lib.ui.editor;

import com.velrevia.lib.ui.editor.datatype.IWidgetTypeID;

/**
 * The kinds of widgets editors show values with. Two widget type IDs are equal if their IDs are.
 */
public class WidgetTypeID implements IWidgetTypeID {

	public static final WidgetTypeID FREESTRING = new WidgetTypeID("freestring"); //$NON-NLS-1$
	public static final WidgetTypeID FREETEXT = new WidgetTypeID("freetext"); //$NON-NLS-1$
	public static final WidgetTypeID BOOLEAN = new WidgetTypeID("boolean"); //$NON-NLS-1$
	public static final WidgetTypeID CALENDAR = new WidgetTypeID("calendar"); //$NON-NLS-1$
	public static final WidgetTypeID SINGLECHOICE = new WidgetTypeID("singlechoice"); //$NON-NLS-1$
	public static final WidgetTypeID MULTIPLECHOICE = new WidgetTypeID("multiplechoice"); //$NON-NLS-1$
	public static final WidgetTypeID FILE = new WidgetTypeID("file"); //$NON-NLS-1$
	public static final WidgetTypeID HORIZONTAL_SEPARATOR = new WidgetTypeID("horizontalseparator"); //$NON-NLS-1$

	private final String id;


	public WidgetTypeID(String id) {
		this.id = id;
	}

	public String getID() {
		return this.id;
	}

	public boolean equals(Object object) {
		return object instanceof IWidgetTypeID && this.id.equals(((IWidgetTypeID) object).getID());
	}

	public int hashCode() {
		return this.id.hashCode();
	}

	public String toString() {
		return this.id;
	}
}
