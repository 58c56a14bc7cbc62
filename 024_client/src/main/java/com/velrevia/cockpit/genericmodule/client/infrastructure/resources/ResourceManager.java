/*
 * Resolves resource and image URLs inside the bundles of concrete modules. A module must first be
 * registered, which maps its module ID to an OSGi bundle; later lookups take that bundle's root
 * entry as base URL and resolve a relative path against it. Image URLs are looked up under icons/
 * or generated-icons/ and cached per module and file name in two separate two-level maps, and
 * descriptors and SWT images are built from those URLs.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.resources;

import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class ResourceManager {
	private static final ILogger logger = Logger.getLogger(ResourceManager.class);

	private static final String SLASH = "/"; //$NON-NLS-1$

	/**
	 * Created lazily on the first getDefault call and then shared by every caller.
	 */
	private static ResourceManager singleton;
	
	private final Map<String, Bundle> map_moduleID_bundle;

	/**
	 * Caches keyed first by module ID, then by image name; generated and ordinary icons use
	 * separate maps because the same name resolves to different folders.
	 */
	private final Map<String, Map<String, URL>> getImageURL_generated;
	private final Map<String, Map<String, URL>> getImageURL_notGenerated;

	private ResourceManager() {
		this.map_moduleID_bundle = new HashMap<String, Bundle>();
		this.getImageURL_generated = new HashMap<String, Map<String, URL>>(); 
		this.getImageURL_notGenerated = new HashMap<String, Map<String, URL>>(); 		
	}

	public static ResourceManager getDefault() {
		if (singleton == null) {
			singleton = new ResourceManager();
		}
		return singleton;
	}

	/**
	 * Method set by concrete module plugin
	 * @param moduleID
	 */
	public void registerConcreteModule (String moduleID, String pluginID) {
		Bundle bundle = Platform.getBundle(pluginID);
		// Registering the same module ID again replaces the earlier bundle.
		map_moduleID_bundle.put(moduleID, bundle);
	}
		
	
	public URL getResourceURL(String moduleID, String relativePath) {
		final URL baseURL = retrieveInstallURL(moduleID);
		
		return getResourceURLForBaseURL(baseURL, relativePath, moduleID);
	}
	
	public URL getResourceURLByPluginID(String pluginID, String relativePath) {
		final Bundle bundle = Platform.getBundle(pluginID);
		final URL baseURL = retrieveInstallURL(bundle);
		
		return getResourceURLForBaseURL(baseURL, relativePath, pluginID);
		}

	private URL getResourceURLForBaseURL(URL baseURL, String relativePath, String moduleNameForErrorMessage) {
		if (baseURL != null) {
			try {
				// Resolves relativePath against the base as a relative URL reference, so with a
				// base ending in a slash, "icons/a.gif" becomes the base followed by icons/a.gif.
				return new URL(baseURL, relativePath);
			} catch (MalformedURLException muE) {
				logger.warn("Resource for Generic Module could not be found (Module = " + moduleNameForErrorMessage + " / Path = " + relativePath + ").", muE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
				
		// Null is returned when there is no base URL or the combined URL is malformed; only the
		// latter is logged.
		return null;
	}

	public ImageDescriptor getImageDescriptor(String moduleID, String imageName) {
		return getImageDescriptor(moduleID, imageName, false);
	}
	
	public ImageDescriptor getImageDescriptor(String moduleID, String imageName, boolean isGenerated) {
		return ImageDescriptor.createFromURL(getImageURL(moduleID, imageName, isGenerated));
	}

	public URL getImageURL(String moduleID, String imageName) {
		return getImageURL(moduleID, imageName, false);
	}

	
	public URL getImageURL(String moduleID, String imageName, boolean isGenerated) {
		Map<String, Map<String, URL>> cache;
		if (isGenerated){
			cache = getImageURL_generated;
		} else {
			cache = getImageURL_notGenerated;
		}
		
		// A stored null result reads the same as a miss, so a lookup that failed is retried on
		// later calls.
		URL result = readFromResultCache(cache, moduleID, imageName);
		
		if (result == null){
			if (isGenerated){
				// For the name "a.gif" the relative path here is "generated-icons/a.gif", versus
				// "icons/a.gif" in the other branch.
				result = getResourceURL(moduleID, "generated-icons/" + imageName); //$NON-NLS-1$
			} else {
				result = getResourceURL(moduleID, "icons/" + imageName); //$NON-NLS-1$
			}
			addToResultCache(cache, moduleID, imageName, result);
		}
		
		return result;
	}	

	public org.eclipse.swt.graphics.Image getImage(String moduleID, String imageName) {
		return getImage(moduleID, imageName, false);
	}
	
	public org.eclipse.swt.graphics.Image getImage(String moduleID, String imageName, boolean isGenerated) {
		// The Image is fetched from the plugin's descriptor registry using the descriptor built
		// here, rather than being created and owned by this class.
		return GenericModulePlugin.getDefault().getImageDescriptorRegistry().get(getImageDescriptor(moduleID, imageName, isGenerated));
	}

	private URL retrieveInstallURL(String moduleID) {
		Bundle bundle = map_moduleID_bundle.get(moduleID); 
		return retrieveInstallURL(bundle);
	}

	private URL retrieveInstallURL(Bundle bundle) {
		// The entry for "/" is the bundle's root, used as the base for every relative resource
		// path.
		return bundle.getEntry(SLASH);
	}
	private static <K1, K2, V> V  readFromResultCache(final Map<K1,  Map<K2, V>> twoLevelMap, K1 keyPart1, K2 keyPart2){
		V result = null;
		// Yields null when either the outer key or the inner key is absent.
		Map<K2, V> secondLevelMap = twoLevelMap.get(keyPart1);
		if (secondLevelMap != null){
			result = secondLevelMap.get(keyPart2);
		}
		return result;
	}
	
	private static <K1, K2, V> void  addToResultCache(final Map<K1,  Map<K2, V>> twoLevelMap, K1 keyPart1, K2 keyPart2, V result ){
		Map<K2, V> secondLevelMap = twoLevelMap.get(keyPart1);
		// The inner map is created on the first store for an outer key.
		if (secondLevelMap == null){
			secondLevelMap = new HashMap<K2, V>();
			twoLevelMap.put(keyPart1, secondLevelMap);
		}

		secondLevelMap.put(keyPart2, result);
	}
}
