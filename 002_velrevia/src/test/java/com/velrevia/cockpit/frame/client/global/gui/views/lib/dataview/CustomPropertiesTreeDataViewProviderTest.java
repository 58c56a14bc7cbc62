/*
 * Uses reflection to check the comparator of a column that CustomPropertiesTreeDataViewProvider
 * shares between two element types, each type with its own attribute type for the same property.
 * The column is built for requirements, the requirement-set type is added to it, and three proxy
 * rows with fixed owner values are sorted with the column's comparator.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider.ICustomPropertyColumnProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;

class CustomPropertiesTreeDataViewProviderTest {

	private static final String REQUIREMENT = "requirement";
	private static final String REQUIREMENT_SET = "requirementSet";

	/**
	 * A view of requirements and requirement sets, both with an "Owner" property, sorted by the
	 * "Owner" column: the requirements keep the order of their owners, whatever the order the
	 * rows came in.
	 */
	@Test
	void aColumnSharedByTwoTypesSortsEachTypeByValue() throws Exception {
		final IAttributeType requirementOwner = owner(REQUIREMENT, "requirementowner");
		final IAttributeType setOwner = owner(REQUIREMENT_SET, "setowner");
		// ColumnDescription is a nested class reached by its binary name; setAccessible lets the
		// test call its constructor from outside that class.
		final Constructor<?> create = Class.forName(CustomPropertiesTreeDataViewProvider.class.getName() + "$ColumnDescription").getDeclaredConstructor(int.class,
				String.class, String.class, IAttributeType.class, ICustomPropertyColumnProvider.class);
		create.setAccessible(true);
		// The provider declares both type IDs as ones that get custom property columns, returns
		// the same project UID the attribute types carry, and treats each row as its own attribute
		// owner.
		final IColumnDescription column = (IColumnDescription) create.newInstance(0, "Owner", REQUIREMENT, requirementOwner, new ICustomPropertyColumnProvider<IAttributeOwner>() {
			public Collection<String> getDatatypesForWhichCustomPropertyColumnsAreToBeCreated() {
				return List.of(REQUIREMENT, REQUIREMENT_SET);
			}

			public String getProjectUID(IAttributeOwner element) {
				return "project";
			}

			public IAttributeOwner getAttributeOwner(IAttributeOwner element) {
				return element;
			}
		});
		final Method add = column.getClass().getDeclaredMethod("addAttributeType", String.class, IAttributeType.class);
		add.setAccessible(true);
		// Registers the set's attribute type on the column, so rows of REQUIREMENT_SET read their
		// value through setOwner.
		add.invoke(column, REQUIREMENT_SET, setOwner);

		final IAttributeOwner anna = element(REQUIREMENT, requirementOwner, "Anna");
		final IAttributeOwner bob = element(REQUIREMENT_SET, setOwner, "Bob");
		final IAttributeOwner carl = element(REQUIREMENT, requirementOwner, "Carl");
		// Copied into an ArrayList because List.of gives a list that cannot be sorted in place;
		// the input order Carl, Bob, Anna differs from the expected one.
		final List<IAttributeOwner> rows = new ArrayList<>(List.of(carl, bob, anna));
		rows.sort(column.getComparator());
		// Bob falls between Anna and Carl alphabetically yet comes last, so the set row is not
		// placed by its value among the requirement rows.
		assertEquals(List.of(anna, carl, bob), rows);
	}

	private static IAttributeType owner(String typeID, String id) {
		// Both types share the key custom.owner and the label Owner but have distinct IDs,
		// requirementowner and setowner.
		return new AttributeType("project", AttributeTypeID.getAttributeTypeID(id), "custom.owner", "Owner", new AttributeTypeSortCriterium(10, "a"),
				DataTypeString.getInstanceString(), typeID, null, true, true, false, true, true);
	}

	private static IAttributeOwner element(String typeID, IAttributeType owner, String value) {
		return (IAttributeOwner) Proxy.newProxyInstance(CustomPropertiesTreeDataViewProviderTest.class.getClassLoader(), new Class<?>[] {IAttributeOwner.class},
				(proxy, method, args) -> switch (method.getName()) {
					case "getTypeID" -> typeID;
					case "getAttribute" -> new Attribute(owner.getAttributeTypeID(), value);
					case "toString" -> value;
					default -> method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
				});
	}
}
