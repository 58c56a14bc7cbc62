/*
 * Builds the document module's perspective on top of a shared cockpit perspective factory. That
 * factory passes in the IDs of the standard views and supplies the folder and view helper methods.
 * createFoldersAndViews arranges the layout around the editor area: a placeholder on its left, a
 * details folder on its right and a data folder below it. It then fills these with visible and
 * invisible views. The document data view is added to the data folder by hand and is also passed
 * as manually placed to the call that adds the module views.
 */
package com.velrevia.cockpit.documentmodule.client.gui.perspectives;

import com.velrevia.cockpit.frame.client.global.gui.perspectives.AbstractCockpitPerspectiveFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

public class DocumentPerspectiveFactory extends AbstractCockpitPerspectiveFactory {

	public static final String PERSPECTIVE_ID = "com.velrevia.cockpit.module.documents.perspective";

	public static final String DATAVIEW_ID = "com.velrevia.cockpit.documentmodule.client.gui.dataview";


	protected String getPerspectiveID() {
		return PERSPECTIVE_ID;
	}

	protected void createFoldersAndViews(IPageLayout layout, String projectNavigatorViewID,String repositoryViewID, String detailsViewID, String ueRelViewID, String analyseViewIDs[], String moduleViewIDs[], String paletteViewIDs[], String overViewIDs[]) {

		// Lists the views this method places itself; only the data view is listed, and the list is
		// handed to addInvisibleViews below.
		final Collection<String>	manuallyPlacedViews = new ArrayList<String>();
		manuallyPlacedViews.add(DATAVIEW_ID);

		final String editorArea = layout.getEditorArea();

	    // Each part is split off the editor area as it stands at that moment, so later ratios
	    // divide the space that earlier parts left behind.
	    createPlaceholder(layout, "topLeft", IPageLayout.LEFT, 0.24f, editorArea);

		IFolderLayout detailsFolder = createFolder(layout, "topright", IPageLayout.RIGHT, 0.7f, editorArea);
		IFolderLayout dataFolder = createFolder(layout, "bottomLeft", IPageLayout.BOTTOM, 0.6f, editorArea);

		// The details folder gets the details view, the project navigator and all analyse views as
		// visible tabs.
		addVisibleView(layout, detailsFolder, detailsViewID, false);
		addVisibleView(layout, detailsFolder, projectNavigatorViewID, false);
		addVisibleViews(layout, detailsFolder, analyseViewIDs, false);

		// The data view is shown in the data folder. The module views are added there invisibly,
		// and the repository view is added invisibly to the details folder.
		addVisibleView(layout, dataFolder, DATAVIEW_ID, false);
		addInvisibleViews(layout, dataFolder, moduleViewIDs, true, manuallyPlacedViews);
		addInvisibleView(layout, detailsFolder, repositoryViewID, true);
	}




	/**
	 * The editor area stays visible, because the folders above are placed relative to it.
	 */
	protected boolean isEditorAreaVisible() {
		return true;
	}

}
