/*
 * Base class for the Eclipse UI plug-ins of the modules. Each plug-in instance lazily creates one
 * project manager and one image descriptor registry. Icons and localized strings are resolved
 * against the plug-in's own bundle, and the registry is disposed when the bundle stops. Subclasses
 * can change where icons and specs are looked up by overriding the two path getters.
 */
package com.velrevia.cockpit.modulelib2.client;

import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.lib.extensioning.IPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public abstract class AbstractModulePlugin extends AbstractUIPlugin implements IPlugin   { 
	
	private static final String ICON_PATH = "icons/";
	private static final String SPEC_PATH = "spec/";
	
	private ProjectMgr projectMgr;
	/**
	 * The manager is created on the first call and returned unchanged afterwards, so every caller
	 * of this plug-in instance shares the same one.
	 */
	public ProjectMgr getProjectManager(){
		if(projectMgr == null){
			projectMgr = new ProjectMgr();
		}
		return projectMgr;
	}

	
	/**
	 * From a non-UI thread Display.getCurrent() returns null, so the default display is used
	 * instead.
	 */
	public static Display getStandardDisplay() {
	    Display display = Display.getCurrent();
	    if(display == null){
	      display = Display.getDefault();
	      
	    }
	    return display;
	}
	  	  
	private ImageDescriptorRegistry imageDescriptorRegistry = null;
	public ImageDescriptorRegistry getImageDescriptorRegistry(){
		if(imageDescriptorRegistry == null) imageDescriptorRegistry = new ImageDescriptorRegistry();
		return imageDescriptorRegistry;
	}
	
	/**
	 * The file name is resolved against the bundle root plus getIconPath(). For example,
	 * "open.gif" becomes the root entry URL followed by "icons/open.gif". Returns null if the URL
	 * cannot be formed.
	 */
	public ImageDescriptor getImageDescriptor_(String fileName) {
		String iconPath = getIconPath();
		try {
			URL installURL = getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + fileName);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not happen
			return null;
		}
	}
	
	/**
	 * The registry is disposed only if it was ever created. The finally block makes sure
	 * super.stop still runs when disposal throws.
	 */
	public void stop(BundleContext context) throws Exception {
		try{
		  if(imageDescriptorRegistry != null)imageDescriptorRegistry.dispose();
		}
		finally{
		  super.stop(context);
		}
	}


	public String getPluginID() {
		return getBundle().getSymbolicName();
	}


	/**
	 * Falls back to the key itself both when the plug-in has no resource bundle and when the key
	 * is missing, so a missing entry never yields null.
	 */
	public final String getPluginResourceString(String key) {

		ResourceBundle bundle= Platform.getResourceBundle(getBundle());
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}


	public String getIconPath() {
		return ICON_PATH;
	}


	public String getSpecPath() {	 
		return SPEC_PATH;
	}


}
