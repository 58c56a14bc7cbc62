/*
 * Checks that AbstractAttributeOwnerDocGenProxy.filterByCategoryID keeps only the owners whose
 * category matches a given ID string, where a null ID selects the owner without a category. The
 * owners are dynamic proxies that answer getCategoryID and nothing else.
 */
package com.velrevia.cockpit.docgen.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractAttributeOwnerDocGenProxyTest {

	/**
	 * An attribute owner that answers only its category ID.
	 */
	private static IAttributeOwner ownerInCategory(final ObjectTypeCategoryID categoryID) {
		// The handler matches on method name alone, so every other method answers null, which for
		// a primitive return type would make the proxy throw a NullPointerException.
		return (IAttributeOwner) Proxy.newProxyInstance(IAttributeOwner.class.getClassLoader(), new Class<?>[] { IAttributeOwner.class },
				(proxy, method, args) -> "getCategoryID".equals(method.getName()) ? categoryID : null);
	}

	@Test
	void filterByCategoryIDKeepsTheOwnersOfThatCategory() {
		final IAttributeOwner inCategory = ownerInCategory(ObjectTypeCategoryID.getObjectTypeCategoryID("category-1"));
		final IAttributeOwner inOtherCategory = ownerInCategory(ObjectTypeCategoryID.getObjectTypeCategoryID("category-2"));
		// A null category ID stands for the owner in the default category, the one the second
		// filter call with a null ID must select.
		final IAttributeOwner inDefaultCategory = ownerInCategory(null);
		final List<IAttributeOwner> owners = Arrays.asList(inCategory, inOtherCategory, inDefaultCategory);

		// The three owners have distinct categories, so each filter run keeps exactly one: the
		// string "category-1" matches only the first owner's ID.
		final List<IAttributeOwner> ofCategory = AbstractAttributeOwnerDocGenProxy.filterByCategoryID(owners, "category-1");
		assertEquals(1, ofCategory.size());
		assertSame(inCategory, ofCategory.get(0));
		final List<IAttributeOwner> ofDefaultCategory = AbstractAttributeOwnerDocGenProxy.filterByCategoryID(owners, null);
		assertEquals(1, ofDefaultCategory.size());
		assertSame(inDefaultCategory, ofDefaultCategory.get(0));
	}
}
