package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.TableListFilterItem;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Offers the object type categories of one cockpit data type, plus the default category (no
 * category), as values of an {@link ObjectTypeCategoryFilter}. The categories come either from a
 * fixed project agent or from the project the view last switched to.
 */
public class ObjectTypeCategoryTableListFilterItem extends TableListFilterItem implements IModuleProjectSwitchListener {

	private final String cockpitTypeID;
	private IModuleProjectAgent projectAgent;

	/**
	 * The categories are read from the project the listener manager switches to.
	 */
	public ObjectTypeCategoryTableListFilterItem(final String name, final String cockpitTypeID,
			final IModuleProjectSwitchListenerManager projectSwitchListenerManager, final ObjectTypeCategoryFilter filter) {
		super(name, filter);
		this.cockpitTypeID = cockpitTypeID;
		projectSwitchListenerManager.registerProjectSwitchListener(this);
	}

	/**
	 * The categories are always read from the given project.
	 */
	public ObjectTypeCategoryTableListFilterItem(final String name, final String cockpitTypeID, final IModuleProjectAgent projectAgent,
			final ObjectTypeCategoryFilter filter) {
		super(name, filter);
		this.cockpitTypeID = cockpitTypeID;
		this.projectAgent = projectAgent;
	}

	@Override
	public Control createContent(final Composite parent) {
		clearFilterValues();
		if (this.projectAgent != null && this.projectAgent.getObjectTypeCategoriesManager() != null) {
			addFilterValue(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY, ""); //$NON-NLS-1$
			for (final ObjectTypeCategory category : this.projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(this.cockpitTypeID)) {
				addFilterValue(category.getDisplayName(), category.getObjectTypeCategoryID().getUID());
			}
		} else {
			setFilterValues(Collections.<String> emptyList());
		}
		return super.createContent(parent);
	}

	/**
	 * Only the project is replaced; the values are rebuilt on the next createContent call.
	 */
	@Override
	public void projectSwitched(final String projectUID) {
		this.projectAgent = projectUID == null ? null : ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
	}
}
