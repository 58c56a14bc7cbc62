/*
 * Action that hides or shows the indirect-link container nodes of the link view's tree by adding
 * or removing a viewer filter. The on flag tracks whether the filter should be attached, and the
 * check mark shows its inverse, so checked means indirect links are visible.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class FilterIndirectLinksAction extends Action {

	private final LinkView linkView;
	
	private boolean on = true;
	
	private final Filter filter = new Filter();
	
	 
	
	/**
	 * Rejects only IndirectLinksContainer elements, so every other node passes.
	 */
	class Filter extends ViewerFilter {
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			return ! (element instanceof IndirectLinksContainer);
		}
		
	}
	
	
	protected FilterIndirectLinksAction(LinkView linkView) {
		super();
		
		
		
		this.linkView = linkView;
		
		setChecked(!on);
		
		setImageDescriptor(FramePlugin.getImageDescriptor("sub_co.gif")); //$NON-NLS-1$
		setToolTipText(Messages.getString("FilterIndirectLinksAction.0"));
		
		
	}

	public void run() {
		if (on) {
			linkView.getTreeViewer().removeFilter(filter);
			on=false;
		} else {
			linkView.getTreeViewer().addFilter(filter);
			on=true;
		}
		linkView.refresh();
	}


	public boolean isOn() {
		return on;
	}


	/**
	 * Stores the inverse so run flips it back to the requested value and attaches or detaches the
	 * filter to match; e.g. setOn(true) stores false, run adds the filter and stores true, and the
	 * check mark is cleared.
	 */
	public void setOn(boolean on) {
		this.on = !on;
		
		run();
		
		setChecked(!on);		
	}
	
}
