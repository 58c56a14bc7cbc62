package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.lib.java.tuples.Tuple;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The value range of an enumeration: its entries in their order.
 */
public class ValueRangeEnumeration implements IValueRange {

	private final List<EnumerationEntry> entries;
	private LinkedHashMap<EnumerationEntry, Tuple<Integer, EnumerationEntry>> map_entry_ordinalAndEntry;

	/**
	 * The list is kept as given.
	 */
	public ValueRangeEnumeration(final List<EnumerationEntry> entries) {
		this.entries = entries;
	}

	/**
	 * The list of entries.
	 */
	@Override
	public Object getValueRange() {
		return this.entries;
	}

	/**
	 * Each entry with its position in the range, for quick lookups; built on first use.
	 */
	public LinkedHashMap<EnumerationEntry, Tuple<Integer, EnumerationEntry>> getValueRange_opt() {
		if (this.map_entry_ordinalAndEntry == null) {
			final LinkedHashMap<EnumerationEntry, Tuple<Integer, EnumerationEntry>> map = new LinkedHashMap<EnumerationEntry, Tuple<Integer, EnumerationEntry>>();
			int ordinal = 0;
			for (final EnumerationEntry entry : this.entries) {
				map.put(entry, new Tuple<Integer, EnumerationEntry>(Integer.valueOf(ordinal++), entry));
			}
			this.map_entry_ordinalAndEntry = map;
		}
		return this.map_entry_ordinalAndEntry;
	}
}
