/*
 * Adds queries about custom properties to an attribute-owner proxy. A custom property is an
 * attribute whose type is user-defined and was not migrated from a fixed attribute. Each query
 * walks the wrapped owner's attributes, looks up the type of each one and applies that filter; the
 * boolean checks then test hasProperty on the type's human-readable ID, while the ID list sorts
 * the matching types. With no wrapped owner the checks return false and the list is empty. A
 * static helper filters accessor lists by category ID.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.ICustomPropertiesAccess;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.java.Equals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class AbstractCustomPropertiesAccessDocGenProxy extends
		AbstractAttributeOwnerDocGenProxy implements ICustomPropertiesAccess {

	public AbstractCustomPropertiesAccessDocGenProxy(
			IAttributeOwner attributeOwner,
			IGraphicsAndFilesHelper fileAttributeProvider,
			IFrameProjectAgent projectAgent, Locale locale) {
		super(attributeOwner, fileAttributeProvider, projectAgent, locale);
	}

	/**
	 * Returns true at the first custom attribute whose human-readable ID passes hasProperty,
	 * whether or not it holds a value.
	 */
	@Deprecated
	public boolean hasCustomProperties() {

		IAttributeOwner wrappedAttributeOwner = getWrappedAttributeOwner();

		if (wrappedAttributeOwner != null) {
			for (IAttribute attribute : wrappedAttributeOwner
					.getAllAttributes()) {
				IAttributeType attributeType = wrappedAttributeOwner
						.getAttributeType(attribute.getAttributeTypeID());

				// getAttributeType must return a type for every attribute's type ID; a null type
				// here throws NullPointerException.
				if (attributeType.isUserDefined()
						&& !attributeType.isMigratedFromFixedAttribute()) {
					String propertyID = attributeType.getHumanReadableID();
					if (hasProperty(propertyID)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Stricter than hasCustomProperties: a custom attribute counts only when hasProperty accepts
	 * its ID and isAttributeValueNotEmpty accepts its value.
	 */
	@Override
	public boolean hasCustomPropertyValues() {
		IAttributeOwner wrappedAttributeOwner = getWrappedAttributeOwner();

		if (wrappedAttributeOwner != null) {
			for (IAttribute attribute : wrappedAttributeOwner
					.getAllAttributes()) {
				IAttributeType attributeType = wrappedAttributeOwner
						.getAttributeType(attribute.getAttributeTypeID());

				if (attributeType.isUserDefined()
						&& !attributeType.isMigratedFromFixedAttribute()) {
					// The value is read again from the owner by type ID instead of from the loop's
					// attribute, so it reflects whatever attribute the owner returns for that
					// type.
					Object value = wrappedAttributeOwner.getAttribute(
							attributeType.getAttributeTypeID())
							.getAttributeValue();
					if (hasProperty(attributeType.getHumanReadableID())
							&& isAttributeValueNotEmpty(value)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Unlike the two checks, this does not consult hasProperty: every custom attribute type is
	 * listed, ordered by its sort criterium.
	 */
	@Deprecated
	public List<String> getAllCustomPropertyIDs() {
		IAttributeOwner wrappedAttributeOwner = getWrappedAttributeOwner();
		final List<String> props = new ArrayList<String>();

		if (wrappedAttributeOwner != null) {
			final List<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
			for (IAttribute attribute : wrappedAttributeOwner
					.getAllAttributes()) {
				IAttributeType attributeType = wrappedAttributeOwner
						.getAttributeType(attribute.getAttributeTypeID());
				if (attributeType.isUserDefined()
						&& !attributeType.isMigratedFromFixedAttribute()) {
					attributeTypes.add(attributeType);
				}
			}
			// Collections.sort is stable, so types with equal sort criteria keep the order of
			// getAllAttributes; a null sort criterium on the first operand throws
			// NullPointerException.
			Collections.sort(attributeTypes, new Comparator<IAttributeType>() {
				@Override
				public int compare(IAttributeType attributeType1,
						IAttributeType attributeType2) {
					return attributeType1.getSortCriterium().compareTo(
							attributeType2.getSortCriterium());
				}
			});
			for (IAttributeType attributeType : attributeTypes) {
				props.add(attributeType.getHumanReadableID());
			}
			return props;
		} else {
			return props;
		}
	}

	/**
	 * A null list returns null rather than an empty list; otherwise a new list keeps the input
	 * order and holds each element for which Equals.equals of its category ID and categoryID is
	 * true.
	 */
	public final static <T extends ICustomPropertiesAccess> List<T> filterByCategoryIDAsCustomPropertiesAccess(
			List<? extends T> toFilter, String categoryID) {
		if (toFilter == null)
			return null;

		List<T> filtered = new ArrayList<T>(toFilter.size());

		for (T customPropertyAccess : toFilter) {
			if (Equals.equals(customPropertyAccess.getCategoryID(), categoryID)) {
				filtered.add(customPropertyAccess);
			}
		}

		return filtered;
	}

}
