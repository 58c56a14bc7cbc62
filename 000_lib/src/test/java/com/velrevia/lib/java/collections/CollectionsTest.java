/*
 * Checks the library's own collection types with plain values. These are sets and maps that
 * compare through a hasher or comparator instead of equals, read-write iterators, maps whose
 * values are lists, sets or maps, tuples used as keys of a java.util.HashMap, and a list filtered
 * by type. Most tests fill a collection and read it back through toArray or a java view. That way
 * the checks see both the order kept and which element is stored when two count as equal.
 */
package com.velrevia.lib.java.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.java.collectionmaps.SetMapWithFixReturnSets;
import com.velrevia.lib.java.maps.Entry_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.tuples.KeyTuple;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.stringtools.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The library's collections, maps, collection maps and tuples: equality through the hasher or
 * comparator, order, and removal while iterating.
 */
class CollectionsTest {

	/**
	 * Strings of the same length count as equal; because the hash code is also the length, strings
	 * that compare equal always hash equal.
	 */
	private static final IComparator_<String> BY_LENGTH = new IComparator_<String>() {
		public int sgn(String string1, String string2) {
			// Lengths are never negative, so the difference cannot overflow.
			return string1.length() - string2.length();
		}

		public int getHashCode(String string) {
			return string.length();
		}
	};

	@Test
	void hashSetTellsElementsApartByItsHasherInTheOrderAdded() {
		// Case is ignored, so BETA is a duplicate of Beta and add refuses it, keeping the first
		// spelling.
		HashSet_<String> set = new HashSet_<String>(StringUtil.EQUALS_IGNORE_CASE_HASHER);
		assertTrue(set.add("Beta"));
		assertTrue(set.add("alpha"));
		assertFalse(set.add("BETA"));

		// toArray gives the order of adding, not hash order.
		assertEquals(Arrays.asList("Beta", "alpha"), Arrays.asList(set.toArray()));
		assertTrue(set.contains("ALPHA"));
		// get returns the stored instance, not its argument.
		assertSame("Beta", set.get("beta"));
		// remove returns the removed element, or null when nothing matched.
		assertEquals("alpha", set.remove("ALPHA"));
		assertNull(set.remove("gamma"));
		assertEquals(1, set.size());
	}

	@Test
	void hashMapFindsKeysByItsHasherAndReplacesTheValue() {
		// Keys are found ignoring case: putting KEY replaces the value of Key, returns the old 1,
		// and leaves the count at two.
		HashMap_<String, Integer> map = new HashMap_<String, Integer>(StringUtil.EQUALS_IGNORE_CASE_HASHER);
		assertNull(map.put("Key", 1));
		map.put("other", 3);
		assertEquals(Integer.valueOf(1), map.put("KEY", 2));

		assertEquals(2, map.size());
		assertEquals(Integer.valueOf(2), map.getByKey("key"));
		assertTrue(map.keySet().contains("kEy"));
		// Replacing a value keeps the key's place, so the values follow Key, then other.
		assertEquals(Arrays.asList(2, 3), Arrays.asList(map.values().toArray()));
		// An entry is contained only when its value matches too: key with 2 is found, key with 1
		// is not.
		assertTrue(map.contains(new Entry_<String, Integer>("key", 2)));
		assertFalse(map.contains(new Entry_<String, Integer>("key", 1)));
		// removeAsValue returns the value, so a later removeAsEntry for the same key finds nothing
		// and returns null.
		assertEquals(Integer.valueOf(3), map.removeAsValue("OTHER"));
		assertNull(map.removeAsEntry("other"));
	}

	@Test
	void iteratorsRemoveFromTheirCollection() {
		ArrayList_<String> list = new ArrayList_<String>("a", "b", "c");
		HashSet_<String> set = new HashSet_<String>(list, IHasher_.EQUALS_HASHER);
		HashMap_<String, Integer> map = new HashMap_<String, Integer>(IHasher_.EQUALS_HASHER);
		map.put("a", 1);
		map.put("b", 2);

		// Each loop removes through its iterator while walking, and the collection must take that
		// without failing.
		for (IIteratorRW_<String> i = list.iterator(); i.hasNext();) {
			if (i.next().equals("b")) {
				i.remove();
			}
		}
		for (IIteratorRW_<String> i = set.iterator(); i.hasNext();) {
			if (i.next().equals("a")) {
				i.remove();
			}
		}
		for (IIteratorRW_<IEntry_<? extends String, ? extends Integer>> i = map.iterator(); i.hasNext();) {
			if (i.next().getValue() == 1) {
				i.remove();
			}
		}

		// b is gone from the list, a from the set, and the map entry with value 1, which was a.
		assertEquals(Arrays.asList("a", "c"), list.asJavaList());
		assertEquals(Arrays.asList("b", "c"), Arrays.asList(set.toArray()));
		assertFalse(map.containsKey("a"));
		// retainAll returns true because b was removed; d, which the set lacked, is not added.
		assertTrue(set.retainAll(new ArrayList_<String>("c", "d")));
		assertEquals(Arrays.asList("c"), Arrays.asList(set.toArray()));
		assertTrue(list.removeAll(new ArrayList_<String>("a")));
		assertEquals(Arrays.asList("c"), list.asJavaList());
	}

