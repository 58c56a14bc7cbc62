/*
 * Provides the base for workbench perspective factories. The final createInitialLayout sets
 * editor-area visibility from the subclass, passes fixed view IDs and extension-supplied ID arrays
 * to the subclass's createFoldersAndViews, and then adds shortcuts to the main and edit
 * perspectives. The helpers wrap IPageLayout folder creation. Visible views go into real folders;
 * invisible ones become placeholders that show nothing until opened. Either kind can also be
 * offered as a Show View shortcut.
 */
package com.velrevia.cockpit.frame.client.global.gui.perspectives;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

public abstract class AbstractCockpitPerspectiveFactory implements IPerspectiveFactory {

	private static final String VIEW_ID_PROJECT_NAVIGATOR = "de.welreren.fmca.frame.ProjectView"; //$NON-NLS-1$
	private static final String VIEW_ID_REPOSITOTRYVIEW = "com.velrevia.cockpit.frame.uniqueelementsview"; //$NON-NLS-1$
	private static final String VIEW_ID_INFOLINK = "de.welreren.fmca.frame.client.gui.links.LinkView"; //$NON-NLS-1$
	private static final String VIEW_ID_DETAILSVIEW = "com.velrevia.cockpit.frame.detailsview"; //$NON-NLS-1$
	private static final String VIEW_ID_UERELVIEW = "com.velrevia.cockpit.frame.uniqueelementrelationview"; //$NON-NLS-1$

	/**
	 * Filled once in the static initializer when the class is first initialized, so later changes
	 * to ExtensionMgr's lists do not reach these arrays.
	 */
	private static final String[] VIEW_IDS_ANALYSEVIEWS;
	private static final String[] VIEW_IDS_MODULEVIEWS;
	private static final String[] VIEW_IDS_PALETTEVIEWS;
	private static final String[] VIEW_IDS_OVERVIEWS;

	private static final String ACTION_SET_ID_PROJECTIONS = "de.welreren.fmca.frame.client.projections"; //$NON-NLS-1$

	static {
		List<String> analyseViewIDList = ExtensionMgr.getAnalyseViews();
		// Each list from ExtensionMgr is copied into an array of the same length.
		VIEW_IDS_ANALYSEVIEWS = analyseViewIDList.toArray(new String[analyseViewIDList.size()]);

		List<String> moduleViewIDList = ExtensionMgr.getModuleViews();
		VIEW_IDS_MODULEVIEWS = moduleViewIDList.toArray(new String[moduleViewIDList.size()]);

		List<String> paletteViewIDList = ExtensionMgr.getPaletteViews();
		VIEW_IDS_PALETTEVIEWS = paletteViewIDList.toArray(new String[paletteViewIDList.size()]);

		List<String> overViewIDList = ExtensionMgr.getOverViews();
		VIEW_IDS_OVERVIEWS = overViewIDList.toArray(new String[overViewIDList.size()]);
	}

	/**
	 * Creates the initial layout of the perspective: sets the editor area visibility,
	 * lets the subclass create its folders and views and adds the perspective shortcuts.
	 */
	public final void createInitialLayout(IPageLayout layout) {
		// Set before the subclass builds its folders, which it places relative to the editor area.
		layout.setEditorAreaVisible(isEditorAreaVisible());
		createFoldersAndViews(layout, VIEW_ID_PROJECT_NAVIGATOR, VIEW_ID_REPOSITOTRYVIEW, VIEW_ID_DETAILSVIEW, VIEW_ID_UERELVIEW, VIEW_IDS_ANALYSEVIEWS, VIEW_IDS_MODULEVIEWS, VIEW_IDS_PALETTEVIEWS, VIEW_IDS_OVERVIEWS);

		// Both shortcuts are added in every perspective, including a shortcut to the perspective
		// itself.
		layout.addPerspectiveShortcut(MainPerspectiveFactory.PERSPECTIVE_ID);
		layout.addPerspectiveShortcut(EditPerspectiveFactory.PERSPECTIVE_ID);
	}

