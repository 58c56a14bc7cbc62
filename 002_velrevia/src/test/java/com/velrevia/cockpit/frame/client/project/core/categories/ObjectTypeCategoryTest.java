/*
 * Checks that an object type category keeps its modification count and time both when it is
 * created from its message object and when it is turned back into one.
 */
package com.velrevia.cockpit.frame.client.project.core.categories;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategoryID;

class ObjectTypeCategoryTest {

	/**
	 * The merge of ObjectTypeCategoriesManager compares modification times, so a category read
	 * from a message keeps the count and time the message carries.
	 */
	@Test
	void categoryReadFromMessageKeepsItsModificationCountAndTime() {
		// Count 3 and time 1000000 ms are the values each later assertion expects.
		final EOObjectTypeCategory eo = new EOObjectTypeCategory(new EOObjectTypeCategoryID("C1"), "risks", "P1", "test.type", 0, "Risks", new EOFileID("icon"),
				Collections.emptyList(), new Timestamp(1000000L), 3);

		final ObjectTypeCategory category = ObjectTypeCategory.createObjectTypeCategory(eo);
		assertEquals(3, category.getModCount());
		assertEquals(1000000L, category.getModTime().getTime());

		// The conversion back to a message keeps the same two values.
		final EOObjectTypeCategory encoded = category.createEncodableObject();
		assertEquals(3, encoded.getModCount());
		assertEquals(1000000L, encoded.getModTime().getTime());
	}
}
