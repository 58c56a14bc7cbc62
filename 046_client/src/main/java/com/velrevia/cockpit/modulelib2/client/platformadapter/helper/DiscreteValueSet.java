/*
 * A sorted set of the given strings, ordered by a DiscreteValueComparator built from the same
 * array.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.lib.java.collections.SortedSet_;

import java.util.Arrays;

class DiscreteValueSet extends SortedSet_<String> {
    public DiscreteValueSet(String[] possibleValues) {
        super(Arrays.asList(possibleValues),new DiscreteValueComparator(possibleValues));
    }
}
