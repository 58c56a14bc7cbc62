/*
 * Wraps a list of filter item providers as a report job parameter and returns that same list
 * instance, without copying it or checking it for null.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.frame.client.project.docgenerator.IReportJobParameter;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;

import java.util.List;

public class FilterParameter implements IReportJobParameter {

    private final List<IFilterItemProvider> activeFilterItemProviders;
    
    public FilterParameter(List<IFilterItemProvider> activeFilterItemProviders) {
        this.activeFilterItemProviders = activeFilterItemProviders;
    }

    public List<IFilterItemProvider> getActiveFilterItemProviders() {
        return this.activeFilterItemProviders;
    }
}
