/*
 * Supplies report templates with null-tolerant array and list helpers, factories for empty
 * collections, and caches that turn cockpit data objects into records once per unique identifier.
 * The caching methods keep no state of their own; they fill the maps the caller passes in. The
 * list and cross-project variants all end in getCachedRecord, which converts and stores an item on
 * a cache miss. createRecord reads the graphics provider and locale from the context stored by
 * setup, so setup must run first. Sorting builds a TreeSet ordered by Record.compare over a list
 * of property IDs.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IArrayHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.ICockpitData;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class ArrayHelper implements IReportRelatedReportProvider, IArrayHelper {
	/**
	 * Set by setup. createRecord dereferences it, so calling createRecord before setup throws a
	 * NullPointerException.
	 */
	private IReportRelatedReportContext reportContext = null;
	
	public static final String WRAPPED_OBJECT_KEY = "wrappedObject";
	public static final String UNIQUE_IDENTIFIER_KEY = "uniqueIdentifier";
	public static final String DISPLAY_NAME_KEY = "displayName";
	public static final String TYPE_ID_KEY = "typeID";
	public static final String CATEGORY_ID_KEY = "categoryID";
	
	public static final String CUSTOM_KEY_PREFIX = "custom.";
	public static final String ID_KEY = "ID";
	public static final String TITLE_KEY = "title";
	public static final String NAME_KEY = "name";
	public static final String DESCRIPTION_KEY = "description";
	public static final String OBJECT_TYPE_KEY = "objectType";
	
	
	public void setup(IReportRelatedReportContext reportContext) {
		this.reportContext = reportContext;
	}
	
	
	/**
	 * A null array counts as empty, so templates can test an absent array without a separate null
	 * check.
	 */
	public boolean arrayIsEmpty(Object[] array) {
		boolean isEmpty = array == null || array.length == 0;
		return isEmpty;
	}

	public boolean arrayIsEmpty(String[] array) {
		boolean isEmpty = array == null || array.length == 0;
		return isEmpty;		
	}

	/**
	 * Unlike the array overloads, this one dereferences the list, so a null list throws a
	 * NullPointerException.
	 */
	public boolean arrayIsEmpty(List<Object> array) {
		return array.isEmpty();
	}

	public int getArraySize(Object[] array) {
		int arraySize = 0;
		if (array != null) {
			arraySize = array.length;
		}
		return arraySize;
	}

	public int getArraySize(String[] array) {
		int arraySize = 0;
		if (array != null) {
			arraySize = array.length;
		}
		return arraySize;
	}

	/**
	 * Returns a size only for a List. Any other object, including an array whose static type is
	 * Object, yields 0.
	 */
	public int getArraySize(Object array) {
		int arraySize = 0;
		if (array != null && array instanceof List) {
			arraySize = ((List<?>) array).size();
		}
		return arraySize;
	}
	
	/**
	 * A null list throws here instead of giving 0.
	 */
	public int getArraySize(List<Object> array) {
		return array.size();
	}
	
	
	
	/**
	 * Builds a new list and leaves the array unchanged, e.g. ["a","b"] plus "c" gives
	 * ["a","b","c"]. A null array gives an immutable single-element list, while the normal path
	 * gives a mutable ArrayList, so callers must not add to the result.
	 */
	public List<Object> appendToArray(Object[] array, Object o) {
				
		if (array == null) {
			return Collections.singletonList(o);
		}
		
		List<Object> newList = new ArrayList<Object>(array.length + 1);
		for (Object element : array) {
			newList.add(element);
		}
		newList.add(o);
		return newList;
	}

	public List<Object> appendToArray(String[] array, Object o) {
		if (array == null) {
			return Collections.singletonList(o);
		}

		List<Object> newList = new ArrayList<Object>(array.length + 1);
		for (Object element : array) {
			newList.add(element);
		}
		newList.add(o);
		return newList;		
	}

	/**
	 * The input list is copied, so the caller's list is left unchanged.
	 */
	public List<Object> appendToArray(List<Object> array, Object o) {
		if (array == null) {
			return Collections.singletonList(o);
		}
		
		List<Object> newList = new ArrayList<Object>(array.size() + 1);
		newList.addAll(array);
		newList.add(o);
		return newList;	
	}

	


	/**
	 * Arrays.asList gives a fixed-size view backed by the array. set writes through to the array,
	 * add and remove throw UnsupportedOperationException, and a null array throws a
	 * NullPointerException.
	 */
	public List<Object> convertToList(Object[] array) {
		return Arrays.asList(array);
	}

	public List<String> convertToList(String[] array) {
		return Arrays.asList(array);
	}

	/**
	 * Returns the same list instance and makes no copy.
	 */
	@Deprecated
	public List<Object> convertToList(List<Object> array) {
		return array;
	}

		
	
	public List<?> createList() {
		return new ArrayList<Object>();
	}

	public Set<?> createHashSet() {
		return new HashSet<Object>();
	}

	/**
	 * A TreeSet with natural ordering, so all elements must be mutually Comparable. Mixing types
	 * fails with a ClassCastException on insert, and the same holds for the keys of
	 * createSortedMap.
	 */
	public SortedSet<?> createSortedSet() {
		return new TreeSet<Object>();
	}

	public SortedMap<?,?> createSortedMap() {
		return new TreeMap<Object, Object>();
	}
	
	public Map<?, ?> createHashMap() {
		return new HashMap<Object, Object>();
	}
	
	/**
	 * Each call builds a new Record from the context's graphics provider and presentation locale.
	 */
	public Record createRecord() {
		return new Record(reportContext.getGraphicsProvider(), reportContext.getPresentationContext().getLocale());
	}
	

	public IRecord getCachedRecord(Map<String, IRecord> uid2cachedRecord, ICockpitData cockpitData) {
		return getCachedRecord(uid2cachedRecord, cockpitData, null);
	}
	
	/**
	 * Looks up the data's unique identifier in the cache. On a miss, it converts the data with the
	 * whitelist and stores the result. The whitelist only affects that first conversion: a later
	 * call with another whitelist gets the record built with the earlier one.
	 */
	public IRecord getCachedRecord(Map<String, IRecord> uid2cachedRecord, ICockpitData cockpitData, Set<String> keyWhiteList) {
		String uid = cockpitData.getUniqueIdentifier();
		IRecord cachedRecord = uid2cachedRecord.get(uid);

		if (cachedRecord == null) {
			cachedRecord = cockpitData.toRecord(keyWhiteList);
			uid2cachedRecord.put(uid, cachedRecord);
		}
		return cachedRecord;
	}
	
	/**
	 * The result keeps the input order with one entry per input, so two data objects with the same
	 * identifier yield the same record instance twice.
	 */
	public List<IRecord> getCachedRecords(Map<String, IRecord> uid2cachedRecord, Collection<ICockpitData> cockpitDatas) {				
		List<IRecord> cachedRecords = new ArrayList<IRecord>(cockpitDatas.size());
		
		for (ICockpitData cockpitData : cockpitDatas) {
			IRecord cachedRecord = getCachedRecord(uid2cachedRecord, cockpitData);
			cachedRecords.add(cachedRecord);
		}	
		return cachedRecords;
	}	
	
	
	/**
	 * A two-level cache. The outer map is keyed by project identifier, and an inner TreeMap per
	 * project is created on first use, so equal unique identifiers in different projects give
	 * separate records. A null unique identifier makes the TreeMap lookup throw a
	 * NullPointerException.
	 */
	public IRecord getCachedRecordCrossProject(Map<String, Map<String, IRecord>> projectUID2uid2cachedRecord, ICockpitData cockpitData, Set<String> keyWhiteList) {
		String projectUID = cockpitData.getProjectUniqueIdentifier();
		Map<String, IRecord> uid2cachedRecord = projectUID2uid2cachedRecord.get(projectUID);
		if (uid2cachedRecord == null) {
			// create uid2cachedRecord if it is not available
			uid2cachedRecord = new TreeMap<String, IRecord>();
			projectUID2uid2cachedRecord.put(projectUID, uid2cachedRecord);
		}
		return getCachedRecord(uid2cachedRecord, cockpitData, keyWhiteList);
	}
	
	public List<IRecord> getCachedRecordsCrossProject(Map<String, Map<String, IRecord>> projectUID2uid2cachedRecord, Collection<ICockpitData> cockpitDatas, Set<String> keyWhiteList) {				
		List<IRecord> cachedRecords = new ArrayList<IRecord>(cockpitDatas.size());
		
		for (ICockpitData cockpitData : cockpitDatas) {
			IRecord cachedRecord = getCachedRecordCrossProject(projectUID2uid2cachedRecord, cockpitData, keyWhiteList);
			cachedRecords.add(cachedRecord);
		}	
		return cachedRecords;
	}
	
	
	/**
	 * The comparator decides membership: records for which Record.compare returns 0 on the given
	 * properties count as one element, and only the first one added is kept.
	 */
	public SortedSet<IRecord> createRecordSortedSet(final List<String> propertyIDsForSorting) {
		SortedSet<IRecord> sortedCachedRecords = new TreeSet<IRecord>(new Comparator<IRecord>(){
			public int compare(IRecord o1, IRecord o2) {				
				return Record.compare(o1, o2, propertyIDsForSorting);
			}			
		});
		return sortedCachedRecords;
	}
	
	
	/**
	 * Because of that comparator rule, the returned set can hold fewer records than the input
	 * collection.
	 */
	public SortedSet<IRecord> sortRecords(Collection<IRecord> records, List<String> propertyIDsForSorting) {
				
		SortedSet<IRecord> sortedSet = createRecordSortedSet(propertyIDsForSorting);
		sortedSet.addAll(records);
		
		return sortedSet;
	}
	
	public XMLProcessingInstruction createProcessingInstruction(String target, String data) {
		return new XMLProcessingInstruction(target, data);
	}
}