	@Test
	void sortedSetOrdersAndTellsApartByItsComparator() {
		// Compared by length, dd equals bb and is refused; the set is sorted shortest first.
		SortedSet_<String> set = new SortedSet_<String>(Arrays.asList("ccc", "a", "bb"), BY_LENGTH);
		assertFalse(set.add("dd"));

		assertEquals(Arrays.asList("a", "bb", "ccc"), Arrays.asList(set.toArray()));
		// Any two-letter string finds bb; a length no element has gives null.
		assertSame("bb", set.get("xx"));
		assertNull(set.get("xxxx"));
		// remove also matches by length and returns the stored bb.
		assertEquals("bb", set.remove("zz"));
		// The java view keeps the comparator's equality, so yyy is found as ccc.
		assertTrue(set.asJavaSet().contains("yyy"));
	}

	@Test
	void collectionMapsKeepOnlyKeysWithValues() {
		// A list map keeps duplicates per key; a missing key gives an empty list and is not added.
		ListMap<String, Integer> listMap = new ListMap<String, Integer>();
		listMap.add("k", 1);
		listMap.add("k", 1);
		assertEquals(Arrays.asList(1, 1), listMap.get("k"));
		assertTrue(listMap.get("none").isEmpty());
		assertFalse(listMap.containsKey("none"));
		// The first remove leaves one 1 and the second removes it and returns true; a key whose
		// list became empty is no longer contained.
		listMap.remove("k", 1);
		assertTrue(listMap.remove("k", 1));
		assertFalse(listMap.containsKey("k"));

		SetMap<String, String> setMap = new SetMap<String, String>();
		// add returns false for a value the key already holds.
		assertTrue(setMap.add("k", "v"));
		assertFalse(setMap.add("k", "v"));
		assertEquals(1, setMap.get("k").size());

		// A map of maps: an unknown outer key gives null, and removing the only inner entry drops
		// the outer key, after which getAllValues is empty.
		MapMap<String, String, Integer> mapMap = new MapMap<String, String, Integer>();
		mapMap.put("a", "x", 1);
		assertEquals(Integer.valueOf(1), mapMap.get("a", "x"));
		assertNull(mapMap.get("b", "x"));
		assertEquals(Integer.valueOf(1), mapMap.remove("a", "x"));
		assertFalse(mapMap.containsKey("a"));
		assertTrue(mapMap.getAllValues("a").isEmpty());
	}

	@Test
	void setMapWithFixReturnSetsLeavesReturnedSetsUnchanged() {
		// The sets handed out by get are not altered by later adds and removes: before keeps a
		// even though the key now holds only b.
		SetMapWithFixReturnSets<String, String> map = new SetMapWithFixReturnSets<String, String>();
		map.add("k", "a");
		Set<String> before = map.get("k");
		map.add("k", "b");
		map.remove("k", "a");

		assertEquals(Set.of("a"), before);
		assertEquals(Set.of("b"), map.get("k"));
		// Removing the last value drops the key, while get still gives an empty set, not null.
		map.remove("k", "b");
		assertFalse(map.containsKey("k"));
		assertTrue(map.get("k").isEmpty());
	}

	@Test
	void tuplesAreEqualByTheirComponentsAsMapKeys() {
		Map<Object, String> map = new HashMap<Object, String>();
		// Null components work as map keys, and component order counts, so (null, a) is a
		// different key from (a, null).
		map.put(new Tuple<String, String>("a", null), "tuple");
		// The static factory and the constructor give equal keys.
		map.put(KeyTuple.createKeyTuple("a", 1), "key tuple");
		map.put(new ThreeTuple<String, String, Integer>("a", "b", null), "three");

		assertEquals("tuple", map.get(new Tuple<String, String>("a", null)));
		assertEquals("key tuple", map.get(new KeyTuple<String, Integer>("a", 1)));
		assertEquals("three", map.get(new ThreeTuple<String, String, Integer>("a", "b", null)));
		assertNull(map.get(new Tuple<String, String>(null, "a")));
	}

	@Test
	void typedListKeepsInstancesOfTheTypeAndNullsInOrder() {
		// The string is dropped, null is kept, and the order stays.
		List<Integer> typed = CollectionUtils.getTypedList(Arrays.asList(1, "x", null, 2), Integer.class);

		assertEquals(Arrays.asList(1, null, 2), typed);
	}
}
