/*
 * A file-system resource locator that keeps three forms of its location: the stored URL attribute
 * from ResourceLocator, a pre-mapped URL in which a leading PREDEFINED_MAPPING marker is replaced
 * by the install directory, and a local URL made by applying project and global path-prefix
 * mappings to the pre-mapped URL. calculateLocalURLs must build the pre-mapped URL before the
 * local one, because recalculateLocalURL reads it. calculateLinkState then checks whether the
 * local path exists and stores one of the LINK_STATES indices in a discrete attribute. getLocalURL
 * falls back to the pre-mapped URL while no local URL is set.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.ManagePathPrefixesDialog;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.PathPrefixMapping;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLFileSystemLinkDescription;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.modulelib2.client.ModuleLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.resources.ModuleIconResource;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class RLFileSystemLink
	extends ResourceLocator {

	// Constants
	public static final String DATA_TYPE_UID = "dcm.filesystemlink";
	public final static String MODULE_DATA_NAME_KEY = "RLFileSystemLink.ModuleDataName"; //$NON-NLS-1$
	public final static String MODULE_DATA_NAME = Messages.getString(RLFileSystemLink.MODULE_DATA_NAME_KEY);
	public final static String IMAGE_NAME = "filesystemlink.gif"; //$NON-NLS-1$

	// Constants: URL Type	
	public static final int ALL_URLS = 0x0;
	/**
	 * Modes for calculateLocalURLs. They are compared with ==, not as bit flags, so any value
	 * other than 1 or 2 (including 3) recalculates both URLs.
	 */
	public static final int ONLY_LOCAL_URLS = 0x1;
	public static final int ONLY_PREMAPPED_URLS = 0x2;

	public final static String LINK_STATE_NAME = Messages.getString("RLFileSystemLink.LinkStateName"); //$NON-NLS-1$
	/**
	 * The position of each entry in this array is the number stored in linkState. It must stay in
	 * step with the LINK_STATE_* constants below. Only the unknown state has no icon.
	 */
	private static final DiscreteValue[] LINK_STATES = {
		new DiscreteValue(new ModuleLabelProvider("RLFileSystemLink.linkStateUnknown", Messages.class)), //$NON-NLS-1$
		new DiscreteValue(new ModuleLabelProvider("RLFileSystemLink.linkStateNotChecked", Messages.class), new ModuleIconResource(DocumentModulePlugin.getDefault(), "link_unknown.gif")), //$NON-NLS-1$
		new DiscreteValue(new ModuleLabelProvider("RLFileSystemLink.linkStateOK", Messages.class), new ModuleIconResource(DocumentModulePlugin.getDefault(), "link_ok.gif")), //$NON-NLS-1$
		new DiscreteValue(new ModuleLabelProvider("RLFileSystemLink.linkStateDoesNotExist", Messages.class), new ModuleIconResource(DocumentModulePlugin.getDefault(), "link_broken.gif")) //$NON-NLS-1$
};

	public static DiscreteValue[] getLinkStateKeys() {
		return RLFileSystemLink.LINK_STATES;
	}


	/**
	 * Indices into LINK_STATES; for example, LINK_STATE_OK = 2 selects the "link_ok.gif" entry.
	 */
	public static final int LINK_STATE_UNKNOWN = 0;
	public static final int LINK_STATE_NOT_CHECKED = 1;
	public static final int LINK_STATE_OK = 2;
	public static final int LINK_STATE_DOES_NOT_EXIST = 3;

	/**
	 * Marker at the start of a stored URL that recalculatePreMappedURL replaces with the canonical
	 * install path.
	 */
	public final static String PREDEFINED_MAPPING = "com.velrevia.cockpit.documentmodule.PREDEFINED_MAPPING";

	public static IModuleDataTypeDescription DATA_TYPE_DESCRIPTION = new RLFileSystemLinkDescription();

	// Instance variables
	private final ModuleDataAttributeDiscrete linkState = new ModuleDataAttributeDiscrete(getLinkStateKeys(), RLFileSystemLink.LINK_STATE_NOT_CHECKED);

	private String localURL;
	/**
	 * Starts as an empty attribute and is filled only by recalculatePreMappedURL.
	 */
	private ModuleDataAttributeString preMappedURL = new ModuleDataAttributeString(1);

	public Image getIconForFile() {

		// The editor registry picks a descriptor from the file name of the pre-mapped path, so the
		// icon follows the file's extension. The plugin's registry turns that descriptor into an
		// Image.
		ImageDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(getPreMappedURL().getValue());
		return DocumentModulePlugin.getDefault().getImageDescriptorRegistry().get(desc);
	}
	
	public RLFileSystemLink() {
		super();
	}


	public RLFileSystemLink(EOModuleData eo) {
		this();

		assert eo != null && getTypeID().equals(eo.getTypeID());
		this.fillWithEncodableObject(eo);

		// After decoding, the state goes back to "not checked" and the pre-mapped URL to a fresh
		// attribute. calculateLocalURLs has to run again before the local and pre-mapped URLs
		// reflect the decoded URL.
		linkState.setValue(RLFileSystemLink.LINK_STATE_NOT_CHECKED);
		preMappedURL = new ModuleDataAttributeString(1);
	}

	public ModuleDataAttributeDiscrete getLinkState() {
		return linkState;
	}

	public boolean calculateLinkState() {
		// The old value is kept so the caller learns whether the state changed. For example,
		// NOT_CHECKED followed by an existing file gives OK and returns true, and a second call
		// returns false. A SecurityException from exists() yields UNKNOWN.
		int currentLinkState = getLinkState().getValue();
		File file = new File(getLocalURL());
		try {
			if (file.exists()) {
				linkState.setValue(RLFileSystemLink.LINK_STATE_OK);
			} else {
				linkState.setValue(RLFileSystemLink.LINK_STATE_DOES_NOT_EXIST);
			}
		} catch (SecurityException e) {
			linkState.setValue(RLFileSystemLink.LINK_STATE_UNKNOWN);
		}

		if (currentLinkState != getLinkState().getValue()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resets the link state to "not checked".
	 * @deprecated
	 */
	@Deprecated
	public void resetLinkState() {
		linkState.setValue(RLFileSystemLink.LINK_STATE_NOT_CHECKED);
	}

	/**
	 * In the ALL_URLS branch, the pre-mapped URL is recalculated first because recalculateLocalURL
	 * derives the local URL from it.
	 */
	public void calculateLocalURLs(int url, IProjectAgent projectAgent) {
		if (url == RLFileSystemLink.ONLY_PREMAPPED_URLS) {
			RLFileSystemLink.recalculatePreMappedURL(this);
		} else if (url == RLFileSystemLink.ONLY_LOCAL_URLS) {
			RLFileSystemLink.recalculateLocalURL(this, projectAgent);
		} else { // URL == ALL_URLS
			RLFileSystemLink.recalculatePreMappedURL(this);
			RLFileSystemLink.recalculateLocalURL(this, projectAgent);
		}
	}

	@Override
	public String getTypeID() {
		return RLFileSystemLink.DATA_TYPE_UID;
	}

	@Override
	public String getDisplayRepresentation() {
		return getLocalURL();
	}

	public void setDisplayRepresentation(String displayRepresentation) {
		
	}

	/**
	 * A null or empty local URL falls back to the pre-mapped URL's display string.
	 */
	public String getLocalURL() {
		return (localURL != null && !localURL.equals("")) //$NON-NLS-1$
			? localURL
			: getPreMappedURL().getDisplayStringRepresentation();
	}

	private void setLocalURL(String newURL) {
		assert newURL != null;
		this.localURL = newURL;
	}

	public ModuleDataAttributeString getPreMappedURL() {
		return preMappedURL;
	}

	private void setPreMappedURL(ModuleDataAttributeString newURL) {
		assert newURL != null;
		this.preMappedURL = newURL;
	}

	/**
	 * Returns the last path element of the local URL; on Windows, "C:\docs\a.txt" gives "a.txt".
	 */
	public String getShortenedURL() {
		File file = new File(getLocalURL());
		return file.getName();
	}

	/**
	 * Merges the global mappings into the project mappings and takes the first active mapping
	 * whose prefix matches the pre-mapped URL, replacing that prefix. Example: URL
	 * "d:\share\x.doc", prefix "D:\share", replacement "Z:\data": the 8-character prefix is
	 * removed, leaving "\x.doc", and the result is "Z:\data\x.doc".
	 */
	private static void recalculateLocalURL(RLFileSystemLink link, IProjectAgent projectAgent) {
		link.setLocalURL(""); //$NON-NLS-1$

		// prüfen, ob mapping auf urlpath möglich ist
		String serverURL = link.getPreMappedURL().getDisplayStringRepresentation();

		if (serverURL.length() > 0) {
			String firstOfServer = serverURL.substring(0, 1);
			String compareOfServer = serverURL.substring(1);
			ArrayList projectMappings;
			// A missing project setting is treated as an empty string before decoding.
			String projectMappingsString = projectAgent.getLocalSettings(ModuleIdentification.getModuleID()).getString("project_path_alignment"); //$NON-NLS-1$
			if (projectMappingsString == null) {
				projectMappingsString = ""; //$NON-NLS-1$
			}
			projectMappings = ManagePathPrefixesDialog.decodeAlignmentStrings(projectMappingsString, false);
			ArrayList globalMappings = ManagePathPrefixesDialog.decodeAlignmentStrings(DocumentModulePlugin.getDefault().getPreferenceStore().getString("global_path_alignment"), true); //$NON-NLS-1$

			// Merge both lists
			Iterator globalMappingsIterator = globalMappings.iterator();
			while (globalMappingsIterator.hasNext()) {
				PathPrefixMapping mapping = (PathPrefixMapping) globalMappingsIterator.next();
				// Each global mapping goes in at the index given by getInsertIndex, so the merged
				// order decides which matching mapping wins.
				projectMappings.add(ManagePathPrefixesDialog.getInsertIndex(projectMappings, mapping), mapping);

			}

			Iterator iterator = projectMappings.iterator();
			while (iterator.hasNext()) {
				PathPrefixMapping mapping = (PathPrefixMapping) iterator.next();
				String sourcePrefix = mapping.getSubPathToReplace().getValue();
				if (mapping.isActive()) {
					// When both strings have ":\" at positions 1–2, as in Windows drive paths, the
					// drive letter is compared ignoring case and the rest must match exactly. Any
					// other case uses a plain, case-sensitive startsWith.
					if ((sourcePrefix.length() > 2) && (serverURL.length() > 2) && (sourcePrefix.substring(1, 3).equals(":\\")) && (serverURL.substring(1, 3).equals(":\\"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						String firstOfMapping = sourcePrefix.substring(0, 1);
						String compareOfMapping = sourcePrefix.substring(1);
						if (firstOfServer.equalsIgnoreCase(firstOfMapping)) {
							if (compareOfServer.startsWith(compareOfMapping)) {
								link.setLocalURL(serverURL.substring(sourcePrefix.length()));
								link.setLocalURL(mapping.getReplacePath().getValue().concat(serverURL.substring(sourcePrefix.length())));
								break;
							}
						}
					} else {
						if (serverURL.startsWith(sourcePrefix)) {
							link.setLocalURL(serverURL.substring(sourcePrefix.length()));
							link.setLocalURL(mapping.getReplacePath().getValue().concat(serverURL.substring(sourcePrefix.length())));
							break;
						}
					}
				}
			}
		}
		if (link.getLocalURL().equals("")) { //$NON-NLS-1$
			link.setLocalURL(link.getPreMappedURL().getDisplayStringRepresentation());
		}
	}

	/**
	 * Copies the stored URL into the pre-mapped attribute, replacing a leading PREDEFINED_MAPPING
	 * marker with the canonical install path. For example, the install area "file:/C:/cockpit/"
	 * becomes "C:\cockpit", and a URL of marker + "/docs/a.pdf" becomes "C:\cockpit/docs/a.pdf".
	 */
	private static void recalculatePreMappedURL(RLFileSystemLink link) {
		ModuleDataAttributeString preMappedURLAttribute = link.getPreMappedURL();
		String serverURL = link.getURL().getDisplayStringRepresentation();
		if (serverURL.startsWith(PREDEFINED_MAPPING)) {
			// Drops the "file:" part of the install-area property and, before a drive letter,
			// the leading slash, e.g. "file:/C:/cockpit/" becomes "C:/cockpit/".
			String eclipseInstallPath = System.getProperty("osgi.install.area").substring(5); //$NON-NLS-1$
			// After "file:" is removed, a ':' at index 2 means a "/C:" form, so the leading slash
			// is dropped.
			if (eclipseInstallPath.length() > 2 && eclipseInstallPath.charAt(2) == ':') {
				eclipseInstallPath = eclipseInstallPath.substring(1);
			}

			// convert 'C:\bla\..\cockpit'
			File file = new File(eclipseInstallPath);
			// If canonicalising fails, the uncanonicalised path is used.
			try {
				eclipseInstallPath = file.getCanonicalPath();
			} catch (IOException e) {
				// do nothing
			}

			serverURL = serverURL.substring(PREDEFINED_MAPPING.length());
			serverURL = eclipseInstallPath.concat(serverURL);
			preMappedURLAttribute.setValue(serverURL);
		} else {
			preMappedURLAttribute.setValue(serverURL);
		}
		// The same attribute object was changed in place and is set back here.
		link.setPreMappedURL(preMappedURLAttribute);
	}

	protected final IModuleDataTypeDescription getTypeDescription_internal() {
		return RLFileSystemLink.DATA_TYPE_DESCRIPTION;
	}	
}
