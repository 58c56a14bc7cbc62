/*
 * Builds the edit perspective with the editor area visible. A left column is split into a top
 * folder for palette views and the repository view, and a bottom folder for details, the project
 * navigator, analysis views and overview placeholders. A placeholder folder below the editor
 * receives module views. The unique-element relation view and the module views start closed but
 * are offered as Show View shortcuts.
 */
package com.velrevia.cockpit.frame.client.global.gui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPlaceholderFolderLayout;

public class EditPerspectiveFactory extends AbstractCockpitPerspectiveFactory {

	public static final String PERSPECTIVE_ID = "com.velrevia.cockpit.frame.editperspective"; //$NON-NLS-1$

	@Override
	protected String getPerspectiveID() {
		return PERSPECTIVE_ID;
	}

	@Override
	protected void createFoldersAndViews(IPageLayout layout, String projectNavigatorViewID, String repositoryViewID, String detailsViewID, String ueRelViewID, String[] analyseViewIDs, String[] moduleViewIDs, String[] paletteViewIDs, String[] overViewIDs) {

		final String PROJECTVIEW_PALETTE_FOLDER = "projectviewPalette"; //$NON-NLS-1$
		final String OVERVIEW_FOLDER = "overview"; //$NON-NLS-1$

		String editorArea = layout.getEditorArea();
		// With LEFT and 0.3, the new folder takes the left 30% of the editor area's space and the
		// editor keeps 70%.
		IFolderLayout bottomRight_folder_analyseAndModules = createFolder(layout, PROJECTVIEW_PALETTE_FOLDER, IPageLayout.LEFT, 0.3f, editorArea);

		// With BOTTOM and 0.5 against the first folder, that column splits into equal top and
		// bottom halves.
		IFolderLayout left_folder = createFolder(layout, OVERVIEW_FOLDER, IPageLayout.BOTTOM, 0.5f, PROJECTVIEW_PALETTE_FOLDER);

		// The editor keeps the top 50% of its remaining space; module views appear in the lower
		// half only when opened.
		IPlaceholderFolderLayout bottomRight_folder = createPlaceholder(layout, "bottomRight", IPageLayout.BOTTOM, 0.5f, editorArea); //$NON-NLS-1$

		addVisibleViews(layout, bottomRight_folder_analyseAndModules, paletteViewIDs, false);
		addVisibleView(layout, bottomRight_folder_analyseAndModules, repositoryViewID, false);
		addVisibleView(layout, left_folder, detailsViewID, false);
		addVisibleView(layout, left_folder, projectNavigatorViewID, false);
		addVisibleViews(layout, left_folder, analyseViewIDs, false);
		// Overview views are added closed here, unlike the main perspective, where they start
		// open.
		addFastViews(layout, left_folder, overViewIDs, false);
		addFastView(layout, bottomRight_folder_analyseAndModules, ueRelViewID, true);
		addInvisibleViews(layout, bottomRight_folder, moduleViewIDs, true);
	}

	@Override
	protected boolean isEditorAreaVisible() {
		return true;
	}

}
