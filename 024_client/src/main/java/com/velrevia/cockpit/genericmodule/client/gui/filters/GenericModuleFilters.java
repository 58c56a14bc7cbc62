/*
 * Builds the filter items shown for one generic module's data viewer, driven by the filter list in
 * the module's UI specification. For each filter spec it emits either attribute filters (an
 * optional category filter, one item per attribute, and creation and modification date filters) or
 * one tree filter that groups objects by their nearest ancestor of the spec's object type. The
 * constructor chosen fixes the mode: the UI-bound one registers for project switches and gets its
 * model from projectSwitched, while the model-bound one keeps the model it is given. Tree filters
 * read the model field on each call, so a later switch changes the ancestry they walk.
 */
package com.velrevia.cockpit.genericmodule.client.gui.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDateValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DateFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.FilterHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.gui.AttributeUIHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Filters;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleUISpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.messages.AttributeHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.filters.ModuleDataTreeListFilterItem;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GenericModuleFilters implements IModuleProjectSwitchListener {

	/**
	 * Mode values, passed on to AttributeUIHelper and used in createFilters to choose which
	 * ModuleDataTreeListFilterItem constructor builds the tree filter.
	 */
	public static final int OPERATIONALMODE_MODELBOUND = 1;
	public static final int OPERATIONALMODE_UIBOUND = 2;
	private final int operationalMode;

	/**
	 * Null in UI-bound mode until projectSwitched runs; it is replaced on each switch and set to
	 * null by dispose.
	 */
	private IModelController model;
	/**
	 * Set only by the UI-bound constructor, so it stays null in model-bound mode.
	 */
	private IModuleProjectSwitchListenerManager projectSwitchListenerManager;

	private final String moduleID;
	private final String moduleDataName;
	private final ModuleUISpecification moduleUISpecification;

	private final ModuleDataSpecification moduleDataSpecification;

	/**
	 * Full cockpit data type IDs, built from the module ID and a short object type ID; null means
	 * that no filter spec is skipped.
	 */
	private final Set<String> relevantObjectTypes;

	/**
	 * Create filters for the generic module data viewer.
	 *
	 */
	public GenericModuleFilters(final String moduleID, final ModuleSpecification moduleSpecification,
			final Set<String> relevantObjectTypes, final IModuleProjectSwitchListenerManager projectSwitchListenerManager) {

		assert projectSwitchListenerManager != null : "Workbench facade must not be null.";

		// Registration is what later delivers projectSwitched calls that set the model; dispose
		// undoes it.
		projectSwitchListenerManager.registerProjectSwitchListener(this);
		this.projectSwitchListenerManager = projectSwitchListenerManager;
		this.operationalMode = OPERATIONALMODE_UIBOUND;

		this.moduleID = moduleID;
		this.moduleDataName = moduleSpecification.getModuleDataName();
		this.moduleUISpecification = moduleSpecification.getModuleUISpecification();
		this.moduleDataSpecification = moduleSpecification.getModuleDataSpecification();

		this.relevantObjectTypes = relevantObjectTypes;
	}

	public GenericModuleFilters(
			final String moduleID, 
			final ModuleSpecification moduleSpecification,
			final IModelController model) {

		assert model != null : "Model must not be null.";
		
		this.model = model;
		this.operationalMode = OPERATIONALMODE_MODELBOUND;

		this.moduleID = moduleID;
		this.moduleDataName = moduleSpecification.getModuleDataName();
		this.moduleUISpecification = moduleSpecification.getModuleUISpecification();
		this.moduleDataSpecification = moduleSpecification.getModuleDataSpecification();

		// With no type restriction, createFilters builds items for every filter spec in the UI
		// specification.
		this.relevantObjectTypes = null;
	}

	/**
	 * @return a String that is displayed as the title of the filter group.
	 */
	public String getFilterTitle() {
		return Messages.getString("GenericModuleFilters.FilterTitle"); //$NON-NLS-1$

	}

	/**
	 * @return a String that describes the filter group, followed by the label of the module data
	 */
	public String getFilterDescription() {
		// The label is resolved from the module data name in the JVM's default locale and appended
		// directly to the translated text.
		return Messages.getString("GenericModuleFilters.FilterDescription") //$NON-NLS-1$
				+ new LabelProvider(this.moduleDataName).getLabel(Locale.getDefault());
	}

	/**
	 * Items come out in filter-spec order, and within an attribute-filters spec in this order:
	 * category filter, one item per attribute in list order, then the creation and modification
	 * date filters.
	 */
	public List<IFilterItem> createFilters(final boolean selectAncestorsInTreeFiltersAutomatically) {

		final List<IFilterItem> filterItems = new ArrayList<>();

		for (final Filters filterSpec : this.moduleUISpecification.getFiltersList()) {

			if (this.relevantObjectTypes != null) {
				// The spec's short object type ID is expanded to the full ID before the lookup,
				// because the set holds full IDs.
				if (!this.relevantObjectTypes.contains(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, filterSpec.getObjectTypeID())))
					continue;
			}

			final ObjectType objectType = this.moduleDataSpecification.getObjectType(filterSpec.getObjectTypeID());
			// This full ID is compared with GenericModuleData.getTypeID() in the filters below and
			// also prefixes the date filter IDs.
			final String objectsCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, filterSpec.getObjectTypeID());

			if (filterSpec.getFilterType().equals("attribute-filters")) { //$NON-NLS-1$
				// The category filter is left out when the object type disables categories.
				if (!objectType.isDisableObjectTypeCategories()) {
					filterItems.add(AttributeUIHelper.getObjectTypeCategoryFilterItem(this.moduleID, objectType, this.operationalMode,
							this.model, this.projectSwitchListenerManager));
				}
				for (final Iterator iterator2 = objectType.getAttributeList().iterator(); iterator2.hasNext();) {
					final Attribute attribute = (Attribute) iterator2.next();

					// ID attributes are always filtered as a single string value, whatever their
					// declared type.
					if (attribute instanceof IDAttribute) {
						final IDAttribute idAttribute = (IDAttribute) attribute;
						final IFilterItem filterItem = AttributeUIHelper.getFilterItem("datatype_mda_string_single", this.moduleID, objectType, //$NON-NLS-1$
								idAttribute.getAttributeID());
						// getFilterItem can return null, and the code skips such attributes
						// instead of adding a null item.
						if (filterItem != null) {
							filterItems.add(filterItem);
						}
					} else if (attribute instanceof SimpleAttribute) {
						final SimpleAttribute sAttribute = (SimpleAttribute) attribute;
						final IFilterItem filterItem = AttributeUIHelper.getFilterItem(sAttribute.getAttributeDataType(), this.moduleID, objectType,
								sAttribute.getAttributeID());
						if (filterItem != null) {
							filterItems.add(filterItem);
						}
					} else if (attribute instanceof EnumerationAttribute) {
						final EnumerationAttribute eAttribute = (EnumerationAttribute) attribute;
						// The discrete attribute is built only to read its value range, which
						// becomes the list of choices for the enumeration filter.
						final IModuleDataAttributeDiscrete dummyAttribute = AttributeHelper
								.createModuleDataAttributeDiscrete(eAttribute, this.moduleID);
						filterItems.add(AttributeUIHelper.getEnumerationAttributeFilterItem(this.moduleID, objectType, eAttribute.getAttributeID(),
								Arrays.asList(dummyAttribute.getValueRange())));
					} else if (attribute instanceof LinkedModuleDataAttribute) {
						final LinkedModuleDataAttribute lAttribute = (LinkedModuleDataAttribute) attribute;
						filterItems.add(AttributeUIHelper.getLinkedModuleDataAttributeFilterItem(this.moduleID, objectType,
								lAttribute.getAttributeID(), this.operationalMode, this.model, this.projectSwitchListenerManager));
					} else if (attribute instanceof LinkedFrameDataAttribute) {
						final LinkedFrameDataAttribute lfAttribute = (LinkedFrameDataAttribute) attribute;
						filterItems.add(AttributeUIHelper.getLinkedFrameDataAttributeFilterItem(this.moduleID, objectType,
								lfAttribute.getAttributeID(), this.operationalMode, this.model, this.projectSwitchListenerManager));
					} else if (attribute instanceof CalculatedAttribute) {
						final CalculatedAttribute cAttribute = (CalculatedAttribute) attribute;
						// A calculated attribute has no declared data type, so one is derived from
						// its calculation type ID and then handled like a simple attribute.
						final IFilterItem filterItem = AttributeUIHelper.getFilterItem(
								AttributeHelper.getDataTypeOfCalculatedAttribute(cAttribute.getCalculationTypeID()), this.moduleID, objectType,
								cAttribute.getAttributeID());
						if (filterItem != null) {
							filterItems.add(filterItem);
						}
					}
				}

				// general filters
				{
					// The filter name joins the object type's label with the creation date name;
					// the ID takes the form fullTypeID + ".abstractmoduledata_creationDate".
					String filterName = FilterHelper.getFilterName(new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()),
							AbstractModuleData.CDATE_NAME);
					final String filterID = objectsCockpitTypeID + "." + "abstractmoduledata_creationDate"; //$NON-NLS-1$ //$NON-NLS-2$
					filterItems.add(new DateFilterItem(filterName, new AbstractDateValuesFilter() {

						@Override
						protected Timestamp getDateAttribute(final Object element) {
							// The casts assume a GenericModuleData that holds a timestamp
							// attribute under this key.
							return ((ModuleDataAttributeTimestamp) ((GenericModuleData) element)
									.getAttribute("abstractmoduledata_creationDate")).getValueAsTimeStamp(); //$NON-NLS-1$
						}

						@Override
						public String getFilterID() {
							return filterID;
						}

						@Override
						protected boolean isValidObjectType(final Object element) {
							// Only elements whose full type ID matches this object type are
							// covered, so each object type's date filter ignores the others.
							if ((element instanceof GenericModuleData)
									&& ((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID)) {
								return true;
							}
							return false;
						}

					}));

					// Same as the creation date filter, reading the modification timestamp under
					// its own ID.
					filterName = FilterHelper.getFilterName(
							new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()),
							AbstractModuleData.MDATE_NAME);
					final String filterID2 = objectsCockpitTypeID + "." + "abstractmoduledata_modificationDate"; //$NON-NLS-1$ //$NON-NLS-2$
					filterItems.add(new DateFilterItem(filterName, new AbstractDateValuesFilter() {

						@Override
						protected Timestamp getDateAttribute(final Object element) {
							return ((ModuleDataAttributeTimestamp) ((GenericModuleData) element)
									.getAttribute("abstractmoduledata_modificationDate")).getValueAsTimeStamp(); //$NON-NLS-1$
						}

						@Override
						public String getFilterID() {
							return filterID2;
						}

						@Override
						protected boolean isValidObjectType(final Object element) {
							if ((element instanceof GenericModuleData)
									&& ((GenericModuleData) element).getTypeID().equals(objectsCockpitTypeID)) {
								return true;
							}
							return false;
						}

					}));
				}

			}

			// A separate if rather than else-if, but the two type strings differ, so at most one
			// branch runs for a spec.
			if (filterSpec.getFilterType().equals("tree-filter")) { //$NON-NLS-1$
				final String filterName = FilterHelper.getFilterName(
						new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()), null);
				// The tree filter's ID is the bare full type ID, with no suffix.
				final String filterID = objectsCockpitTypeID;
				final AbstractTextValuesFilter filter = new AbstractTextValuesFilter(false) {

					@Override
					protected String getStringAttribute(final Object element) {
						if (!(element instanceof GenericModuleData)) {
							return null;
						}
						GenericModuleData item = (GenericModuleData) element;

						// The element itself is checked first, and model is read on every step, so
						// this depends on a model having been set.
						for (; (item != null) && !item.getTypeID().equals(objectsCockpitTypeID); item = (GenericModuleData) GenericModuleFilters.this.model
								.getParent(item)) {
							final Filters filterSpecForItem = GenericModuleFilters.this.moduleUISpecification
									.getFilters(ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID()));
							if (filterSpecForItem != null) {
								if (filterSpecForItem.getFilterType().equals("tree-filter")) { //$NON-NLS-1$
									// an ancestor below the filtered type has its own tree filter
									return null;
								}
							}
						}
						// Null here means the chain ran out without reaching an object of the
						// target type.
						if (item != null) {
							return item.getUID();
						}
						return null;
					}

					@Override
					public String getFilterID() {
						return filterID;
					}

					@Override
					protected boolean isValidObjectType(final Object element) {
						if (!(element instanceof GenericModuleData)) {
							return false;
						}
						final GenericModuleData item = (GenericModuleData) element;
						if (!item.getGenericModuleID().equals(GenericModuleFilters.this.moduleID)) {
							return false;
						}

						// objects whose type may be a root node are not subject to this filter
						final ObjectType objectTypeSpec = GenericModuleFilters.this.moduleDataSpecification
								.getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID()));
						// Any parent entry of "noparent" marks a type that may be a root, and such
						// objects are left out of the tree filter.
						for (final Iterator iterator = objectTypeSpec.getParentTypeList().iterator(); iterator.hasNext();) {
							final ParentType parentType = (ParentType) iterator.next();
							if (parentType.getParentObjectTypeID().equals("noparent")) { //$NON-NLS-1$
								return false;
							}
						}

						// Same walk as getStringAttribute. If it ends at null without meeting the
						// target type, the element still counts as valid, and getStringAttribute
						// then returns null for it.
						for (GenericModuleData parent = item; (parent != null)
								&& !parent.getTypeID().equals(objectsCockpitTypeID); parent = (GenericModuleData) GenericModuleFilters.this.model
										.getParent(parent)) {
							final Filters filterSpecForParent = GenericModuleFilters.this.moduleUISpecification
									.getFilters(ClientDataFactory_TypesHelper.getShortTypeID(parent.getTypeID()));
							if (filterSpecForParent != null && filterSpecForParent.getFilterType().equals("tree-filter")) { //$NON-NLS-1$
								// an ancestor below the filtered type has its own tree filter
								return false;
							}
						}
						return true;
					}

				};

				// UI-bound items take the listener manager and the plugin's project manager for
				// this module; model-bound items take the fixed model. No item is added for any
				// other mode value.
				if (this.operationalMode == OPERATIONALMODE_UIBOUND) {
					filterItems.add(new ModuleDataTreeListFilterItem(filterName, objectsCockpitTypeID, this.projectSwitchListenerManager,
							GenericModulePlugin.getDefault().getProjectManager(this.moduleID), filter
							, selectAncestorsInTreeFiltersAutomatically));
				} else if (this.operationalMode == OPERATIONALMODE_MODELBOUND) {
					filterItems.add(new ModuleDataTreeListFilterItem(filterName, objectsCockpitTypeID, this.model, filter, selectAncestorsInTreeFiltersAutomatically));
				}
			}
		}

		return filterItems;
	}

	@Override
	public void projectSwitched(final String projectUID) {
		// Fetches the controller for the new project; tree filters made earlier use it on their
		// next call because they read the field each time.
		this.model = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUID);
	}

	public void dispose() {
		// The check covers model-bound mode, where no manager was ever registered.
		if (this.projectSwitchListenerManager != null) {
			this.projectSwitchListenerManager.deregisterProjectSwitchListener(this);
		}
		// After dispose, any tree filter that still walks parents finds no model.
		this.model = null;
	}

}
