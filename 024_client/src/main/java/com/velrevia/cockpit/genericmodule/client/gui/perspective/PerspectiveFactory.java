/*
 * Builds the Eclipse perspective of one generic module, taking the module ID and UI specification
 * from the extension's initialization data. Eclipse calls setInitializationData first, so moduleID
 * and uiSpecification are set before getPerspectiveID or createFoldersAndViews run. The layout
 * puts a placeholder left of the editor area, a details folder on the right and a data folder at
 * the bottom. Views declared in the UI specification go visibly into the data folder, and the
 * module's other views are added there invisibly, skipping those already placed.
 */
package com.velrevia.cockpit.genericmodule.client.gui.perspective;

import com.velrevia.cockpit.frame.client.global.gui.perspectives.AbstractCockpitPerspectiveFactory;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.ViewIDCreator;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleUISpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.View;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

public class PerspectiveFactory extends AbstractCockpitPerspectiveFactory implements IExecutableExtension {

	/**
	 * Appended to the module ID to form the perspective ID; for example, module "abc" gives
	 * "abc.perspective".
	 */
	public static final String PERSPECTIVE_ID_POSTFIX = ".perspective";
	private String moduleID;
	private ModuleUISpecification uiSpecification;

	/**
	 * Eclipse calls this when it creates the extension; data identifies the module, and the same
	 * module ID then fetches its UI specification.
	 */
	public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) {
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		this.uiSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID)
				.getModuleUISpecification();
	}

	@Override
	protected String getPerspectiveID() {
		return moduleID + PERSPECTIVE_ID_POSTFIX;
	}

	@Override
	protected void createFoldersAndViews(final IPageLayout layout, final String projectNavigatorViewID,
			final String repositoryViewID, final String detailsViewID, final String ueRelViewID,
			final String[] analyseViewIDs, final String[] moduleViewIDs, final String[] paletteViewIDs,
			final String[] overViewIDs) {
		final String editorArea = layout.getEditorArea();

		createPlaceholder(layout, "topLeft", IPageLayout.LEFT, 0.24f, editorArea);

		final IFolderLayout detailsFolder = createFolder(layout, "topright", IPageLayout.RIGHT, 0.7f, editorArea);
		final IFolderLayout dataFolder = createFolder(layout, "bottomLeft", IPageLayout.BOTTOM, 0.6f, editorArea);

		// The view IDs are collected first so that the same list can be shown and also passed as
		// exclusions to addInvisibleViews.
		final Collection<String> manuallyPlacedViews = new ArrayList<String>();
		for (View view : uiSpecification.getViewList()){
			String viewID = ViewIDCreator.getViewID(moduleID, view);
			manuallyPlacedViews.add(viewID);
		}
		
		for (String viewID : manuallyPlacedViews){
			addVisibleView(layout, dataFolder, viewID, false);
		}
		// The details, project navigator and analysis views are shown in the details folder beside
		// the specification views.
		addVisibleView(layout, detailsFolder, detailsViewID, false);
		addVisibleView(layout, detailsFolder, projectNavigatorViewID, false);
		addVisibleViews(layout, detailsFolder, analyseViewIDs, false);
		// Module views already placed from the specification are excluded here, so they are not
		// added to the data folder a second time.
		addInvisibleViews(layout, dataFolder, moduleViewIDs, true, manuallyPlacedViews);
		// The repository view joins the details folder but starts hidden.
		addInvisibleView(layout, detailsFolder, repositoryViewID, true);
	}

	/**
	 * The editor area stays visible; every folder above is positioned relative to it.
	 */
	@Override
	protected boolean isEditorAreaVisible() {
		return true;
	}

}
