/*
 * Runnable that, when run, passes its stored project data item to the details view's
 * itemSelectedInDetailsElement, which defers the selection until run is called.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

public class CockpitProjectDataSelector implements Runnable{
	
	private final ICockpitProjectData item;
	
	private final DetailsView detailsView;
	
	public CockpitProjectDataSelector(ICockpitProjectData item, DetailsView detailsView){
		this.item=item;
		this.detailsView=detailsView;
	}

	public void run() {
		detailsView.itemSelectedInDetailsElement(item);
	}

}
