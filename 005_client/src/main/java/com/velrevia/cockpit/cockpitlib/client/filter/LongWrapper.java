package com.velrevia.cockpit.cockpitlib.client.filter;

import de.welreren.lib.util.valueranges.ILong;

/**
 * A changeable long value, handed to value range helpers that read and write it.
 */
public class LongWrapper implements ILong {

	private Long value;

	public LongWrapper(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
