/*
 * Builds, on each call, a new list of the filter items a unique element view offers, in a fixed
 * order: a category filter, substring filters on name, description, creator and last editor, a
 * list filter over construction element types, a yes/no filter on whether occurrences exist,
 * creation and last edit date filters, and a last hidden filter for cycle wrappers. Each item
 * pairs a GUI item with an anonymous filter. In that filter, isValidObjectType says which elements
 * it handles and a getter pulls one value from the element. Most getters cast to IUniqueElement,
 * so they rely on that type check coming first. Nothing is shared between calls except the
 * snapshot of element types taken while the list is built.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractBooleanValueFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDateValuesFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractDiscreteValueFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractSubStringValueFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.BooleanFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DateFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.DiscreteValueListFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.InvisibleFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.SubstringFilterItem;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.FilterHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ObjectTypeCategoryFilter;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ObjectTypeCategoryTableListFilterItem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.lib.resource.URLResource;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.StreamIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;

public class UEView2FilterFactory {

	/**
	 * Returns ten items in the order they are added below. The listener manager is handed only to
	 * the category item, so that item can react when the project switches.
	 */
	public static final List<IFilterItem> getFilterItems(final IModuleProjectSwitchListenerManager projectSwitchListenerManager) {
		// The capacity of 8 is only a starting size; the list grows to hold all ten items.
		List<IFilterItem> filterItems = new ArrayList<IFilterItem>(8);

		// The display name of the unique element data type, in the default locale, prefixes every
		// visible filter name. The cast assumes the registered type for this ID implements
		// IFrameDataTypeDescription, or a ClassCastException is thrown here.
		String typeName = ((IFrameDataTypeDescription) FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement")).getDisplayName(Locale.getDefault()); //$NON-NLS-1$

		{
			// The category filter's name is the type name, a colon and space, then the category
			// label.
			String filterName = typeName + ": " + ObjectTypeCategoryLabels.LABEL_CATEGORY; //$NON-NLS-1$
			ObjectTypeCategoryFilter filter = new ObjectTypeCategoryFilter("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$
			ObjectTypeCategoryTableListFilterItem filterItem = new ObjectTypeCategoryTableListFilterItem(filterName, "com.velrevia.cockpit.uniqueelement", projectSwitchListenerManager, filter); //$NON-NLS-1$
			filterItems.add(filterItem);
		}
		{
			// Matches the search text against the element's name, which getElementName returns.
			filterItems.add(new SubstringFilterItem(FilterHelper.getFilterName(typeName, UniqueElementAttributeTypesProvider.ATTRNAME_DISPLAY_NAME),
					new AbstractSubStringValueFilter() {

						public String getFilterID() {
							return "com.velrevia.cockpit.uniqueelement.displayName"; //$NON-NLS-1$	
						}

						protected boolean isValidObjectType(Object element) {
							return element instanceof IUniqueElement;
						}

						protected String getStringAttribute(Object element) {
							return ((IUniqueElement) element).getElementName();
						}

					}));
		}
		{
			// Same pattern as the name filter, but the string checked is the element's
			// description.
			filterItems.add(new SubstringFilterItem(FilterHelper.getFilterName(typeName, UniqueElementAttributeTypesProvider.ATTRNAME_DESCRIPTION), new AbstractSubStringValueFilter() {

				public String getFilterID() {
					return "com.velrevia.cockpit.uniqueelement.description"; //$NON-NLS-1$	
				}

				protected boolean isValidObjectType(Object element) {
					return element instanceof IUniqueElement;
				}

				protected String getStringAttribute(Object element) {
					return ((IUniqueElement) element).getDescription();
				}

			}));
		}
		{
			// possibleValues and map_meType_Index are filled in step. The map records, for each
			// type ID, the list position at which its DiscreteValue was added. With types A, B, C
			// in that order the map is {A=0, B=1, C=2}, and an element of type B gives index 1.
			List<DiscreteValue> possibleValues = new ArrayList<DiscreteValue>();
			final Map<String, Integer> map_meType_Index = new HashMap<String, Integer>();

			int index = 0;
			// The set of types is read once, here, when the item is built. Types added later get
			// no list entry and no map entry.
			Iterator<IConstructionElementTypeDescription> iter = ExtensionMgr.getDefault().getCurrentConstructionElementTypes().iterator();
			while (iter.hasNext()) {
				// Declared final so the label provider below can capture it; the label is looked
				// up for whatever locale is asked, not fixed now.
				final IConstructionElementTypeDescription meType = iter.next();

				possibleValues.add(new DiscreteValue(new ILabelProvider() {
					public String getLabel(Locale locale) {
						return meType.getConstructionElementTypeName(locale);
					}
				}, new StreamIconResource(new URLResource(meType.getIconURL()))));
				// If two types had the same ID, the later put would replace the earlier index, and
				// both list entries would remain.
				map_meType_Index.put(meType.getConstructionElementTypeID(), Integer.valueOf(index));
				index += 1;
			}
			filterItems.add(new DiscreteValueListFilterItem(FilterHelper.getFilterName(typeName, UniqueElementAttributeTypesProvider.ATTRNAME_ELEMENT_TYPE), possibleValues,
					new AbstractDiscreteValueFilter() {

						public String getFilterID() {
							return "com.velrevia.cockpit.uniqueelement.elementType"; //$NON-NLS-1$	
						}

						protected boolean isValidObjectType(Object element) {
							return element instanceof IUniqueElement;
						}

						protected int getDiscreteIndex(Object element) {
							// The element's type ID must be one that was in the map when it was
							// built. Otherwise get returns null and intValue throws a
							// NullPointerException.
							return map_meType_Index.get(((IUniqueElement) element).getElementTypeID()).intValue();
						}

					}));
		}
		{
			// The label for this item comes from the Messages bundle, not from an attribute name
			// as with the other items.
			filterItems.add(new BooleanFilterItem(FilterHelper.getFilterName(typeName, Messages.getString("UEView2.OccurrenceExistsProperty.Name")), new AbstractBooleanValueFilter() { //$NON-NLS-1$
						public String getFilterID() {
							return "com.velrevia.cockpit.uniqueelement.occurrenceExistsFilter"; //$NON-NLS-1$	
						}

						protected boolean isValidObjectType(Object element) {
							return element instanceof IUniqueElement;
						}

						// Computed again on each call with no caching. The element's project UID
						// finds its project agent, whose unique element manager lists the
						// occurrences for the element's UID. The result is true when that
						// collection holds at least one entry.
						protected boolean getBooleanAttribute(Object element) {
							IUniqueElement uniqueElement = (IUniqueElement) element;
							ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID());
							IFrameUniqueElementManager uniqueElementMgr = projectAgent.getFrameUniqueElementMgr();
							Collection<EOUniqueElementOccurrence> occurenceList = uniqueElementMgr.getUniqueElementOccurrences(uniqueElement.getUID());

							return !occurenceList.isEmpty();
						}
					}));
		}
		{
			filterItems.add(new SubstringFilterItem(FilterHelper.getFilterName(typeName, AbstractAttributeTypesProvider.ATTRNAME_CREATOR), new AbstractSubStringValueFilter() {

				// The attribute ID is kept in a field so that the attribute lookup and the
				// attribute type lookup below use the same ID.
				final IAttributeTypeID attributeTypeID = AbstractAttributeTypesProvider.ATTRID_CREATOR;

				public String getFilterID() {
					// The ID is the type prefix joined with the string form of the creator
					// attribute ID.
					return "com.velrevia.cockpit.uniqueelement." + AbstractAttributeTypesProvider.ATTRID_CREATOR; //$NON-NLS-1$	
				}

				protected boolean isValidObjectType(Object element) {
					return element instanceof IUniqueElement;
				}

				protected String getStringAttribute(Object element) {
					IUniqueElement uniqueElement = (IUniqueElement) element;
					// The value comes from the attribute, and the value range from the attribute's
					// type. Both are needed to turn the raw value into text.
					IAttribute attribute = uniqueElement.getAttribute(this.attributeTypeID);
					IAttributeType attributeType = uniqueElement.getAttributeType(this.attributeTypeID);
					IValueRange valueRange = attributeType.getValueRange();
					Object value = attribute.getAttributeValue();

					// The value is formatted as one line of text by the string data type, with " "
					// and the default locale as arguments. The substring search then runs on that
					// text.
					return DataTypeString.getInstanceString().getValueAsSingleLineString(value, valueRange, " ", Locale.getDefault()); //$NON-NLS-1$
				}

			}));
		}
		{
			filterItems.add(new DateFilterItem(FilterHelper.getFilterName(typeName, AbstractAttributeTypesProvider.ATTRNAME_CREATION_DATE), new AbstractDateValuesFilter() {

				public String getFilterID() {
					return "com.velrevia.cockpit.uniqueelement." + AbstractAttributeTypesProvider.ATTRID_CREATION_DATE; //$NON-NLS-1$	
				}

				protected boolean isValidObjectType(Object element) {
					return element instanceof IUniqueElement;
				}

				protected Timestamp getDateAttribute(Object element) {
					IUniqueElement uniqueElement = (IUniqueElement) element;
					// DataTypeDate turns the stored creation date value into a Long, which is read
					// as milliseconds for the Timestamp below.
					Long creationDateTimestamp = DataTypeDate.getValueAsLong(uniqueElement.getAttribute(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE).getAttributeValue());

					// When there is no stored date, null is returned rather than a Timestamp. How
					// null is treated is left to AbstractDateValuesFilter.
					return (creationDateTimestamp != null) ? new Timestamp(creationDateTimestamp.longValue()) : null;
				}

			}));
		}
		{
			filterItems.add(new SubstringFilterItem(FilterHelper.getFilterName(typeName, AbstractAttributeTypesProvider.ATTRNAME_LAST_EDITOR), new AbstractSubStringValueFilter() {

				// As with the creator filter, one field holds the ID so that both lookups agree.
				final IAttributeTypeID attributeTypeID = AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR;

				public String getFilterID() {
					return "com.velrevia.cockpit.uniqueelement." + AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR; //$NON-NLS-1$	
				}

				protected boolean isValidObjectType(Object element) {
					return element instanceof IUniqueElement;
				}

				protected String getStringAttribute(Object element) {
					IUniqueElement uniqueElement = (IUniqueElement) element;
					IAttribute attribute = uniqueElement.getAttribute(this.attributeTypeID);
					IAttributeType attributeType = uniqueElement.getAttributeType(this.attributeTypeID);
					IValueRange valueRange = attributeType.getValueRange();
					Object value = attribute.getAttributeValue();

					// Formatted the same way as the creator: one line, using the attribute type's
					// value range and the default locale.
					return DataTypeString.getInstanceString().getValueAsSingleLineString(value, valueRange, " ", Locale.getDefault()); //$NON-NLS-1$
				}

			}));
		}
		{
			filterItems.add(new DateFilterItem(FilterHelper.getFilterName(typeName, AbstractAttributeTypesProvider.ATTRNAME_LAST_EDIT_DATE), new AbstractDateValuesFilter() {

				public String getFilterID() {
					return "com.velrevia.cockpit.uniqueelement." + AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE; //$NON-NLS-1$	
				}

				protected boolean isValidObjectType(Object element) {
					return element instanceof IUniqueElement;
				}

				protected Timestamp getDateAttribute(Object element) {
					IUniqueElement uniqueElement = (IUniqueElement) element;
					// Same conversion as for the creation date, but applied to the last edit date
					// attribute.
					Long lastEditDateTimestamp = DataTypeDate.getValueAsLong(uniqueElement.getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE).getAttributeValue());

					return (lastEditDateTimestamp != null) ? new Timestamp(lastEditDateTimestamp.longValue()) : null;
				}

			}));
		}
		{
			// Has no name and no visible control; it only hides rows. Its filter handles
			// CycleWrapper elements instead of unique elements.
			filterItems.add(new InvisibleFilterItem(new InvisibleFilterItem.InvisibleFilter() {

				public String getFilterID() {
					return "com.velrevia.frame.ueview2.cyclefilter"; //$NON-NLS-1$
				}

				protected boolean isValidObjectType(Object element) {
					return element instanceof CycleWrapper;
				}

				// Returns false without looking at the viewer, the parent or the element.
				public boolean doesItemPassFilter(Viewer viewer, Object parentElement, Object element) {
					// cycle wrappers never pass this filter
					return false;
				}

			}));
		}
		// The caller receives a new list, so changes to it do not affect later calls.
		return filterItems;
	}
}
