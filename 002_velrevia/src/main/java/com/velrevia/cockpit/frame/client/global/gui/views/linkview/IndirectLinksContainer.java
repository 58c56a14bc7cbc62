/*
 * Holds the module data reached indirectly from a link-view element, with a flag for whether it is
 * linked to a component. The list stays unset until setLinkedModuleData is called and is kept by
 * reference.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.List;

public class IndirectLinksContainer {
	private boolean isLinkedToComponent = false;
	
	private List<ICockpitProjectData> linkedModuleData; 
	
	public IndirectLinksContainer(boolean isLinkedToComponent) {
		this.isLinkedToComponent = isLinkedToComponent;
	}
	
	public void setLinkedModuleData(List<ICockpitProjectData> linkedModuleData) {
		this.linkedModuleData = linkedModuleData;
	}
	
	public boolean isLinkedToComponent() {
		return this.isLinkedToComponent;
	}
	
	public List<ICockpitProjectData> getLinkedModuleData() {
		return this.linkedModuleData;
	}
	
	/**
	 * Treats an unset list and an empty list alike, so callers need no null check.
	 */
	public boolean isEmpty() {
		if (this.linkedModuleData == null) return true;
		else if (this.linkedModuleData.size() == 0) return true;
		else return false;
	}
}
