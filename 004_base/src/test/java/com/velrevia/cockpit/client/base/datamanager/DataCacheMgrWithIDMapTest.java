/*
 * Checks that the cache's ID index follows an item whose ID changes on update, and that updating
 * an item the cache does not hold indexes nothing.
 */
package com.velrevia.cockpit.client.base.datamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.java.collections.IHasher_;

import org.junit.jupiter.api.Test;

/**
 * The client cache's ID index, on items of a UID, an ID and a text, as a data handler copies them.
 */
class DataCacheMgrWithIDMapTest {

	/**
	 * The UID is final while the ID and text can change, so an update can move an item to a new ID
	 * under the same UID.
	 */
	static class Item {
		final String uid;
		String id;
		String text;

		Item(String uid, String id, String text) {
			this.uid = uid;
			this.id = id;
			this.text = text;
		}
	}

	static class Handler implements IDataHandler_DataWithID<Item, String, String, String, EOGenericCockpitDatabaseData> {
		public String getIDForItem(Item item) { return item.id; }
		public String getUIDForItem(Item item) { return item.uid; }
		public String getUIDStringForItem(Item item) { return item.uid; }
		public String getUIDStringForUID(String uid) { return uid; }
		public IObjectKey getObjectKeyForUID(String uid) { return new Key_UID(uid); }
		public String getDataTypeForItem(Item item) { return "item"; }
		public Class<? extends Item> getClassForDataTypeID(String dataTypeID) { return Item.class; }
		public void setInitialModificationAttributes(Item item, long modificationTime, String modificationUser) { }
		public void setNewModificationAttributes(Item item, long modificationTime, String modificationUser) { }
		/**
		 * Copies the new values into the existing object, which is why the test expects the cached
		 * instance itself to carry them after an update.
		 */
		public void copyAllAttributes(Item from, Item to) { to.id = from.id; to.text = from.text; }
		public Item getCloneOfObject(Item item) { return new Item(item.uid, item.id, item.text); }
		public boolean mergingHasEffect(Item target, Item source) { return true; }
		public Item merge(Item target, Item source) { return source; }
		public EOGenericCockpitDatabaseData getEOForItem(Item item) { return null; }
		public Item getItemForEO(EOGenericCockpitDatabaseData eo) { return null; }
	}

	/**
	 * Each test gets a fresh cache, since JUnit Jupiter creates a new test instance for every test
	 * method by default.
	 */
	private final DataCacheMgrWithIDMap<Item, String, String> cache = new DataCacheMgrWithIDMap<Item, String, String>(new Handler(), IHasher_.EQUALS_HASHER);

	@Test
	void anUpdatedIDFindsTheCachedItem() {
		final Item cached = new Item("u1", "REQ-1", "first");
		cache.addItem(cached);
		// The UID stays "u1" while the ID becomes "REQ-2", so the update should rewrite the cached
		// object and move its ID entry from "REQ-1" to "REQ-2".
		cache.updateItem(new Item("u1", "REQ-2", "second"));

		assertSame(cached, cache.getItemByID("REQ-2"));
		assertSame(cache.getItem("u1"), cache.getItemByID("REQ-2"));
		assertEquals("second", cached.text);
		// The old ID must no longer resolve, or two IDs would lead to the same item.
		assertNull(cache.getItemByID("REQ-1"));
	}

	@Test
	void updatingAnItemThatIsNotCachedAddsNoID() {
		// "u2" was never added, so the update should neither add the item nor index "REQ-3".
		cache.updateItem(new Item("u2", "REQ-3", "text"));

		assertNull(cache.getItem("u2"));
		assertNull(cache.getItemByID("REQ-3"));
	}
}
