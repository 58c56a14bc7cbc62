/*
 * Plug-in activator that also serves as a static access point for the frame client: the
 * constructor stores the instance in a static field, and the static helpers reach the bundle,
 * resource bundle, icons and state location through getDefault(). It defines shared constants for
 * log categories, extension point IDs and preference keys, and owns one ProjectAssociationManager
 * created with the instance. The static helpers need the plug-in to have been constructed first,
 * since they go through the stored instance.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.ProjectAssociationManager;
import com.velrevia.lib.extensioning.IPlugin;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * The activator class controls the plug-in life cycle
 */
public class FramePlugin extends AbstractUIPlugin implements IPlugin {
	
	private static final ILogger logger = Logger.getLogger(FramePlugin.class);
	
	/**
	 * Set by the constructor; it stays null until the platform creates the plug-in, and the last
	 * constructed instance wins.
	 */
	private static FramePlugin plugin;
	public static final String FRAME_PLUGIN_ID = "com.velrevia.cockpit.frame.client"; //$NON-NLS-1$

	public static final int MAX_UNIQUE_STRING_LENGTH = 250;
	
	/**
	 * Log categories are numbered from their group base: general is 20, state flags 21, locks 22;
	 * the UI group starts at 24.
	 */
	public static final int LOG_CATEGORY_GROUP_FRAME_COMMIT_CLIENT = 20;
	public static final int LOG_CATEGORY_FRAME_COMMIT_CLIENT_GENERAL = LOG_CATEGORY_GROUP_FRAME_COMMIT_CLIENT;
	public static final int LOG_CATEGORY_FRAME_COMMIT_STATE_FLAGS = LOG_CATEGORY_GROUP_FRAME_COMMIT_CLIENT + 1;
	public static final int LOG_CATEGORY_FRAME_COMMIT_LOCKS = LOG_CATEGORY_GROUP_FRAME_COMMIT_CLIENT + 2;

	public static final int LOG_CATEGORY_GROUP_FRAME_UI = 24;

	// extension point ids
	public static final String MODULE_EXTENSION_POINT_ID = "modules";
	public static final String GENERAL_MODULE_FACADE_EXTENSION_POINT_ID = "generalmodulefacade";
	public static final String VIEWS_EXTENSION_POINT_ID = "views";
	public static final String PERSPECTIVES_EXTENSION_POINT_ID = "perspectives";
	public static final String IMPORT_WIZARDS_EXTENSION_POINT_ID = "importwizards";
	public static final String EXPORT_WIZARDS_EXTENSION_POINT_ID = "exportwizards";
	public static final String SYNCHRONIZE_WIZARDS_EXTENSION_POINT_ID = "synchronizewizards";
	@Deprecated
	public static final String PROJECT_PERMISSIONS_ADMIN_EXTENSION_POINT_ID = "projectpermissionsadmin";
	public static final String PROPERTY_PROVIDER_EXTENSION_POINT_ID = "propertyprovider";
	public static final String PROPERTIES_SUPPORT_EXTENSION_POINT_ID = "propertiessupports";
	public static final String LINK_VIEW_EXTENSION_POINT_ID = "linkviewextension";
	public static final String PROJECTION_EXTENSION_POINT_ID = "projectionPreferencePages";
	public static final String CONTEXT_MENU_EXTENSION_POINT_ID = "contextmenuactionproviders";
	public static final String LINK_FACADE_EXTENSION_POINT_ID = "linktypes";
	public static final String LO_PROVIDERS_EXTENSION_POINT_ID = "linkableobjectproviders";
	public static final String PROJECT_VIEW_CONTEXT_MENU_EXTENSION_POINT_ID = "ProjectViewContextMenu";
	public static final String DETAIL_PROVIDERS_EXTENSION_POINT_ID = "detailproviders";
	public static final String ANALYSE_VIEW_PROVIDERS_EXTENSION_POINT_ID = "analyseviewproviders";
	
	// preferences
	public static final String PREF_SWITCH_PERSPECTIVE_ON_EDIT = "SwitchToEditPerspective";
	public static final String PREF_SWITCH_PERSPECTIVE_ON_PROJECT = "SwitchToMainPerspective";
	
