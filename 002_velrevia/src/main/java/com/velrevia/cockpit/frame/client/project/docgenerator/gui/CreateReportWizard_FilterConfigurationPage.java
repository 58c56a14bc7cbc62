/*
 * Wizard page that shows filter items from the active filter providers, one group per provider, in
 * a FilterDialogPart. A provider is active when the allowed filter IDs admit its module and, if it
 * is optional, the current report template lists that module. setReportTemplateToBeUsed recomputes
 * the active providers, loads their settings and clears the page control, so the next
 * createControl call rebuilds the filter content. writeSettingsToConfiguration pushes provider
 * state into the per-report configuration for the current template and project. The static helpers
 * let other code compute active providers and load their settings without a page instance.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.FilterDialogPart;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.FilterItemGroup;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.FilterItemGroupComparator;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.ConfigurationMgr;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CreateReportWizard_FilterConfigurationPage extends WizardPage {

	private FilterDialogPart filterDialog;	
	
	private final List<IFilterItemProvider> filterItemProviders;
	private final String projectUID;
	
	private IReportTemplate currentReportTemplate;
	private final List<IFilterItemProvider> activeFilterItemProviders;
	private List<String> activeModules;
	
	private Composite rootComposite;
	private Control subControl;
	private boolean isControlCreated = false;
	/**
	 * The "--all--" marker admits every module, so all providers pass this check until
	 * setAllowedFilterIDs replaces the set.
	 */
	private Set<String> allowedFilterIDs = Collections.singleton("--all--"); //$NON-NLS-1$
	
	public CreateReportWizard_FilterConfigurationPage(IDocGeneratorProjectAgent projectAgent, List<IFilterItemProvider> filterItemProviders) {
		super(Messages.getString("WPFilterConfiguration.0")); //$NON-NLS-1$
		this.setTitle(Messages.getString("WPFilterConfiguration.1")); //$NON-NLS-1$
		this.setDescription(Messages.getString("WPFilterConfiguration.2")); //$NON-NLS-1$
		
		this.setMessage(null, IMessageProvider.NONE);
		setPageComplete(true);
		this.projectUID = projectAgent.getProjectUID();
		this.filterItemProviders = filterItemProviders;
		
		activeModules = new ArrayList<String>();
		activeFilterItemProviders = new ArrayList<IFilterItemProvider>();
	}

	@Override
	public void createControl(Composite parent) {
		// The first call builds the root composite once; later calls reuse it and rebuild only the
		// filter content from the current active providers.
		if( ! isControlCreated ){
			rootComposite = new Composite(parent, SWT.NONE);
			rootComposite.setLayout(new GridLayout());
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.widthHint = 600;
			rootComposite.setLayoutData(gd);
			
			setUpSubControl();
			filterDialog.refresh();
			isControlCreated = true;
		} else {
			updateGUI();
		}
		setControl(rootComposite);
	}

	private void setUpSubControl() {
		List<FilterItemGroup> itemGroups= new ArrayList<FilterItemGroup>();
		for( IFilterItemProvider provider : activeFilterItemProviders){
			// The second argument is 1 for optional providers and 0 for mandatory ones; the groups
			// are then sorted with FilterItemGroupComparator before they are added.
			FilterItemGroup group = new FilterItemGroup(provider.getName(),
				(provider.isOptionalProvider() ? 1 : 0));
			for( IFilterItem item : provider.getItems()){
				group.add(item);
			}
			itemGroups.add(group);
		}
		Collections.sort(itemGroups, new FilterItemGroupComparator());
		
		// A new FilterDialogPart is built on every setup, so the filterDialog field always refers
		// to the dialog behind the current subControl.
		filterDialog = new FilterDialogPart();
		for( FilterItemGroup group : itemGroups){
			filterDialog.addGroup(group);
		}
		
		subControl = filterDialog.createContent(rootComposite);
	}
	
	public String getInfoMessage(){
		if(getHasActiveFilters()){
			return Messages.getString("WPFormatConfiguration.17"); //$NON-NLS-1$
		} else {
			return null;
		}
	}
	
	public void writeSettingsToConfiguration() {
		// Needs setReportTemplateToBeUsed to have run first, because the configuration is looked
		// up by the current template's UID together with the project UID.
		DocGenConfigurationPerReport configuration = ConfigurationMgr.getInstance().getConfiguration(currentReportTemplate.getUID(), projectUID);

		for( IFilterItemProvider provider : filterItemProviders){
			provider.writeToConfiguration(configuration);
		}
	}
	
	private boolean getHasActiveFilters() {
		for( IFilterItemProvider provider : activeFilterItemProviders){
			if(provider.hasActiveFilters()){
				return true;
			}
		}
		return false;
	}

	public void setReportTemplateToBeUsed(IReportTemplate reportTemplate) {
		// Nothing happens when the same template UID is set again, so the providers keep their
		// current settings; the first call always passes because no template is set yet.
		if(currentReportTemplate == null || ! reportTemplate.getUID().equals(currentReportTemplate.getUID())){
			currentReportTemplate = reportTemplate;
			activeModules = reportTemplate.getIDsOfFilteringModules();
			
			updateActiveFilterProvidersList();
			readFilterSettingsFromConfiguration();
			// With the control reset to null, a JFace wizard dialog calls createControl again
			// before showing the page, which then takes the updateGUI path.
			setControl(null);
		}
	}
	
	public void setAllowedFilterIDs(Set<String> allowedFilterIDs) {
		this.allowedFilterIDs = allowedFilterIDs;
		// Only the active list is recomputed here; the filter content follows on the next
		// createControl call.
		updateActiveFilterProvidersList();
	}
	
	private void updateGUI(){
		// The rebuild happens only while a live sub-control exists, that is, after the first
		// createControl call.
		if( subControl != null && ! subControl.isDisposed()){
			subControl.dispose();
			subControl = null;
			setUpSubControl();
			rootComposite.layout();
		}
	}
	
	private void readFilterSettingsFromConfiguration() {
		if(currentReportTemplate == null){
			// no values to read
		} else {
			DocGenConfigurationPerReport configuration = ConfigurationMgr.getInstance().getConfiguration(currentReportTemplate.getUID(), projectUID);
			readFilterSettingsFromConfiguration(configuration, activeFilterItemProviders);
		}
	}
	
	public static void readFilterSettingsFromConfiguration(DocGenConfigurationPerReport configuration, List<IFilterItemProvider> activeFilterItemProviders) {
		for( IFilterItemProvider provider : activeFilterItemProviders){
			provider.update(configuration);
		}
	}

	private void updateActiveFilterProvidersList() {
		updateActiveFilterProvidersList(allowedFilterIDs, activeFilterItemProviders, filterItemProviders, activeModules);
	}
	
	/**
	 * When the map has no entry for the project UID, the provider list is empty and so is the
	 * result.
	 */
	public static List<IFilterItemProvider> getActiveFilterProvidersList(IDocGeneratorProjectAgent projectAgent, Map<String, List<IFilterItemProvider>> configurationUID2filterItemProviders,
			IReportTemplate reportTemplate, Set<String> allowedFilterIDs) {
		List<IFilterItemProvider> activeFilterItemProviders = new ArrayList<IFilterItemProvider>();
		List<IFilterItemProvider> filterItemProviders = configurationUID2filterItemProviders.get(projectAgent.getProjectUID());
		if(filterItemProviders == null){
			filterItemProviders = Collections.emptyList();
		}
		List<String> activeModules = reportTemplate.getIDsOfFilteringModules();  
		updateActiveFilterProvidersList(allowedFilterIDs, activeFilterItemProviders, filterItemProviders, activeModules);
		return activeFilterItemProviders;
	}
	
	/**
	 * Example: with allowed IDs {"A"}, a provider of module "B" is dropped; an optional provider
	 * of module "A" is dropped when activeModules is ["C"], kept when it is ["A"] or null; a
	 * mandatory provider of "A" is always kept.
	 */
	private static void updateActiveFilterProvidersList(Set<String> allowedFilterIDs, List<IFilterItemProvider> activeFilterItemProviders,
			List<IFilterItemProvider> filterItemProviders, List<String> activeModules) {
		final boolean allowAllFilters = allowedFilterIDs.contains("--all--"); //$NON-NLS-1$

		// The list is cleared and refilled in place, so the final field keeps referring to the
		// same list object.
		activeFilterItemProviders.clear();
		for( IFilterItemProvider provider : filterItemProviders){
			String moduleID = provider.getModuleID();
			if((allowAllFilters || allowedFilterIDs.contains(moduleID)) && // check filter against allowed filters
					(!provider.isOptionalProvider() || activeModules == null || activeModules.contains(moduleID))){ // check for optional modules
				activeFilterItemProviders.add(provider);
			}
		}
	}

	/**
	 * The page is shown only when at least one provider survives the filtering.
	 */
	public boolean isToBeShown() {
		return ! activeFilterItemProviders.isEmpty();
	}

	public List<IFilterItemProvider> getActiveFilterItemProviders() {
		// A copy is returned, so callers cannot change the page's own list.
		return new ArrayList<IFilterItemProvider>(activeFilterItemProviders);
	}

}
