/*
 * Supplies colors, labels, icons and arrow rules for nodes and edges in the unique-element
 * relation graph. Icons come from a list label provider wrapped so that the cycle decorator can
 * mark elements that lie on a containment cycle. Labels are element names. Data that is not a
 * unique element gets no icon and an empty label. Node and edge types are plain ints: node type 2
 * gets a light blue background, and arrows depend on the edge type and whether the edge's end is
 * virtual.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview;

import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.UEListLabelProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.UniqueElementLabelDecorator;
import com.velrevia.cockpit.frame.client.lib.relationviews.IRelationGraphProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.Color;

import de.welreren.lib.util.gui.DecoratingLabelProvider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

public class UniqueElementRelationGraphLayoutProvider implements IRelationGraphProvider {

	/**
	 * Owned by this provider and released in dispose.
	 */
	private final ILabelProvider labelProvider;
	
	public UniqueElementRelationGraphLayoutProvider() {
		ILabelProvider normalProvider = new UEListLabelProvider();
		this.labelProvider = new DecoratingLabelProvider(normalProvider);
		((DecoratingLabelProvider) this.labelProvider).addLabelDecorator(new UniqueElementLabelDecorator());
	}
	
	/**
	 * Node type 2 is light blue and every other node type is light gray.
	 */
	public Color getBackgroundColor(ICockpitProjectData data, int nodeType) {
		Color backgroundColor = Color.LIGHTGRAY;
		
		if(nodeType == 2){
			backgroundColor = Color.LIGHTBLUE;
		}
		
		return backgroundColor;
	}

	public Color getForegroundColor(ICockpitProjectData data, int nodeType) {
		return Color.DARKBLUE;
	}

	/**
	 * Icons go through the decorator, so a cycled element's icon is the cached decorated image for
	 * its type.
	 */
	public Image getIcon(ICockpitProjectData data, int nodeType) {
		Image image = null;
		if(data instanceof IUniqueElement){
			IUniqueElement uE = (IUniqueElement)data;
			image = this.labelProvider.getImage(uE);
		}
		
		return image;
	}

	public String getLabel(ICockpitProjectData data, int nodeType) {
		String text = "";
		if(data instanceof IUniqueElement){
			IUniqueElement uE = (IUniqueElement)data;
			text = uE.getElementName();
		}
		return text;
	}

	/**
	 * A source arrow appears for edge types 1 and 3 on a real source. Edge type 1 gets arrows at
	 * both ends, since hasTargetArrow also accepts it.
	 */
	public boolean hasSourceArrow(int edgeType, boolean virtualSource) {
		if (!virtualSource && (edgeType == 3 || edgeType == 1)){
			return true;
		}
		return false;
	}

	/**
	 * A target arrow appears for edge types 1 and 2 unless the target is virtual; for example,
	 * type 2 with a virtual target gets no arrow.
	 */
	public boolean hasTargetArrow(int edgeType, boolean virtualTarget) {
		if (!virtualTarget && (edgeType == 2 || edgeType == 1)){
			return true;
		}
		return false;
	}

	public Color getLineColor() {
		return Color.BLACK;
	}

	public Color getToolTipColor() {
		return Color.TOOLTIPYELLOW;
	}

	public boolean showEdge(int edgeType) {
		return true;
	}

	/**
	 * Builds the icon just to test it for null, so the decorator may create and cache an image
	 * here.
	 */
	public boolean hasIcon(ICockpitProjectData data, int nodeType) {
		if(this.getIcon(data, nodeType) != null){
			return true;
		}
		return false;
	}

	public void dispose() {
		this.labelProvider.dispose();
	}
}
