/*
 * Converts discrete values to platform enumeration element IDs, which are a unique string
 * representation with a one-character prefix, and converts such IDs back. It also finds the
 * position of a value whose English name is blank. The two ID conversions are inverses of each
 * other, and both pass null through unchanged.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.Locale;

public class DiscreteValueHelper {

    public static final String DISCRETE_PREFIX = "d"; //$NON-NLS-1$

    /**
     * Scans in array order and returns the position of the first value whose English name is null
     * or only whitespace, or -1 if there is none; the index == -1 test in the loop condition stops
     * the scan at the first match.
     */
    public static int getIndexOfEmptyValue(DiscreteValue[] discreteValues) {
        int index = -1;
        for (int j = 0; index == -1 && j < discreteValues.length; j++) {
            DiscreteValue discreteValue = discreteValues[j];
            String label = discreteValue.getName(Locale.ENGLISH);
            if (label == null || label.trim().length() == 0) {
                index = j;
            }
        }
        return index;
    }


    public static String getPlatformEnumerationElementID(String uniqueStringRepresentation) {
        if(uniqueStringRepresentation!=null) {
            return DISCRETE_PREFIX + uniqueStringRepresentation;
        } else {
            return null;
        }
    }

    /**
     * Drops as many leading characters as DISCRETE_PREFIX has, so "d" + "X" gives back "X"; an
     * empty non-null input makes substring throw.
     */
    public static String getUniqueStringRepresentation(String platformEnumerationElementID) {
        if(platformEnumerationElementID!=null) {
            return platformEnumerationElementID.substring(DISCRETE_PREFIX.length());
        } else {
            return null;
        }
    }

    /**
     * Only the array length is read: IDs are built from positions 0 to length-1, so the list holds
     * one ID per value, in array order.
     */
    public static IList_<String> getPlatformEnumerationElementIDs(DiscreteValue[] discreteValues) {
        IListRW_<String> enumerationElementIDs = new ArrayList_<String>(discreteValues.length);
        for (int index = 0; index < discreteValues.length; index++) {
            enumerationElementIDs.add(getPlatformEnumerationElementID(ModuleDataAttributeDiscrete.getUniqueStringRepresentation(index)));
        }
        return enumerationElementIDs;
    }


}
