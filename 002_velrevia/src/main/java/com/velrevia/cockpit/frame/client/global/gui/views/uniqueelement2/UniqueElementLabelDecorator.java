/*
 * Adds a cycle marker to the icons of unique elements that take part in a containment cycle, for
 * use by JFace label providers. decorateImage finds the element's project agent, asks that open
 * project's containment relationship provider whether the element's UID lies on a cycle, and if so
 * returns a decorated copy of the icon. Decorated images are cached per element type ID and shared
 * by all elements of that type until dispose releases them. Text is never decorated and listeners
 * are not kept.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class UniqueElementLabelDecorator implements ILabelDecorator{

	/**
	 * Keyed by element type ID, not by the base image, so the first image built for a type is
	 * returned for every later cycled element of that type.
	 */
	private final Map /* <String, Image> */ cycledUE_decoratedImage = new HashMap();
	
	/**
	 * Any other element, a closed project or an element outside a cycle returns the passed image
	 * unchanged.
	 */
	public Image decorateImage(Image image, Object element) {
		Image intermediateImage = image;
		
		if (element instanceof IUniqueElement) {
			IUniqueElement ue = (IUniqueElement) element;
			
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(ue.getProjectUID());
			if (projectAgent.isOpened()){
				IUniqueElementRelationshipProvider conRelshipProvider =
					projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
				
				if (conRelshipProvider.isPartOfCycle(ue.getUID())){
					// The decorated image is built only once per type; later calls ignore the
					// incoming image and reuse the cached one.
					if (!this.cycledUE_decoratedImage.containsKey(ue.getElementTypeID())){
						DecoratedImageDescriptor dd = new DecoratedImageDescriptor(image);
						dd.addDecorator(Icons.getImageDescriptorForCycleDecorator(), 1);
						
						Image img = dd.createImage();
						this.cycledUE_decoratedImage.put(ue.getElementTypeID(), img);
					}
					
					intermediateImage = (Image) this.cycledUE_decoratedImage.get(ue.getElementTypeID()); 
				}
			}
		}
		
		return intermediateImage;
	}

	/**
	 * A null result tells JFace to leave the label text undecorated.
	 */
	public String decorateText(String text, Object element) {
		return null;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * Disposes each cached image it created, then clears the map so a second dispose does not
	 * dispose them twice.
	 */
	public void dispose() {
		for(Iterator iterator = this.cycledUE_decoratedImage.values().iterator(); iterator.hasNext();) {
			final Image image = (Image) iterator.next();
			image.dispose();
		}
		this.cycledUE_decoratedImage.clear();
	}

	/**
	 * Returning true makes every property change count as a label change.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
