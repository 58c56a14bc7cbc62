/*
 * Supplies colors, icons, labels and arrow rules for drawing a relation graph of generic module
 * items. Node colors depend only on node type. Icons and labels come from the GenericModuleData
 * item itself, with the label in the project language of the module's model controller. Arrowheads
 * depend on the edge type and on whether the edge is virtual.
 */
package com.velrevia.cockpit.genericmodule.client.gui.relationgraph;

import com.velrevia.cockpit.frame.client.lib.relationviews.IRelationGraphProvider;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.lib.graphics.Color;

import org.eclipse.swt.graphics.Image;

public class RelationGraphLayoutProvider implements IRelationGraphProvider{

	private final String moduleID;

	public RelationGraphLayoutProvider(final String moduleID){
		this.moduleID = moduleID;
	}
	
	@Override
	public Color getBackgroundColor(final ICockpitProjectData item, final int nodeType) {
		Color backgroundColor = Color.LIGHTGRAY;
		// Node type 2 is drawn light blue; every other node type is light gray.
		if (nodeType == 2){
			backgroundColor = Color.LIGHTBLUE;
		}
		return backgroundColor;
	}

	@Override
	public Color getForegroundColor(final ICockpitProjectData item, final int nodeType) {
		// Foreground color is dark blue for every node, whatever its type.
		return Color.DARKBLUE;
	}

	@Override
	public Color getLineColor() {
		return Color.BLACK;
	}

	@Override
	public Color getToolTipColor() {
		return Color.TOOLTIPYELLOW;
	}

	@Override
	public boolean hasIcon(final ICockpitProjectData item, final int nodeType) {
		// hasIcon fetches the icon itself, so it is true exactly when the item's status-dependent
		// icon yields a non-null image.
		if (getIcon(item, nodeType) != null){
			return true;
		}
		return false;
	}

	@Override
	public Image getIcon(final ICockpitProjectData item, final int nodeType) {
		return ((GenericModuleData)item).getStatusDependentIcon().getImage();
	}

	@Override
	public String getLabel(final ICockpitProjectData item, final int nodeType) {
		// The label needs the project language, so the controller is looked up from the module ID
		// and the item's project UID.
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		return ((GenericModuleData)item).getDisplayRepresentation(modelController.getProjectLanguage());
	}

	
	@Override
	public boolean hasSourceArrow(final int edgeType, final boolean virtual) {
		// Source arrows go on edge types 3 and 1, and target arrows on types 2 and 1, so type 1
		// gets both; for example, a non-virtual type 3 edge shows only a source arrow, and virtual
		// edges show none.
		if (!virtual && (edgeType == 3 || 
				edgeType == 1)){
			return true;
		}
		return false;
	}

	@Override
	public boolean hasTargetArrow(final int edgeType, final boolean virtual) {
		if (!virtual && (edgeType == 2 || 
				edgeType == 1)){
			return true;
		}
		return false;
	}

	@Override
	public boolean showEdge(final int edgeType) {
		// Every edge type is drawn; the filtering happens only in the arrow rules above.
		return true;
	}

	@Override
	public void dispose() {
	}
	
}
