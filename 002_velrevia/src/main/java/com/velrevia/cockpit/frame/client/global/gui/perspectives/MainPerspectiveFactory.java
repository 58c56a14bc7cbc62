/*
 * Builds the main perspective with the editor area visible. A right column holds the repository
 * and overview views on top, with details and analysis views below. A left folder holds the
 * project navigator and closed palette placeholders, and a placeholder band below the editor
 * receives module views. The unique-element relation view starts closed in the lower right folder.
 */
package com.velrevia.cockpit.frame.client.global.gui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPlaceholderFolderLayout;

public class MainPerspectiveFactory extends AbstractCockpitPerspectiveFactory {

	public static final String PERSPECTIVE_ID = "com.velrevia.cockpit.frame.mainperspective"; //$NON-NLS-1$

	@Override
	protected String getPerspectiveID() {
		return PERSPECTIVE_ID;
	}

	protected void createFoldersAndViews(IPageLayout layout, String projectNavigatorViewID, String repositoryViewID, String detailsViewID, String ueRelViewID, String[] analyseViewIDs, String[] moduleViewIDs, String[] paletteViewIDs, String[] overViewIDs){
		String editorArea = layout.getEditorArea();

		// With RIGHT and 0.65, the editor keeps 65% of the width and the new column takes 35%.
		IFolderLayout bottomRight_folder = createFolder(layout, "bottomRight", IPageLayout.RIGHT, 0.65f, editorArea); //$NON-NLS-1$
		// With TOP and 0.3, the top folder takes 30% of that column's height and "bottomRight"
		// keeps 70%.
		IFolderLayout topRight_folder = createFolder(layout, "topRight", IPageLayout.TOP, 0.3f, "bottomRight"); //$NON-NLS-1$ //$NON-NLS-2$

		// The editor keeps the top 70% and the placeholder takes the bottom 30%.
		IPlaceholderFolderLayout bottomLeft_folder = createPlaceholder(layout, "bottomLeft", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$

		// Created after the other folders, so it splits only the space the editor area still
		// holds, taking the left 6/13 (about 46%) of it.
		IFolderLayout topLeft_folder = createFolder(layout, "topLeft", IPageLayout.LEFT, 6f/13f, editorArea); //$NON-NLS-1$

		addVisibleView(layout, topLeft_folder, projectNavigatorViewID, false);
		addVisibleView(layout, bottomRight_folder, detailsViewID, false);
		addVisibleViews(layout, bottomRight_folder, analyseViewIDs, true);
		addVisibleView(layout, topRight_folder, repositoryViewID, true);
		addVisibleViews(layout, topRight_folder,overViewIDs, false);

		addFastView(layout, bottomRight_folder, ueRelViewID, false);
		addInvisibleViews(layout, topLeft_folder, paletteViewIDs, true);
		addInvisibleViews(layout, bottomLeft_folder, moduleViewIDs, true);
	}

	@Override
	protected boolean isEditorAreaVisible() {
		return true;
	}
}
