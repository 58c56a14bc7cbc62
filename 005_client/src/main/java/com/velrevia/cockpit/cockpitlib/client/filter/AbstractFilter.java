/*
 * Base for the viewer filters: select lets every element through unless the filter is active and
 * isValidObjectType accepts the element, and only then asks the subclass's doesItemPassFilter. An
 * optional IFilterItem is told through filterChanged whenever activation or the filter value
 * changes. For that reason, subclasses call super.setFilterValue after storing their parsed value.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;

import de.welreren.lib.util.HTMLEncoder;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public abstract class AbstractFilter extends ViewerFilter {

    private boolean isActive = false;

    private IFilterItem filterItem;

    public abstract String getFilterID();

    public void setActive(final boolean value) {
        isActive = value;
        if (filterItem != null) {
            filterItem.filterChanged();
        }
    }

    public boolean isActive() {
        return isActive;
    }

    // Whether this filter applies to the given element.
    protected abstract boolean isValidObjectType(Object element);

    @Override
    public final boolean select(final Viewer viewer, final Object parentElement, final Object element) {
        if (isActive() && isValidObjectType(element)) {
            return doesItemPassFilter(viewer, parentElement, element);
        } else {
            return true;
        }
    }

    public abstract boolean doesItemPassFilter(Viewer viewer, Object parentElement, Object element);

    public abstract String getFilterValue();

    public String getFilterValueHTMLEncoded() {
        return HTMLEncoder.encode(getFilterValue());
    }

    public void setFilterValue(final String value) {
        if (filterItem != null) {
            filterItem.filterChanged();
        }
    }

    public abstract void resetValue();

    public void resetActivation() {
        setActive(false);
    }

    /**
     * Deactivates first, then resets the value. When an item is set, it is notified by setActive
     * and again if the subclass's resetValue goes through setFilterValue.
     */
    public void reset() {
        resetActivation();
        resetValue();
    }

    public void setFilterItem(final IFilterItem filterItem) {
        this.filterItem = filterItem;

    }

}
