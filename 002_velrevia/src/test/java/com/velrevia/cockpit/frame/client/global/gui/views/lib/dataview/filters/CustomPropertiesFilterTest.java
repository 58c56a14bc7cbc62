/*
 * Checks that the filter FilterHelper makes for a boolean user-defined attribute type keeps its
 * value through the filter store. A proxy attribute-type manager offers the one type. filters()
 * builds a new list of filters on each call, so the saved list and the list loaded back are
 * distinct objects and only the store can carry the value across.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.lib.dataviews.filters.FilterStore;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;

class CustomPropertiesFilterTest {

	private static final String MODEL_ELEMENT = "com.velrevia.cockpit.uniqueelement";

	/**
	 * The filter a data view makes for a boolean user-defined attribute type of model elements
	 * keeps its value when the reloaded project's view takes its settings back from the filter
	 * store; a stored setting that no longer decodes gives the standard value.
	 */
	@Test
	void aBooleanAttributesFilterIsRestoredOnReload() {
		final IAttributeType type = new AttributeType("project", AttributeTypeID.getAttributeTypeID("idlocked"), "custom.idlocked", "ID locked",
				new AttributeTypeSortCriterium(10, "a"), DataTypeBoolean.getSingleInstance(), MODEL_ELEMENT, null, true, true, false, true, true);
		// getSortedAttributeTypes gives the one type, and every other method of the manager
		// returns the type itself.
		final IFrameUserDefinedAttributeTypesManager types = (IFrameUserDefinedAttributeTypesManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IFrameUserDefinedAttributeTypesManager.class}, (proxy, method, args) -> method.getName().equals("getSortedAttributeTypes") ? List.of(type) : type);
		final FilterStore store = new FilterStore();
		store.init(null);
		final List<AbstractFilter> shown = filters(types);
		// Saves the filters as built, under the project UID "project".
		store.saveFilterSettings("project", shown, true);
		final List<AbstractFilter> reloaded = filters(types);
		// The one-element array is passed in and not read afterwards.
		store.loadFilterSettings("project", reloaded, new boolean[1]);
		assertEquals(shown.get(0).getFilterValue(), reloaded.get(0).getFilterValue());

		// a stored setting that no longer decodes leaves the filter at its standard value
		reloaded.get(0).setFilterValue("<frame.datatype.boolean");
		// A newly built list supplies the standard value to compare with.
		assertEquals(filters(types).get(0).getFilterValue(), reloaded.get(0).getFilterValue());
	}

	private static List<AbstractFilter> filters(IFrameUserDefinedAttributeTypesManager types) {
		final List<IFilterItem> items = new ArrayList<>();
		// Fills items with filter items for MODEL_ELEMENT from the manager's types; the model
		// access treats no item as an attribute owner, which is enough because only the filters
		// are used.
		FilterHelper.getCustomPropertyFilters(MODEL_ELEMENT, items, "Model element", types, new ICustomPropertyFiltersModelAccess<Object>() {
			public boolean isAttributeOwner(Object item) {
				return false;
			}

			public com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner getAttributeOwner(Object item) {
				return null;
			}
		}, Object.class);
		final List<AbstractFilter> filters = new ArrayList<>();
		for (IFilterItem item : items) {
			// Each item FilterHelper makes here is unwrapped to the filter that the store saves
			// and loads.
			filters.add(((AbstractFilterItem) item).getFilter());
		}
		return filters;
	}
}
