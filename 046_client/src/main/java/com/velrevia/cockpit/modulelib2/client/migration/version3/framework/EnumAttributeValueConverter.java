/*
 * Holds an id-to-label mapping for an enumerated attribute and exposes it in two forms. The map
 * turns a stored id into a one-element list of (id, label), and a value-range list holds all (id,
 * label) containers. The map constructor builds that range sorted by label, while the no-argument
 * constructor starts empty and put appends in call order. isEmptyValue decides which stored values
 * count as absent.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOContainer_V0;
import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnumAttributeValueConverter implements IAttributeValueConverter {

	/**
	 * Handed out by getValueRange; each call returns this same list instance.
	 */
	private final EOList<EOContainer_V0<EOString>> enumValueRange;
	private final Map<String, String> id_2_label;

	/**
	 * Builds a one-element list holding the id and its display name; both arguments go through the
	 * not-null checks first.
	 */
	public static EOList<EOContainer_V0<EOString>> transformAttributeValue(final String value, final String displayName) {
		Assert.checkArgumentBeeingNotNull(value);
		Assert.checkArgumentBeeingNotNull(displayName);

		final EOList<EOContainer_V0<EOString>> list = new EOList<>(1);
		list.add(new EOContainer_V0<>(value, new EOString(displayName)));
		return list;
	}

	public EnumAttributeValueConverter(final Map<String, String> id_2_label) {
		// Lookups use this copy, so later changes to the caller's map do not affect them.
		this.id_2_label = new HashMap<String, String>(id_2_label);

		final Set<Map.Entry<String, String>> entrySet = id_2_label.entrySet();
		final List<Map.Entry<String, String>> valueMappingEntries = new ArrayList<Map.Entry<String, String>>(entrySet);

		// Entries are sorted by label with String.compareTo, which is case-sensitive: "Zeta" sorts
		// before "alpha". A null label fails in this comparison before the assert below is
		// reached.
		Collections.sort(valueMappingEntries, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(final Map.Entry<String, String> o1, final Map.Entry<String, String> o2) {
				final String label1 = o1.getValue();
				final String label2 = o2.getValue();
				return label1.compareTo(label2);
			}
		});

		this.enumValueRange = new EOList<EOContainer_V0<EOString>>(valueMappingEntries.size());

		for (final Map.Entry<String, String> valueMappingEntry : valueMappingEntries) {
			final String id = valueMappingEntry.getKey();
			final String label = valueMappingEntry.getValue();

			assert label != null && label.length() > 0;

			enumValueRange.add(new EOContainer_V0<>(id, new EOString(label)));
		}
	}

	public EnumAttributeValueConverter() {
		this.id_2_label = new HashMap<>();
		this.enumValueRange = new EOList<>(id_2_label.size());
	}

	/**
	 * Adds to both the map and the range without sorting. A repeated id replaces its label in the
	 * map but appends another container to the range.
	 */
	public void put(final String id, final String label) {
		assert label != null && label.length() > 0;

		id_2_label.put(id, label);
		enumValueRange.add(new EOContainer_V0<>(id, new EOString(label)));
	}

	
	@Override
	public EOList<EOContainer_V0<EOString>> getValueRange() {
		return enumValueRange;
	}

	@Override
	public EOList<EOContainer_V0<EOString>> transformAttributeValue(final String value) {
		// Looks up the label for the id; an id with no mapping passes null as the display name
		// into the static overload's checks.
		return transformAttributeValue(value, id_2_label.get(value));
	}

	@Override
	public boolean isEmptyValue(final String value) {
		return (value == null || value.equals("") || value.equals("0")); // XXX
																					// 0
																					// is
																					// not
																					// a
																					// real
																					// value
	}

	/**
	 * Returns the live map, so changes made through it affect transformAttributeValue but not the
	 * value range.
	 */
	public Map<String, String> getID_2_Label() {
		return id_2_label;
	}
}
