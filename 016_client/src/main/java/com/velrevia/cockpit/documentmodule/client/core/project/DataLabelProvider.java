/*
 * Supplies icons and localized display names for the document module's data types, plus a per-item
 * icon and label for each piece of module data. The constructor fills two static maps keyed by
 * type ID, and only the first instance does so; later instances reuse them. File-system links get
 * an icon from the workbench editor registry based on their pre-mapped URL. Every other item falls
 * back to the icon registered for its type ID.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractModuleDataLabelProvider;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class DataLabelProvider extends AbstractModuleDataLabelProvider {
	private static final ILogger logger = Logger.getLogger(DataLabelProvider.class);
	
	/**
	 * Shared by all instances and built once. The images created into this map are kept for as
	 * long as the class holds the map.
	 */
	private static Map typeImages;
	private static Map typeDisplayNames;
	private final ImageDescriptorRegistry imageDescriptorRegistry;
	
	public DataLabelProvider(DataMgr dataManager) {
		super(dataManager);
		
		// The null checks mean only the first constructed instance pays for image creation and
		// message lookup.
		if (typeImages == null) {
			typeImages = new HashMap();
		
			typeImages.put("dcm.category", //$NON-NLS-1$
			    		DocumentModulePlugin.getImageDescriptor("Category.gif").createImage()); //$NON-NLS-1$
			typeImages.put("dcm.documentcontainer", //$NON-NLS-1$
			    		DocumentModulePlugin.getImageDescriptor("container.gif").createImage()); //$NON-NLS-1$
			typeImages.put("dcm.weblink", //$NON-NLS-1$
			    		DocumentModulePlugin.getImageDescriptor("weblink.gif").createImage()); //$NON-NLS-1$
		}
		
		// Unlike the image map, this map also has an entry for "dcm.filesystemlink".
		if (typeDisplayNames == null) {
			typeDisplayNames = new HashMap();
			
			typeDisplayNames.put("dcm.category", Messages.getString("Category.ModuleDataName")); //$NON-NLS-1$ //$NON-NLS-2$
			typeDisplayNames.put("dcm.documentcontainer", Messages.getString("DocumentContainer.ModuleDataName")); //$NON-NLS-1$ //$NON-NLS-2$
			typeDisplayNames.put("dcm.weblink", Messages.getString("RLWebLink.ModuleDataName")); //$NON-NLS-1$ //$NON-NLS-2$
			typeDisplayNames.put("dcm.filesystemlink", Messages.getString("RLFileSystemLink.ModuleDataName")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		imageDescriptorRegistry = DocumentModulePlugin.getDefault().getImageDescriptorRegistry();
	}

	

	@Override
	public Image getImageForType(String dataTypeID) {
		// Returns null for any type ID that has no entry, including "dcm.filesystemlink", which
		// has no image here.
		return (Image)typeImages.get(dataTypeID);
	}
	
	@Override
	public String getDisplayNameForType(String dataTypeID) {
		return (String)typeDisplayNames.get(dataTypeID);
	}
	
	
	
	public Image getImageForItem_internal(IModuleData element) {
		if (element instanceof RLFileSystemLink) {
			RLFileSystemLink fileLink = (RLFileSystemLink)element;
			
			// Asks the editor registry for the icon associated with the file name taken from the
			// link's pre-mapped URL value.
			ImageDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(fileLink.getPreMappedURL().getValue());
			
			// Turns the descriptor into an Image through the plugin's shared registry instead of
			// creating one directly.
			return imageDescriptorRegistry.get(desc);
		} else {
			return getImageForType(element.getTypeID());
		}
	}

	/**
	 * The label is whatever the item itself reports as its display representation.
	 */
	public String getLabelForItem_internal(IModuleData md) {
		return md.getDisplayRepresentation();
	}
	
}
