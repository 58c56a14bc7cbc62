/*
 * Fixes boolean-valued function license types: a denial is Boolean.FALSE, and values are ordered
 * by the shared BooleanComparator instance.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.lib.java.BooleanComparator;

import java.util.Comparator;

public abstract class HierarchicalClientFunctionLicenseTypeBoolean extends HierarchicalClientFunctionLicenseType {

    @Override
    protected final Object getDenialValue() {
        return Boolean.FALSE;
    }

    @Override
    public final Comparator getValueComparator() {
        return BooleanComparator.getInstance();
    }
}
