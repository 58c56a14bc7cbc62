package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.lib.java.collections.IComparator_;

/**
 * Orders strings by their position in possibleValues, so enumeration values sort in declaration
 * order rather than alphabetically.
 */
class DiscreteValueComparator implements IComparator_<String> {
	private final String[] possibleValues;
	
	public DiscreteValueComparator(String[] possibleValues) {
		this.possibleValues = possibleValues;
	}
	
	// index of the value among the possible values, -1 if it is not one of them
	@Override
	public int getHashCode(String string) {
		for (int c = 0; c < this.possibleValues.length; c++) {
			if (this.possibleValues[c].equals(string)) {
				return c;
			}
		}
		assert false;
		return -1;
	}

	@Override
	public int sgn(String string1, String string2) {
		// The positions are small non-negative indices, so the subtraction cannot overflow.
		return getHashCode(string1) - getHashCode(string2);
	}
	
}
