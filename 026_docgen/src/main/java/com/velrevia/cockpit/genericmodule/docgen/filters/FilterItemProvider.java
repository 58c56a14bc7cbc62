/*
 * Supplies the filter items offered for one generic module when documentation is generated. The
 * extension framework first calls setInitializationData, which resolves the module ID and
 * specification from the extension data and registers the module's full ID and localised data-name
 * label with the base class. initialize must come after that: it rebuilds the item list from the
 * module's generated filters plus custom-property filters for each documentation data type.
 * getItems hands out copies of that list, and the configuration item ID joins a fixed prefix with
 * the module ID.
 */
package com.velrevia.cockpit.genericmodule.docgen.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.AbstractFilterItemProvider2;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataFacade;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.gui.filters.GenericModuleFilters;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.filters.FilterHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class FilterItemProvider extends AbstractFilterItemProvider2 implements IExecutableExtension {
    
    /**
     * Both fields stay null until setInitializationData runs, and initialize and
     * getModuleDocumentationConfigurationItemID depend on them.
     */
    private String moduleID;
    private ModuleSpecification moduleSpecification;
    
    private final List<IFilterItem> filterItems;

    private static final String CONFIGITEMID_GENERICMODULE_PREFIX = "GENERICMODULE-";

    
    public FilterItemProvider() {
        this.filterItems = new ArrayList<IFilterItem>();
    }
    
    @Override
	public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) throws CoreException {
        moduleID = SpecificationProvider.getDefault().getModuleID(data);
        moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);    

        // The label uses the JVM default locale at this moment, so it is fixed here rather than
        // chosen per later request.
        super.setup(
                ModuleIdentification.getFullModuleID(moduleID),
                (new LabelProvider(moduleSpecification.getModuleDataName())).getLabel(Locale.getDefault())
        );
    }
        
    public void initialize(final IModuleDataFacade moduleDataFacade, final IFrameProjectAgent projectAgent) {
        // The facade must be a DataFacade; any other implementation fails this cast with a
        // ClassCastException.
        final DataFacade dataFacade = ((DataFacade)moduleDataFacade);

        final GenericModuleFilters filterFactory = new GenericModuleFilters(moduleID, moduleSpecification, dataFacade.getModelController());
        
        // Clearing first keeps repeated initialize calls from piling up duplicate filters.
        filterItems.clear();
        filterItems.addAll(filterFactory.createFilters(false));
        
		final IModelController modelController = dataFacade.getModelController();
		final IDataTypesHelper clientDataFactory = GMDataTypesHelper.getDefault(moduleID);
		for (final String dataTypeID : clientDataFactory.getDocumentationCustomPropertyDataTypes()) {
			FilterHelper.getCustomPropertyFilters(dataTypeID, filterItems, modelController);
		}
    }

    public boolean isOptionalProvider() {
        return true;
    }

    public List<IFilterItem> getItems() {
        // Returns a copy so callers cannot change the provider's own list.
        return new ArrayList<IFilterItem>(filterItems);
    }
 
    @Override
    protected String getModuleDocumentationConfigurationItemID() {
        // For module ID "abc" this gives "GENERICMODULE-abc".
        return CONFIGITEMID_GENERICMODULE_PREFIX + moduleID;
    }
}
