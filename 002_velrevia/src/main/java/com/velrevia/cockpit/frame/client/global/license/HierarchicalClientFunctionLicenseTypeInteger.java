/*
 * Integer-valued function license types: a denial is 0, and values compare through the shared
 * IntegerComparator.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.lib.java.IntegerComparator;

import java.util.Comparator;

public abstract class HierarchicalClientFunctionLicenseTypeInteger extends HierarchicalClientFunctionLicenseType {

    @Override
    protected final Object getDenialValue() {
        // Autoboxed to Integer, matching the comparator's type.
        return 0;
    }

    @Override
    public Comparator<Integer> getValueComparator() {
        return IntegerComparator.getInstance();
    }
}
