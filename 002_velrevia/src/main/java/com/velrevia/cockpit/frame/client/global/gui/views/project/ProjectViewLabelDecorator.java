/*
 * Overlays a modified or new marker on the icons of project tree items whose project is open, and
 * caches each decorated icon it builds so later calls reuse it. decorateImage gets the item's
 * agent from the project manager and then runs two checks. isModified checks the item's data
 * manager and walks its subtree through the shared content provider. isAdded checks only the item
 * itself. The decorated images belong to this decorator and stay cached until dispose releases
 * them.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.icons.Decorators7x8;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.graphics.Image;

public class ProjectViewLabelDecorator implements ILabelDecorator {
	
	/**
	 * Supplies the children that isModified walks, so a parent counts as modified when any
	 * descendant is modified or added.
	 */
	private final ITreeContentProvider contentProvider;
	/**
	 * Maps each base icon to its decorated copy, one entry per distinct base image; the two maps
	 * are kept apart so the same base icon can carry either marker.
	 */
	private final Map<Image, Image> modifiedDataType_decoratedImage = new HashMap<Image, Image>();
	private final Map<Image, Image> addedDataType_decoratedImage = new HashMap<Image, Image>();

	public ProjectViewLabelDecorator(final ITreeContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public Image decorateImage(final Image image, final Object element) {
		
		// Falls back to the undecorated icon when the element is not project data, its project is
		// closed or unknown, or nothing has changed.
		Image decoratedImage = image;
		
		if(element instanceof ICockpitProjectData) {
			ICockpitProjectData data = (ICockpitProjectData)element;
			
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());
			
			if(projectAgent != null && projectAgent.isOpened()) {
				
				if(isModified(data, projectAgent)) {
					decoratedImage = modifiedDataType_decoratedImage.get(image);
					
					if(decoratedImage == null) {
						DecoratedImageDescriptor dd = new DecoratedImageDescriptor(image);
						dd.addDecorator(ImageCache.getImageDescriptor(Decorators7x8.MODIFIED), 3);
						
						decoratedImage = dd.createImage();
						modifiedDataType_decoratedImage.put(image,decoratedImage);
					}

				}

				
				// Runs after the modified check, so an item that is both modified and added ends
				// up with the new marker.
				if(isAdded(data, projectAgent)) {
					decoratedImage = addedDataType_decoratedImage.get(image);
					
					if(decoratedImage == null) {
						DecoratedImageDescriptor dd = new DecoratedImageDescriptor(image);
						dd.addDecorator(ImageCache.getImageDescriptor(Decorators7x8.NEW), 3);
						
						decoratedImage = dd.createImage();
						addedDataType_decoratedImage.put(image,decoratedImage);
					}
					
				}
				
			}
		}
		
		
		return decoratedImage;
	}	

	public String decorateText(final String text, final Object element) {
		// Null tells JFace that the text needs no decoration.
		return null;
	}
	
	public void addListener(final ILabelProviderListener listener) {
	}
	
	public void dispose() {
		// Disposes every cached image before clearing so their graphics resources are released;
		// the base images passed in are not touched.
		for (Image image: modifiedDataType_decoratedImage.values()) {
			image.dispose();
		}
		
		for (Image image: addedDataType_decoratedImage.values()) {
			image.dispose();
		}
		
		modifiedDataType_decoratedImage.clear();
		addedDataType_decoratedImage.clear();
	}

	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	public void removeListener(final ILabelProviderListener listener) {
	}
	
	
		/**
		 * Recurses through the content provider's children, so the cost grows with the size of the
		 * subtree; a project agent counts as modified when its commit manager reports pending
		 * modifications.
		 */
		private boolean isModified(final Object object, final IFrameProjectAgent projectAgent) {
			if (object instanceof IFrameProjectAgent && projectAgent.isOpened()) {
				return projectAgent.getCommitMgr().areModificationsPresent();
			}
			if (object instanceof ICockpitProjectData) {
				ICockpitProjectData data = (ICockpitProjectData)object;
				IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
				if(dataManager != null) {
					if(dataManager.isLocallyModified(data.getUID())) {
						return true;
					}
				}
			}

			Object[] children = this.contentProvider.getChildren(object);
			if (children != null) {
				for (final Object element : children) {
					if(isModified(element, projectAgent) || isAdded(element, projectAgent))
						return true;
				}
			}
			return false;
		}
	
		/**
		 * Unlike isModified, this looks only at the item itself and not at its children.
		 */
		private boolean isAdded(final Object object, final IFrameProjectAgent projectAgent) {
		
			if (object instanceof ICockpitProjectData) {
				ICockpitProjectData data = (ICockpitProjectData)object;
				IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
				if (dataManager != null && dataManager.isLocallyAdded(data.getUID())) {
					return true;
				}
			}

			return false;
		}
}
