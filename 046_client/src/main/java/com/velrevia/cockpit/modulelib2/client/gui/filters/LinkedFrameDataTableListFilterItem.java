/*
 * Fills a list filter with the labels of every frame data item of one type, which it reads through
 * the model's platform access agent. The labels are optionally sorted, and an empty entry is
 * always put first and shown as "not specified". Duplicate labels are kept, unlike in the module
 * data variant. The model comes from the constructor or from project-switch notifications.
 */
package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.TableListFilterItem;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import de.welreren.lib.util.valueranges.IValueRangeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A filter item with a list of values for linked frame data items.
 * <p>
 * An empty entry shown as "<b>Not Specified</b>" is always added to the table list.
 * 
 */
public class LinkedFrameDataTableListFilterItem extends TableListFilterItem implements IModuleProjectSwitchListener {

	/**
	 * Only the first constructor sets the provider and registers the listener. The second fixes
	 * the model directly.
	 */
	private final IModelControllerProvider modelControllerProvider;
	/**
	 * Remains null under the first constructor until a project switch occurs, and while it is null
	 * no values are listed.
	 */
	private IModelController model;
	private final String frameDataTypeUid;
	/**
	 * Compares label strings rather than the items themselves.
	 */
	private Comparator<? super String> comparator;

	private static final String NOT_SPECIFIED = IValueRangeHelper.NOT_SPECIFIED;

	/**
	 * Creates a new LinkedFrameDataTableListFilterItem.
	 * 
	 * @param filterName
	 * @param frameDataTypeUid
	 */
	public LinkedFrameDataTableListFilterItem(final String filterName, final String frameDataTypeUid,
			final IModuleProjectSwitchListenerManager projectSwitchListenerManager,
			final IModelControllerProvider modelControllerProvider, final AbstractTextValuesFilter filter) {
		super(filterName, filter);
		this.modelControllerProvider = modelControllerProvider;
		this.frameDataTypeUid = frameDataTypeUid;
		projectSwitchListenerManager.registerProjectSwitchListener(this);
	}

	public LinkedFrameDataTableListFilterItem(final String filterName, final String frameDataTypeUid,
			final IModelController modelController, final AbstractTextValuesFilter filter) {
		super(filterName, filter);
		this.modelControllerProvider = null;
		this.model = modelController;
		this.frameDataTypeUid = frameDataTypeUid;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This implementation fills the items of the table.
	 */
	@Override
	public Control createContent(final Composite parent) {
		if (model != null) {
			// Each item's label is fetched separately through the platform access agent, one call
			// per reference.
			final Collection<IRepositoryObjectReference> items = model.getPlatformAccessAgent()
					.getAllFrameDataItems(frameDataTypeUid);
			// The extra slot holds the empty entry inserted at the front later.
			final List<String> itemLabels = new ArrayList<>(items.size() + 1);
			for (final IRepositoryObjectReference item : items) {
				final IExpiringFrontendLabel repositoryLabel = model.getPlatformAccessAgent()
						.getLabelForPlatformObject(item);
				// A missing label or missing label text becomes a null entry, so any comparator
				// set here must accept null.
				itemLabels
						.add(repositoryLabel == null || repositoryLabel.getText() == null ? null : repositoryLabel.getText());
			}

			// Sorting runs before the empty entry is added, so the comparator never moves that
			// entry.
			if (comparator != null) {
				Collections.sort(itemLabels, comparator);
			}

			// Clearing ensures that repeated calls rebuild the values instead of adding to them.
			clearFilterValues();

			// Because this is inserted after sorting, "not specified" is always first. For
			// example, labels "B", "A" sorted naturally give "", "A", "B".
			itemLabels.add(0, "");

			for (final String itemLabel : itemLabels) {
				// An item whose label text is itself empty is also shown as "not specified", in
				// addition to the leading entry.
				if ("".equals(itemLabel)) {
					addFilterValue(NOT_SPECIFIED, itemLabel);
				} else {
					addFilterValue(itemLabel, itemLabel);
				}
			}
		} else {
			// With no model, the list is set to empty, including the "not specified" entry.
			setFilterValues(Collections.EMPTY_LIST);
		}

		return super.createContent(parent);
	}

	public void projectSwitched(final String projectUID) {
		// Swaps in the controller for the new project, which the next createContent uses.
		model = modelControllerProvider.getModelController(projectUID);
	}

	/**
	 * A null comparator keeps the order returned by getAllFrameDataItems.
	 */
	public void setComparator(final Comparator<? super String> comparator) {
		this.comparator = comparator;
	}

}
