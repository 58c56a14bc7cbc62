package com.velrevia.cockpit.frame.client.project.docgenerator.configuration;

/**
 * User parameters for the document generator. Each report has its own configuration.
 * 
 */

public class DocGenConfigurationPerReport {

    /**
     * Name of the configuration item for all configurationitems for a new report
     */
	private static final String ROOT_CONFIG_ITEM_NAME_FOR_NEW_CONFIGURATIONS = "DOCGEN_CONFIGURATION_FOR_REPORT"; //$NON-NLS-1$

    /**
     * Internal name of the general configuration item
     */
    private static final String GENERAL_CONFIGURATION = "GENERAL_CONFIGURATION"; //$NON-NLS-1$
    
    /**
     * Internal ID of the report output template.
     */
    private static final String REPORT_OUTPUT_TEMPLATE_UID = "REPORT_OUTPUT_TEMPLATE_UID"; //$NON-NLS-1$

    /**
     * Internal ID of the report type. 
     */
    private static final String REPORT_TYPE_ID = "REPORT_TYPE_ID"; //$NON-NLS-1$

    /**
     * Internal name of the documentation filename configuration item
     */
    private static final String DOCUMENTATION_FILENAME = "DOCUMENTATION_FILENAME"; //$NON-NLS-1$
    
    /**
     * Internal name of the module configuration root
     */
    private static final String MODULE_CONFIGURATION = "MODULE_DOCUMENTATION"; //$NON-NLS-1$
    
    /**
     * Internal ID of the doc generator engine configuration
     */
    private static final String DOC_GENERATOR_ENGINE_CONFIGURATION = "DOC_GENERATOR_ENGINE_CONFIGURATION"; //$NON-NLS-1$
    
    /**
     * Item in the configuration tree, to which all parameters are added.
     */
    private DocGenConfigurationItem rootItem = null;
    
    private DocGenConfigurationItem generalConfigItem;
    private DocGenConfigurationItem moduleConfigItem;
    private DocGenConfigurationItem docGeneratorEngineConfigItem;


    /**
     * Create a new configuration for a set of document tasks.
     */
    public DocGenConfigurationPerReport() {
        // This root is not attached to any parent, so it is not part of the tree ConfigurationMgr
        // saves unless the caller attaches it.
        this(new DocGenConfigurationItem(ROOT_CONFIG_ITEM_NAME_FOR_NEW_CONFIGURATIONS));
    }

    /**
     * Create a new configuration for a set of document tasks.
     * 
     * @param rootConfigItem
     *            The root of the configuration data for these document tasks
     */
    public DocGenConfigurationPerReport(DocGenConfigurationItem rootConfigItem) {
        // The item is used directly, not copied, so every setter writes into the caller's tree.
        this.rootItem = rootConfigItem;

        // Missing child items are created and attached, so the three fields are never null.
        // Wrapping a loaded item can therefore add items that are saved later.
        generalConfigItem = rootItem.getChild(GENERAL_CONFIGURATION);
        if (generalConfigItem == null) {
        	generalConfigItem = new DocGenConfigurationItem(GENERAL_CONFIGURATION);
        	rootItem.addChild(generalConfigItem);
        }

        moduleConfigItem = rootItem.getChild(MODULE_CONFIGURATION);
        if (moduleConfigItem == null) {
        	moduleConfigItem = new DocGenConfigurationItem(MODULE_CONFIGURATION);
        	// New module and engine roots start with the value "true". Existing ones keep their
        	// stored value.
        	moduleConfigItem.setValue(true);
        	rootItem.addChild(moduleConfigItem);
        }

        docGeneratorEngineConfigItem = rootItem.getChild(DOC_GENERATOR_ENGINE_CONFIGURATION);
        if (docGeneratorEngineConfigItem == null) {
        	docGeneratorEngineConfigItem = new DocGenConfigurationItem(DOC_GENERATOR_ENGINE_CONFIGURATION);
        	docGeneratorEngineConfigItem.setValue(true);
        	rootItem.addChild(docGeneratorEngineConfigItem);
        }
    }
    
    /**
     * Returns Uid of the report template.
     * 
     * @return Uid of the report template or null if not available
     */
    public String getReportOutputTemplateUID() {
        // Returns null both when the item is absent and when it exists without a value.
        DocGenConfigurationItem item = generalConfigItem
                .getChild(REPORT_OUTPUT_TEMPLATE_UID);
        if (item != null)
            return item.getStringValue();
        else
            return null;
    }
    
    /**
     * Set the report template UID.
     * 
     * @param uid
     *            Uid of the report template.
     */
    public void setReportOutputTemplateUID(String uid) {
        // The null check applies only with assertions enabled.
        assert uid != null : "Template filename is null"; //$NON-NLS-1$
        DocGenConfigurationItem item = generalConfigItem
                .getChild(REPORT_OUTPUT_TEMPLATE_UID);
        if (item == null) {
            item = new DocGenConfigurationItem(
                    REPORT_OUTPUT_TEMPLATE_UID);
            generalConfigItem.addChild(item);
        }

        // Overwrites any earlier value. Only one item per key is kept under the general item.
        item.setValue(uid);
    }

    /**
     * Returns report type ID.
     * 
     * @return Report type ID or null if not available
     */
    public String getReportTypeID() {
        DocGenConfigurationItem item = generalConfigItem
                .getChild(REPORT_TYPE_ID);
        if (item != null)
            return item.getStringValue();
        else
            return null;
    }
    
    /**
     * Set the report type ID
     * 
     * @param uid
     *            report type ID
     */
    public void setReportTypeID(String uid) {
        assert uid != null : "Template filename is null"; //$NON-NLS-1$
        DocGenConfigurationItem item = generalConfigItem
                .getChild(REPORT_TYPE_ID);
        if (item == null) {
            item = new DocGenConfigurationItem(
            		REPORT_TYPE_ID);
            generalConfigItem.addChild(item);
        }

        item.setValue(uid);
    }


   
    /**
     * Returns filename of the documentation.
     * 
     * @return Filename of the documentation or null if not available
     */
    public String getDocumentationFilename() {
        DocGenConfigurationItem item = generalConfigItem
                .getChild(DOCUMENTATION_FILENAME);
        if (item != null)
            return item.getStringValue();
        else
            return null;
    }
    
    /**
     * Set the documentation filename
     * 
     * @param filename
     *            Filename of the documentation
     */
    public void setDocumentationFilename(String filename) {
        // A null filename is accepted. The item then has no value and the getter returns null.
        DocGenConfigurationItem item = generalConfigItem
                .getChild(DOCUMENTATION_FILENAME);
        if (item == null) {
            item = new DocGenConfigurationItem(
            		DOCUMENTATION_FILENAME);
            generalConfigItem.addChild(item);
        }

        item.setValue(filename);
    }

    /**
     * The module configuration root item which contains the document configuration
     * for all modules
     * @return The configuration item which contains the document configuration
     * for all modules
     */
    public DocGenConfigurationItem getModuleDocumentationConfiguration() {
        // Returns the live item from the tree. Changes to it are saved with the configuration.
        return moduleConfigItem;
    }

    /**
     * The doc gen engine configuration root item which contains the document configurations
     * for all doc gen engines
     * @return The configuration item which contains the document configuration item
     * for all doc gen engines
     */
    public DocGenConfigurationItem getDocGeneratorEngineConfiguration() {
        return docGeneratorEngineConfigItem;
    }

}
