/*
 * Contract for a helper that builds and organises collections and records. It offers deprecated
 * emptiness, size, append and conversion operations, factories for lists, sets, maps and records,
 * record lookup through caller-supplied caches, sorting of records by attribute ids, and creation
 * of XML processing instructions.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.lib.codec.xml.XMLProcessingInstruction;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

public interface IArrayHelper {
	
	/**
	 * The deprecated operations come in Object[], String[] and List<Object> overloads with the
	 * same names, so a call resolves by the static type of its argument.
	 */
	@Deprecated
	boolean arrayIsEmpty(Object[] array);
	
	@Deprecated
	int getArraySize(Object[] array);

	@Deprecated
    boolean arrayIsEmpty(String[] stringArray);

	@Deprecated
	int getArraySize(String[] array);
	
	@Deprecated
	List<Object> appendToArray(Object[] array, Object element);

	@Deprecated
    List<Object> appendToArray(String[] array, Object element);

	@Deprecated
	List<Object> convertToList(Object[] array);

	@Deprecated
	List<String> convertToList(String[] array);


	@Deprecated
	boolean arrayIsEmpty(List<Object> list);

	@Deprecated
	int getArraySize(List<Object> array);

	@Deprecated
	List<Object> appendToArray(List<Object> array, Object element);

	@Deprecated
	List<Object> convertToList(List<Object> list);
	
	List<?> createList();
	
	Set<?> createHashSet();
	SortedSet<?> createSortedSet();
	
	SortedMap<?,?> createSortedMap();
	Map<?,?> createHashMap();

	IRecord createRecord();
	
	/**
	 * The cache map is passed in rather than held by the helper, so its scope and lifetime belong
	 * to the caller.
	 */
	IRecord getCachedRecord(Map<String, IRecord> recordCache, ICockpitData data);
	List<IRecord> getCachedRecords(Map<String, IRecord> recordCache, Collection<ICockpitData> dataCollection);
	/**
	 * The cross-project variants take a two-level map whose outer string key is named as a project
	 * unique identifier. They also take an attribute filter, matching the ICockpitData.toRecord
	 * overload that accepts one.
	 */
	IRecord getCachedRecordCrossProject(Map<String, Map<String, IRecord>> recordCacheByProjectUniqueIdentifier, ICockpitData data, Set<String> attributeFilter);
	List<IRecord> getCachedRecordsCrossProject(Map<String, Map<String, IRecord>> recordCacheByProjectUniqueIdentifier, Collection<ICockpitData> dataCollection, Set<String> attributeFilter);
	
	/**
	 * The list of attribute ids sets how records are ordered in the returned set; sortRecords
	 * applies such a list to an existing collection.
	 */
	SortedSet<IRecord> createRecordSortedSet(List<String> sortingAttributeIds);
	SortedSet<IRecord> sortRecords(Collection<IRecord> records, List<String> sortingAttributes);
	
	XMLProcessingInstruction createProcessingInstruction(String target, String data);

}
