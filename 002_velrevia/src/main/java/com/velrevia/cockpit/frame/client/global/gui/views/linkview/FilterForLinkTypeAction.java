/*
 * Action bound to one link type that hides or shows that type's links in the link view by asking
 * the shared LinkViewContentProvider to filter or unfilter the given provider. The show flag
 * records the current state. setShow applies a state from outside and syncs the check mark, while
 * run flips it on user input and redraws the view.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.action.Action;

public class FilterForLinkTypeAction extends Action {
	
	private final ILinkContentProvider linkContentProvider; 
	private final LinkViewContentProvider contentProvider;
	private final LinkView linkView;
	
	private boolean show;

	/**
	 * @param show true: link types of this linkContenProvider are shown, false: links of this link type are not shown 
	 */
	protected FilterForLinkTypeAction(final ILinkContentProvider linkContentProvider, boolean show, LinkViewContentProvider contentProvider, LinkView linkView) {
		super();
		
		assert linkContentProvider != null;
		assert contentProvider != null;
		assert linkView != null;
		
		this.show = show; 
		this.linkContentProvider = linkContentProvider;
		this.contentProvider = contentProvider;
		this.linkView = linkView;

		setText(linkContentProvider.getTypeName());
		setImageDescriptor(linkContentProvider.getIcon());
		setToolTipText(Messages.getString("FilterForLinkTypeAction.filter_links_of_type") + linkContentProvider.getTypeName()); //$NON-NLS-1$
		
		// Applying the initial state here means a false show filters the type out as soon as the
		// action is built.
		setShow(show);
	}

	public boolean getShow() {
		return this.show;
	}

	public void setShow(boolean show) {
		this.show = show;
		setChecked(show);
		if(!show){
			this.contentProvider.filter(linkContentProvider);
		}else{
			this.contentProvider.unfilter(linkContentProvider);
		}
	}

	public String getLinkTypeName() {
		return this.linkContentProvider.getTypeName();
	}

	/**
	 * Unlike setShow, this leaves the check mark alone and ends with showElements, so the change
	 * is drawn at once; e.g. show true leads to filter and becomes false.
	 */
	public void run() {
		if(!this.show){
			this.contentProvider.unfilter(this.linkContentProvider);
			this.show = true;
		}else{
			this.contentProvider.filter(this.linkContentProvider);
			this.show = false;
		}
		this.linkView.showElements();
	}
}
