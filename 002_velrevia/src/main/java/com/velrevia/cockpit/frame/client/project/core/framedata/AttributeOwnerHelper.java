/*
 * Sorts attributes and attribute types into order by the sort criterium of each type. Both public
 * methods copy the input collection into a new list and sort that list, so the caller's collection
 * is not reordered. Both delegate each comparison to compareAttributeTypes.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttributeOwnerHelper {

	public static List<IAttribute> getSortedAttributes(final IAttributeOwner attributeOwner,
			final Collection<IAttribute> allAttributes) {
		assert attributeOwner != null : "attributeOwner must not be null";
		assert allAttributes != null : "allAttributes must not be null";

		final List<IAttribute> sortedAttributes = new ArrayList<IAttribute>(allAttributes);
		// Types are resolved through the owner inside every comparison, so sorting n attributes
		// performs on the order of n log n type lookups.
		Collections.sort(sortedAttributes, new Comparator<IAttribute>() {
				@Override
				public int compare(final IAttribute arg0, final IAttribute arg1) {
					final IAttributeType t0 = attributeOwner.getAttributeType(arg0.getAttributeTypeID());
					final IAttributeType t1 = attributeOwner.getAttributeType(arg1.getAttributeTypeID());

					return AttributeOwnerHelper.compareAttributeTypes(t0, t1);
				}
			});

		return sortedAttributes;
	}

	public static List<IAttributeType> getSortedAttributeTypes(final Collection<IAttributeType> allAttributeTypes) {
		assert allAttributeTypes != null : "allAttributes must not be null";

		final List<IAttributeType> sortedAttributeTypes = new ArrayList<IAttributeType>(allAttributeTypes);
		Collections.sort(sortedAttributeTypes, new Comparator<IAttributeType>() {
				@Override
				public int compare(final IAttributeType arg0, final IAttributeType arg1) {
					return AttributeOwnerHelper.compareAttributeTypes(arg0, arg1);
				}
			});

		return sortedAttributeTypes;
	}

	private static int compareAttributeTypes(final IAttributeType t0, final IAttributeType t1) {
		// Order rests entirely on IAttributeTypeSortCriterium.compareTo. Collections.sort is
		// stable, so entries with equal criteria keep their input order.
		return t0.getSortCriterium().compareTo(t1.getSortCriterium());
	}

}
