/*
 * Holds the allowed values of one enumeration property, with their labels and a mandatory flag.
 * Each addEntry call updates three collections together: an ordered list of value/user-ID pairs, a
 * set of values for membership tests, and a value-to-label map. The getters return these same
 * collections, so callers also see entries added later.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.java.tuples.Tuple;

public class EnumerationDeclaration {

	private final boolean isMandatory;
	/**
	 * Keeps insertion order and duplicates; every pair added through addEntry has a null user ID.
	 */
	private final IListRW_<Tuple<String, String>> valueUserIDPairs = new ArrayList_<Tuple<String, String>>();
	private final ISetRW_<String> values = new HashSet_<String>(IHasher_.EQUALS_HASHER);
	private final IMapRW_<String, IFrontendLabel> labels = new HashMap_<String, IFrontendLabel>(IHasher_.EQUALS_HASHER);
	
	public EnumerationDeclaration(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}
	
	/**
	 * A repeated key appears twice in the pair list and once in the set, and its label becomes the
	 * one passed last.
	 */
	public void addEntry(String key, IFrontendLabel label) {
		valueUserIDPairs.add(new Tuple<String, String>(key, null));
		values.add(key);
		labels.put(key, label);
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public IList_<Tuple<String, String>> getValueUserIDPairs() {
		return valueUserIDPairs;
	}

	public ISet_<String> getValues() {
		return values;
	}

	public IMap_<String, IFrontendLabel> getLabels() {
		return labels;
	}

	
}
