/*
 * Publishes the plugin instance in a static field for static helpers, resolves icon files under
 * the bundle root, and keeps one project manager per module ID, created on first request.
 */
package com.velrevia.cockpit.genericmodule.client;

import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.BundleContext;

public class GenericModulePlugin extends AbstractModulePlugin {
	
	/**
	 * Assigned in the constructor, so getDefault returns null until an instance has been built,
	 * and getImageDescriptor needs it to be non-null.
	 */
	private static GenericModulePlugin plugin;
	
	private final Map<String, ProjectMgr> map_moduleID_projectMgr = new HashMap<String, ProjectMgr>(); 

	public GenericModulePlugin() {
		super();
		plugin = this;
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}
	
	public static GenericModulePlugin getDefault() {
		return plugin;
	}
	
	public static ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor desc;
		try {
			URL installURL = plugin.getBundle().getEntry("/");
			// For the path "run.png" the URL becomes icons/run.png below the bundle root; a
			// malformed URL makes the method return null instead of throwing.
			URL url = new URL(installURL,"icons/" + path);
			desc = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException ex) {
			desc = null;
		}
		return desc;
	}

	@Deprecated
	// needs to be replaced with a specific moduleID
	public ProjectMgr getProjectManager() {
		return null;
	}

	public ProjectMgr getProjectManager(String moduleID) {
		// The first call for a module ID stores a new manager; later calls with that ID return the
		// same instance.
		if(map_moduleID_projectMgr.get(moduleID)==null) {
			map_moduleID_projectMgr.put(moduleID, new ProjectMgr());
		}
		return map_moduleID_projectMgr.get(moduleID);
	}

}
