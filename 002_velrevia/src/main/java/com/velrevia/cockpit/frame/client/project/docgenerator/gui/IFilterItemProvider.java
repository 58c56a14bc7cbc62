/*
 * Contract for one module's contribution to report filtering: set up with module data and the
 * project agent, it names its module, lists filter items, reports active filters and loads or
 * saves per-report configuration.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataFacade;

import java.util.List;

public interface IFilterItemProvider {

	public void initialize(IModuleDataFacade facade, IFrameProjectAgent frameProjectAgent);

	public String getModuleID();
	public String getName();
	/**
	 * An optional provider is used only when the report template lists its module ID among its
	 * filtering modules.
	 */
	public boolean isOptionalProvider();
	public List<IFilterItem> getItems();
	
	public boolean hasActiveFilters();

	public void update(DocGenConfigurationPerReport configuration);
	public void writeToConfiguration(DocGenConfigurationPerReport configuration);

}