	public static final String PREF_ASK_ON_EXIT = "Behaviour.AskOnExit";

	public static final String PREF_LICENSE_EXPIRATION_WARNING_DURATION = "License.WarningBeforeExpiration";

	public static final String PREF_DETAILS_VIEW_TITLE_FONT_SIZE = "DetailsView.TitleFontSize";
	public static final String PREF_DETAILS_VIEW_LABEL_VALUE_FONT_SIZE = "DetailsView.LabelValueFontSize";
	
	/**
	 * Created together with the plug-in and never replaced, so every caller of
	 * getFrameProjectAssociationManager shares this one instance.
	 */
	private final ProjectAssociationManager projectAssociationManager;

	public FramePlugin() {
		super();
		plugin = this;
		this.projectAssociationManager = new ProjectAssociationManager();
	}

	@Override
	public String getPluginID() {
		// Read from the bundle at call time, so it reflects the symbolic name the bundle is
		// installed under rather than FRAME_PLUGIN_ID.
		return this.getBundle().getSymbolicName();
	}
	
	/**
	 * Returns the default <code>AbstractUIPlugin</code>
	 * implementation. (FramePlugin)
	 */
	public static FramePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			// A missing key is not an error: getResourceString("x") with no entry for x returns
			// "x" itself, so callers still get some text.
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	public ResourceBundle getResourceBundle() {
		return Platform.getResourceBundle(this.getBundle());
	}

	public static ImageDescriptor getImageDescriptor(String fileName){
		// A null path makes the icon resolve directly under icons/.
		return getImageDescriptor(null, fileName);
	}
	
	public static ImageDescriptor getImageDescriptor(String       path,
					   					             String       fileName) {
		// The URL is null when the icon is missing; that case is only logged in getIconURL before
		// reaching createFromURL.
		URL url = getIconURL(path, fileName);
		
		ImageDescriptor result = ImageDescriptor.createFromURL(url);

		return result;
	}
	
	public static URL getIconURL(String       iconFileName) {
		return getIconURL(null, iconFileName);
	}
	
	public static URL getIconURL(String       path,
					   			 String       iconFileName) {
		// Builds the bundle-relative path: path "a" and file "b.gif" give "/icons/a/b.gif", and a
		// null path gives "/icons/b.gif".
		String pathString = path != null ? path + "/" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		String iconPath = "icons/" + pathString; //$NON-NLS-1$
		String iconpath = '/' + iconPath + iconFileName;

		Bundle bundle = FramePlugin.getDefault().getBundle();
		// getEntry looks only inside this plug-in's bundle and returns null when no such entry
		// exists; the null is logged and returned to the caller.
		URL url = bundle.getEntry(iconpath);
		if(url == null){
			logger.error("Cannot find icon \"" + iconpath + "\" in plugin \"" + bundle.getBundleId() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return url;
	}

	public static String getFileExtensionForProjectData(){
		return "acp"; //$NON-NLS-1$
	}

	public static String getFileExtensionForTemplate(){
		return "act"; //$NON-NLS-1$
	}

	
	
	public static String getWorkspacePath(String subDirectory){
		// The state location is the plug-in's private metadata area in the workspace, which the
		// platform creates on request.
		IPath metaDataRootDirectoryPath = FramePlugin.getDefault().getStateLocation();

		File metaDataRootDirectory = metaDataRootDirectoryPath.toFile();
		String metaDataRootDirectoryPathString = metaDataRootDirectory.getAbsolutePath();
		
		File directory = new File(metaDataRootDirectoryPathString, subDirectory);
		try {
			// A failure to create the directory is only logged; the path is returned anyway, so
			// callers may get a path that does not exist.
			FileHelper.ensureDirectoryExistance(directory);
		} catch (JvmExternalResourceInteractionException e) {
			logger.error("unhandled catch block", e);
		}
		return directory.getPath();
	}
	
	public ProjectAssociationManager getFrameProjectAssociationManager() {
		return this.projectAssociationManager;
	}
}
