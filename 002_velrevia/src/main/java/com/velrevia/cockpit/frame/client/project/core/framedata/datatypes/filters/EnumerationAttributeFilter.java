/*
 * Selects attributes whose enumeration entries overlap a set of allowed entries built from the
 * filter value, a list of containers whose role and content each rebuild an EnumerationEntry. A
 * special marker role lets attributes with no entries through; without it, such attributes are
 * dropped.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.frame.shared.message.EOContainer;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EnumerationAttributeFilter implements IAttributeFilter {

    private static EnumerationAttributeFilter instance;

    private EnumerationAttributeFilter() {
        // Singleton class
    }

    public static EnumerationAttributeFilter getDefault() {
        if (instance == null) {
            instance = new EnumerationAttributeFilter();
        }
        return instance;
    }

    public boolean select(final EOEncodableObject filterValue, final IAttribute attribute) {
        if (filterValue == null) {
            return true;
        }

        // The filter value must be a List of EOContainer elements; any other element type throws
        // ClassCastException.
        final List filterValueAsList = (List) filterValue;
        final Set<EnumerationEntry> allowedValues = new HashSet<EnumerationEntry>(filterValueAsList.size());
        // A container with the role "ID_For_ValueNotSet" indicates that an empty value is allowed
        boolean emptyValueIsAllowed = false;

        for (Iterator i = filterValueAsList.iterator(); i.hasNext();) {
            final EOContainer container = (EOContainer) i.next();

            if (container.getRole().equals("ID_For_ValueNotSet")) { //$NON-NLS-1$
                emptyValueIsAllowed = true;
            } else {
                // Entries are matched by HashSet lookup, so the result depends on the equals and
                // hashCode of EnumerationEntry.
                allowedValues.add(new EnumerationEntry(container.getRole(), container.getContent()));
            }
        }

        final Collection<EnumerationEntry> values = (Collection) attribute.getAttributeValue();
        if (values == null || values.isEmpty()) {
            return emptyValueIsAllowed;
        }

        // One shared entry is enough: with allowed entries {A} and attribute values {B, A}, the
        // attribute is selected.
        for (EnumerationEntry entry : values) {
            if (allowedValues.contains(entry)) {
                return true;
            }
        }

        return false;

    }

    public EOEncodableObject getStandardFilterValue() {
        // A new empty list on each call; with it no entry is allowed and the marker is absent, so
        // select drops every attribute.
        return new EOList();
    }
}