	protected final IFolderLayout createFolder(IPageLayout layout,
			String folderId, int relationship, float ratio, String refId) {
		return layout.createFolder(folderId, relationship, ratio, refId);
	}

	protected final IPlaceholderFolderLayout createPlaceholder(
			IPageLayout layout, String folderId, int relationship,
			float ratio, String refId) {
		return layout.createPlaceholderFolder(folderId, relationship, ratio, refId);
	}

	/**
	 * Delegates with an empty exclusion collection, so every ID in the array is added.
	 */
	protected final void addVisibleViews(IPageLayout layout, IFolderLayout folder, String[] viewIDs, boolean showViewsTopLevel) {
		addVisibleViews(layout, folder, viewIDs, showViewsTopLevel, Collections.EMPTY_LIST);
	}

	protected final void addInvisibleViews(IPageLayout layout, IPlaceholderFolderLayout folder, String[] viewIDs, boolean showViewsTopLevel) {
		addInvisibleViews(layout, folder, viewIDs, showViewsTopLevel, Collections.EMPTY_LIST);
	}

	/**
	 * IDs found in except are skipped via contains. For example, an array of three IDs with one
	 * listed in except adds two views in array order.
	 */
	protected final void addVisibleViews(IPageLayout layout, IFolderLayout folder, String[] viewIDs, boolean showViewsTopLevel, Collection except) {
		for (int i=0; i<viewIDs.length; i++) {
			if (! except.contains(viewIDs[i])) {
				addVisibleView(layout, folder, viewIDs[i], showViewsTopLevel);
			}
		}
	}



	protected final void addInvisibleViews(IPageLayout layout, IPlaceholderFolderLayout folder, String[] viewIDs, boolean showViewsTopLevel, Collection except) {
		for (int i=0; i<viewIDs.length; i++) {
			if (! except.contains(viewIDs[i])) {
				addInvisibleView(layout, folder, viewIDs[i], showViewsTopLevel);
			}
		}
	}

	/**
	 * The shortcut only makes the view reachable through Show View; the folder already holds the
	 * view either way.
	 */
	protected final void addVisibleView(IPageLayout layout, IFolderLayout folder, String viewID, boolean showViewsTopLevel) {
		folder.addView(viewID);
		if (showViewsTopLevel) {
			layout.addShowViewShortcut(viewID);
		}
	}


	/**
	 * Adds a placeholder, not a real fast view. An IFolderLayout is also an
	 * IPlaceholderFolderLayout, so a normal folder can take it: the view starts closed and opens
	 * in that folder when shown.
	 */
	protected final void addFastView(IPageLayout layout, IFolderLayout folder, String viewID, boolean showViewTopLevel) {
		addInvisibleView(layout, folder, viewID, showViewTopLevel);
	}

	protected final void addFastViews(IPageLayout layout, IFolderLayout folder, String[] viewIDs, boolean showViewsTopLevel) {
		addInvisibleViews(layout, folder, viewIDs, showViewsTopLevel);
	}

	/**
	 * A placeholder reserves the folder position without opening the view.
	 */
	protected final void addInvisibleView(IPageLayout layout, IPlaceholderFolderLayout folder, String viewID, boolean showViewsTopLevel) {
		folder.addPlaceholder(viewID);
		if (showViewsTopLevel) {
			layout.addShowViewShortcut(viewID);
		}
	}
	protected abstract String getPerspectiveID();

	/**
	 * @return <code>true</code> if editor area shall be visible in this perspective
	 */
	protected abstract boolean isEditorAreaVisible();

	/**
	 * Creates the perspective folders and adds views to them.
	 */
	protected abstract void createFoldersAndViews(IPageLayout layout, String projectNavigatorViewID, String repositoryViewID, String detailsViewID, String ueRelViewID, String[] analyseViewIDs, String[] moduleViewIDs, String[] paletteViewIDs, String[] overViewIDs);
}
