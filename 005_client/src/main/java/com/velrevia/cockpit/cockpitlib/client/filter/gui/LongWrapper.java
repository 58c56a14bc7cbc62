package com.velrevia.cockpit.cockpitlib.client.filter.gui;

/**
 * The filter package's long value, as the filter items name it.
 */
class LongWrapper extends com.velrevia.cockpit.cockpitlib.client.filter.LongWrapper {

	LongWrapper(Long value) {
		super(value);
	}
}
