/*
 * Builds the filter items offered by the document module's data view, and keeps the current
 * project's model controller so the category filter can walk from a container or resource locator
 * up to its category. The constructor registers this object as a project switch listener. Each
 * projectSwitched call replaces the model, and dispose deregisters this object and the category
 * item and then drops the model. createFilters returns one category filter per listed data type
 * that supports categories, followed by seven fixed items: category, container name, state,
 * keywords, URL, locator type and file link state.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDiscreteValueFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractStringListFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DiscreteValueListFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.StringListFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.TextListFilterItem;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.FilterHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ObjectTypeCategoryFilter;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ObjectTypeCategoryTableListFilterItem;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.filters.AbstractStringValueFilter;
import com.velrevia.cockpit.modulelib2.client.gui.filters.ModuleDataTableListFilterItem;
import com.velrevia.cockpit.modulelib2.client.gui.filters.StringValueFilterItem;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.util.valueranges.IString;
import de.welreren.lib.util.valueranges.IValueRangeHelperText;
import de.welreren.lib.util.valueranges.ValueRangeHelperString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DocumentFilters implements IModuleProjectSwitchListener {
	/**
	 * Set by projectSwitched and cleared by dispose; the category filter reads parents through it,
	 * so a project switch must have happened before that filter runs.
	 */
	private IModelController model;

	private final IModuleProjectSwitchListenerManager projectSwitchListenerManager;

	/**
	 * Kept so dispose can deregister it; it stays null until createFilters runs, which is why
	 * dispose checks it.
	 */
	private ModuleDataTableListFilterItem categoryFilterItem;

	
	/**
	 * Checked in createFilters, where each type that reports isSupportingCategories gets its own
	 * object type category item, in this array's order.
	 */
	private static final IModuleDataTypeDescription[] dataTypesWithCategoryFilter = new IModuleDataTypeDescription[] {
			DocumentContainer.DATA_TYPE_DESCRIPTION, RLFileSystemLink.DATA_TYPE_DESCRIPTION,
			RLWebLink.DATA_TYPE_DESCRIPTION };

	
	/**
	 * The assert is active only when assertions are enabled; without them, a null manager throws
	 * at the register call instead.
	 */
	public DocumentFilters(IModuleProjectSwitchListenerManager projectSwitchListenerManager) {
		assert projectSwitchListenerManager != null : "view facade must not be null";

		projectSwitchListenerManager.registerProjectSwitchListener(this);

		this.projectSwitchListenerManager = projectSwitchListenerManager;
	}

	/**
	 * Builds a new list on each call. Every anonymous filter forms its ID from the module ID
	 * followed by a fixed suffix, for example the module ID then "ContainerNameFilter".
	 */
	public List<IFilterItem> createFilters() {

		StringValueFilterItem containerNameFilterItem = new StringValueFilterItem(FilterHelper.getFilterName(
				DocumentContainer.MODULE_DATA_NAME, DocumentContainer.NAME_NAME), new AbstractStringValueFilter() {
			@Override
			protected IString getStringAttribute(Object element) {
				// Elements that are not containers yield null, and isValidObjectType below limits
				// this filter to containers.
				if (element instanceof DocumentContainer) {
					return ((DocumentContainer) element).getName();
				} else {
					return null;
				}
			}

			@Override
			protected IValueRangeHelperText getValueRangeHelper() {
				return new ValueRangeHelperString(this.filterString);
			}

			@Override
			public String getFilterID() {
				return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("ContainerNameFilter").toString();
			}

			@Override
			protected boolean isValidObjectType(Object element) {
				return element instanceof DocumentContainer;
			}

			@Override
			public boolean isFilterProperty(Object element, String property) {
				// Only this property name counts as the filter's property; any other name gives
				// false.
				return property.equals("documentcontainer_name");
			}
		});


		// resource locator url
		StringValueFilterItem urlFilterItem = new StringValueFilterItem(FilterHelper.getFilterName(
				ResourceLocator.MODULE_DATA_NAME, Messages.getString("DataViewProvider.FilterURL")),
				new AbstractStringValueFilter() {
					@Override
					protected IString getStringAttribute(Object element) {
						// Any ResourceLocator subtype is accepted here, so both file system links
						// and web links are matched on their URL.
						if (element instanceof ResourceLocator) {
							return ((ResourceLocator) element).getURL();
						} else {
							return null;
						}
					}

					@Override
					protected IValueRangeHelperText getValueRangeHelper() {
						return new ValueRangeHelperString(this.filterString);
					}

					@Override
					public String getFilterID() {
						return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("URLFilter").toString();
					}

					@Override
					protected boolean isValidObjectType(Object element) {
						return element instanceof ResourceLocator;
					}

					@Override
					public boolean isFilterProperty(Object element, String property) {
						return property.equals("resourcelocator_url");
					}
				});

		// Category
		this.categoryFilterItem = new ModuleDataTableListFilterItem(
				FilterHelper.getFilterName(Category.MODULE_DATA_NAME, null), "dcm.category", projectSwitchListenerManager, DocumentModulePlugin.getDefault().getProjectManager(), new AbstractTextValuesFilter(true) {
					
					@Override
					protected String getStringAttribute(Object element) {
						// The category is found by walking parents. A Category is used as it is, a
						// DocumentContainer's parent is taken, and a ResourceLocator goes up two
						// levels, from locator to container to category. The category's display
						// representation is the compared text, and null is returned when no
						// category is found.
						Category category = null;
						if (element instanceof Category) {
							category = (Category)element;
						} else if (element instanceof DocumentContainer) {
							category = (Category)DocumentFilters.this.model.getParent((DocumentContainer)element);
						} else if (element instanceof ResourceLocator) {
							category = (Category)DocumentFilters.this.model.getParent(DocumentFilters.this.model.getParent((ResourceLocator)element));
						}
						
						if (category != null) {
							return category.getDisplayRepresentation();
						} else {
							return null;
						}
					}

					@Override
					public String getFilterID() {
						return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("categoryFilter").toString();
					}

					@Override
					protected boolean isValidObjectType(Object element) {
						// These three types match the three cases handled in getStringAttribute.
						if ((element instanceof Category)
								|| (element instanceof DocumentContainer)
								|| (element instanceof ResourceLocator)) {
							return true;
						} else {
							return false;
						}
					}
				}, false);
		
		// order the category filter entries by display representation
		this.categoryFilterItem.setComparator(new Comparator<Category>() {
			@Override
			public int compare(Category c1, Category c2) {
				return c1.getDisplayRepresentation().compareTo(c2.getDisplayRepresentation());
			}
		});
		
		projectSwitchListenerManager.registerProjectSwitchListener(this.categoryFilterItem);

		DiscreteValueListFilterItem stateFilterItem = new DiscreteValueListFilterItem(FilterHelper.getFilterName(
				DocumentContainer.MODULE_DATA_NAME, Messages.getString("DataViewProvider.FilterState")),
				Arrays.asList(DocumentContainer.getStateKeys()), new AbstractDiscreteValueFilter() {
					@Override
					protected int getDiscreteIndex(Object element) {
						// The state's int value is returned as the discrete index; other elements
						// give -1, and isValidObjectType already rejects them.
						if (element instanceof DocumentContainer) {
							return ((DocumentContainer) element).getState().getValue();
						} else {
							return -1;
						}
					}

					@Override
					public String getFilterID() {
						return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("StatesFilter").toString();
					}

					@Override
					protected boolean isValidObjectType(Object element) {
						return element instanceof DocumentContainer;
					}

					@Override
					public boolean isFilterProperty(Object element, String property) {
						return property.equals("documentcontainer_state");
					}
				});

		//Type
		final String[] typeFilterValues = new String[] { Messages.getString("DataViewProvider.FilterFile"),
				Messages.getString("DataViewProvider.FilterWeblink") };
		TextListFilterItem typeFilterItem = new TextListFilterItem(FilterHelper.getFilterName(
				ResourceLocator.MODULE_DATA_NAME, Messages.getString("DataViewProvider.FilterType")),
				new AbstractTextValuesFilter(false) {
					@Override
					protected String getStringAttribute(Object element) {
						// Any other ResourceLocator subtype gets null.
						if (element instanceof RLFileSystemLink) {
							return typeFilterValues[0];
						} else if (element instanceof RLWebLink) {
							return typeFilterValues[1];
						} else {
							return null;
						}
					}

					@Override
					public String getFilterID() {
						return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("TypeFilter").toString();
					}

					@Override
					protected boolean isValidObjectType(Object element) {
						return element instanceof ResourceLocator;
					}
				});
		// The offered values are exactly the two strings that getStringAttribute can return.
		typeFilterItem.setFilterValues(Arrays.asList(typeFilterValues));

		
		DiscreteValueListFilterItem linkStateFilterItem = new DiscreteValueListFilterItem(FilterHelper.getFilterName(
				ResourceLocator.MODULE_DATA_NAME, Messages.getString("DataViewProvider.FilterFileState")),
				Arrays.asList(RLFileSystemLink.getLinkStateKeys()), new AbstractDiscreteValueFilter() {
					@Override
					protected int getDiscreteIndex(Object element) {
						// Only file system links have a link state; web links give -1 and also
						// fail isValidObjectType.
						if (element instanceof RLFileSystemLink) {
							return ((RLFileSystemLink) element).getLinkState().getValue();
						} else {
							return -1;
						}
					}

					@Override
					public String getFilterID() {
						return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("linkStatesFilter").toString();
					}

					@Override
					protected boolean isValidObjectType(Object element) {
						return element instanceof RLFileSystemLink;
					}

					@Override
					public boolean isFilterProperty(Object element, String property) {
						return property.equals(RLFileSystemLink.LINK_STATE_NAME);
					}
				});

		StringListFilterItem keywordsFilterItem = new StringListFilterItem(FilterHelper.getFilterName(
				DocumentContainer.MODULE_DATA_NAME, Messages.getString("DataViewProvider.KeywFilterName")),
				new AbstractStringListFilter() {
					@Override
					protected String getStringAttribute(Object element) {
						if (element instanceof DocumentContainer) {
							return ((DocumentContainer) element).getKeywords().getValue();
						} else {
							return null;
						}
					}

					@Override
					protected boolean isValidObjectType(Object element) {
						return element instanceof DocumentContainer;
					}

					@Override
					public String getFilterID() {
						return new StringBuilder(String.valueOf(ModuleIdentification.getModuleID())).append("keywordsFilter").toString();
					}
				});

		List<IFilterItem> filterItems = new ArrayList<IFilterItem>();

		// Only types that support categories get an item, named from the type's display name, a
		// colon and the category label, so "X" and "Y" give "X: Y". If no type supports
		// categories, the list holds only the seven fixed items.
		for (IModuleDataTypeDescription singleDataType : dataTypesWithCategoryFilter) {
			if (singleDataType.isSupportingCategories()) {
				String typeName = singleDataType.getModuleDataTypeDescriptionForFrame().getDisplayName();
				String objectsCockpitTypeID = singleDataType.getTypeID();

				String filterName = new StringBuilder(String.valueOf(typeName)).append(": ").append(ObjectTypeCategoryLabels.LABEL_CATEGORY).toString();

				// The filter and its item share the type's cockpit ID, and the item is bound to
				// the same switch listener manager.
				ObjectTypeCategoryFilter filter = new ObjectTypeCategoryFilter(objectsCockpitTypeID);
				ObjectTypeCategoryTableListFilterItem filterItem = new ObjectTypeCategoryTableListFilterItem(
						filterName, objectsCockpitTypeID, projectSwitchListenerManager, filter);
				filterItems.add(filterItem);
			}
		}

	
		// The fixed items come after the per-type category items, in the order they appear in the
		// returned list.
		filterItems.add(this.categoryFilterItem);
		filterItems.add(containerNameFilterItem);
		filterItems.add(stateFilterItem);
		filterItems.add(keywordsFilterItem);
		filterItems.add(urlFilterItem);
		filterItems.add(typeFilterItem);
		filterItems.add(linkStateFilterItem);

		return filterItems;
	}

	/**
	 * Deregisters this object and, if createFilters has run, the category item, then clears the
	 * model reference.
	 */
	public void dispose() {
		if (this.projectSwitchListenerManager != null) {
			this.projectSwitchListenerManager.deregisterProjectSwitchListener(this);
			if (this.categoryFilterItem != null) {
				this.projectSwitchListenerManager.deregisterProjectSwitchListener(this.categoryFilterItem);
			}
		}
		this.model = null;
	}

	@Override
	public void projectSwitched(String projectUID) {
		// Later category lookups walk the given project's tree through this controller.
		this.model = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}
}
