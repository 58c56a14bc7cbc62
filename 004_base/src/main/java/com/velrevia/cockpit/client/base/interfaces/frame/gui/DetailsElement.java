package com.velrevia.cockpit.client.base.interfaces.frame.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * One element of the details view, identified by an id fixed at construction. Subclasses build,
 * fill and highlight its widget.
 */
public abstract class DetailsElement {

	private final String id;

	public DetailsElement(String id) {
		this.id = id;
	}

	public final String getId() {
		return this.id;
	}

	public abstract Control createWidget(Composite superComposite, IWorkbenchPartSite iWorkbenchPartSite, IDetailsResourceProvider detailsResourceProvider);

	public abstract void fillWidget(IDetailsResourceProvider detailsResourceProvider);

	public abstract int getMinimumWidth();

	public abstract void setHighlighted(boolean b);

	/**
	 * Does nothing by default; subclasses that can be grayed out override it.
	 */
	public void setGrayed(boolean value) {
		// override to use this method
	}

	/**
	 * The method returns true if 'other' contains the same content for the according element. This does not include that the values
	 * displayed are identical in any case. E.g. the enablement might be different which might lead to values being hidden in the
	 * details view although they might be rendered and have the 'same content'.
	 * 
	 * In consequence this method determines whether a subsequent displayed element with the id 'other' - which is attached to the same
	 * resource - can be 'merged' in the display when persistently displayed elements are synchronised with content changes of
	 * underlying resources (which can be changed only if this method yields true)
	 */
	public abstract boolean showsEqualValues(DetailsElement other);

	/**
	 * Does nothing by default; override to release whatever createWidget allocated.
	 */
	public void dispose() {
		// may be overwritten
	}

}
