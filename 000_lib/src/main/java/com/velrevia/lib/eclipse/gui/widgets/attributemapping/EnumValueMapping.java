package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;

import java.util.List;

/**
 * The target value assigned to each source value of an enumeration. getByKey gives null for a
 * source value without assignment.
 */
public class EnumValueMapping<SEK, TEK> extends HashMap_<SEK, TEK> {

	private final IHasher_<? super SEK> sourceEnumValueKeyHasher;

	public EnumValueMapping(IHasher_<? super SEK> sourceEnumValueKeyHasher) {
		super(sourceEnumValueKeyHasher);
		this.sourceEnumValueKeyHasher = sourceEnumValueKeyHasher;
	}

	/**
	 * A copy of the given mapping.
	 */
	public EnumValueMapping(EnumValueMapping<SEK, TEK> mapping) {
		super(mapping, mapping.sourceEnumValueKeyHasher);
		this.sourceEnumValueKeyHasher = mapping.sourceEnumValueKeyHasher;
	}

	public IHasher_<? super SEK> getSourceEnumValueKeyHasher() {
		return this.sourceEnumValueKeyHasher;
	}

	/**
	 * True if every value of the source value range has a target value.
	 */
	public boolean isComplete(List<EnumValue<SEK>> sourceValueRange) {
		if (sourceValueRange != null) {
			for (EnumValue<SEK> value : sourceValueRange) {
				if (getByKey(value.getId()) == null) {
					return false;
				}
			}
		}
		return true;
	}
}
