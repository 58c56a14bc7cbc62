package de.welreren.fmca.client;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.gui.WorkspaceInitializer;

import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.eclipseplugin.EclipsePlugin;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The cockpit's client services: they keep their files in the folder
 * ".metadata/.plugins/com.velrevia.cockpit.fmca" of the workspace and their preferences with
 * those of the frame plug-in, which declares their extension points.
 */
public class FMCAPlugin extends EclipsePlugin {

	public static final String APPLICATION_NAME = "COCKPIT";
	public static final String CLIENT_VERSION = "3.8.0";
	public static final String CLIENT_BUILD = "13";

	private static final String PARAMETER_FILE_NAME = "FMCA.xml";

	private static FMCAPlugin plugin;

	private FMCAPlugin() {
	}

	public static synchronized FMCAPlugin getDefault() {
		if (plugin == null) {
			plugin = new FMCAPlugin();
		}
		return plugin;
	}

	/**
	 * @return the folder of the client's files in the workspace, created if missing
	 */
	public static File getWorkspaceRootDirectory() {
		File workspace = new File(Platform.getInstanceLocation().getURL().getFile());
		File rootDirectory = WorkspaceInitializer.calculateCurrentFMCAFolder(workspace);
		rootDirectory.mkdirs();
		return rootDirectory;
	}

	public IPreferenceStore getPreferenceStore() {
		return FramePlugin.getDefault().getPreferenceStore();
	}

	@SuppressWarnings("deprecation")
	public Preferences getPluginPreferences() {
		return FramePlugin.getDefault().getPluginPreferences();
	}

	protected String getExtensionNamespace() {
		return FramePlugin.FRAME_PLUGIN_ID;
	}

	protected PSCApplicationIdentifier getApplicationIdentifier() {
		return new PSCApplicationIdentifier(APPLICATION_NAME, CLIENT_VERSION, CLIENT_BUILD);
	}

	protected File getParameterFile() {
		return new File(getWorkspaceRootDirectory(), PARAMETER_FILE_NAME);
	}
}
