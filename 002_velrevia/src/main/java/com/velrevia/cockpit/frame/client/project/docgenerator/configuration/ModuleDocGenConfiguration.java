package com.velrevia.cockpit.frame.client.project.docgenerator.configuration;

/**
 * The default configuration for a module of the document generator like sematic links, TOC etc.
 */

public class ModuleDocGenConfiguration {
    
    /**
     * ID of configuration item, which represents configuration item for DocGenerator filters 
     */
    private static final String CONFIGITEMID_FILTERS = "FILTERS"; //$NON-NLS-1$

    /**
     * ID of configuration item, which represents configuration item for DocGenerator filters settings
     */
    private static final String CONFIGITEMID_FILTERSETTINGS = "FILTERSETTINGS"; //$NON-NLS-1$

    /**
     * The configuration item for this module configuration
     */
    private DocGenConfigurationItem moduleConfigItem = null;

    /**
     * Constructor for a document generator module configuration
     * @param moduleID The moduleID of the module for which this configuration is valid
     * @param config The configuration for all document generator modules of a report
     */
    public ModuleDocGenConfiguration(String moduleID, DocGenConfigurationPerReport config) {

        // Layout: MODULE_DOCUMENTATION / moduleID / FILTERS / filterID (value "true" or "false") /
        // FILTERSETTINGS (value = settings string).
        DocGenConfigurationItem moduleDocConfig = config.getModuleDocumentationConfiguration();
        // One child per module, named by moduleID and created on first use. Two configurations
        // built for the same module ID share it.
        moduleConfigItem = moduleDocConfig.getChild(moduleID);
        if (moduleConfigItem == null) {
            moduleConfigItem = new DocGenConfigurationItem(moduleID);
            moduleDocConfig.addChild(moduleConfigItem);
        }
    }

    /**
     * Set the user settings for the specified filter.
     * 
     * @param filterID FilterID of the Filter, for which the settings should be stored
     * @param isActive TRUE, The filter ist active
     * @param filterSettings Values for the user parameters
     */
    public void addFilterSettings(String filterID, boolean isActive, String filterSettings) {
        DocGenConfigurationItem filterRootConfigItem = moduleConfigItem.getChild(CONFIGITEMID_FILTERS);
        if (filterRootConfigItem == null) {
            filterRootConfigItem = new DocGenConfigurationItem(CONFIGITEMID_FILTERS);
            moduleConfigItem.addChild(filterRootConfigItem);
        }

        DocGenConfigurationItem filterConfigItem = filterRootConfigItem.getChild(filterID);
        if (filterConfigItem == null) {
            filterConfigItem = new DocGenConfigurationItem(filterID);
            filterRootConfigItem.addChild(filterConfigItem);
        }
        // The filter item's own value holds the active flag. The settings string lives in its
        // FILTERSETTINGS child.
        filterConfigItem.setValue(isActive);


        DocGenConfigurationItem filterSettingsConfigItem = filterConfigItem.getChild(CONFIGITEMID_FILTERSETTINGS);
        if (filterSettingsConfigItem == null) {
        	filterSettingsConfigItem = new DocGenConfigurationItem(CONFIGITEMID_FILTERSETTINGS);
        	filterConfigItem.addChild(filterSettingsConfigItem);
        }

        // Overwrites earlier settings. A null string leaves the settings item without a value.
        filterSettingsConfigItem.setValue(filterSettings);
    }


    /**
     * Returns TRUE, if the filter with the specified filterID is activated by the user.
     * @param filterID FilterID of the filter.
     * @return TRUE, if the filter is activated
     */
    public boolean isFilterActive(String filterID) {
        // Even this read creates and attaches an empty FILTERS item when it is missing, which is
        // then saved with the configuration.
        DocGenConfigurationItem filterRootConfigItem = moduleConfigItem.getChild(CONFIGITEMID_FILTERS);
        if (filterRootConfigItem == null) {
            filterRootConfigItem = new DocGenConfigurationItem(CONFIGITEMID_FILTERS);
            moduleConfigItem.addChild(filterRootConfigItem);
        }

        DocGenConfigurationItem filterConfigItem = filterRootConfigItem.getChild(filterID);
        // An unknown filter counts as inactive.
        if (filterConfigItem  != null) {
        	return filterConfigItem.getBooleanValue();
        } else
        	return false;
    }


    /**
     * Returns the filter settings of the specified filter.
     * @param filterID FilterID of the filter, which user settings should be returned
     * @return The filter settings or null if not anailable.
     */
    public String getFilterSettings(String filterID) {
        DocGenConfigurationItem filterRootConfigItem = moduleConfigItem.getChild(CONFIGITEMID_FILTERS);
        if (filterRootConfigItem == null) {
            filterRootConfigItem = new DocGenConfigurationItem(CONFIGITEMID_FILTERS);
            moduleConfigItem.addChild(filterRootConfigItem);
        }

        // An unknown filter gives null.
        DocGenConfigurationItem filterConfigItem = filterRootConfigItem.getChild(filterID);
        if (filterConfigItem  != null) {
            DocGenConfigurationItem filterSettingsItem = filterConfigItem.getChild(CONFIGITEMID_FILTERSETTINGS);
            return filterSettingsItem.getStringValue();
        } else
        	return null;
    }
}
