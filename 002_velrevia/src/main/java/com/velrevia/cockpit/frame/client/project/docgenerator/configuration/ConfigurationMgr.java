package com.velrevia.cockpit.frame.client.project.docgenerator.configuration;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton manager for the user parameters. The user parameters are stored in
 * a file. Use @link{ConfigurationMgr#getInstance()} to access the single
 * instance of the configuration manager. After updates in the configuration use
 * the save-methods to write the current configuration to a file.
 */

public class ConfigurationMgr implements IEncodableObjectFactory {
    private static final ILogger logger = Logger
            .getLogger(ConfigurationMgr.class);

    /**
     * Internal name of the root item.
     */
    private static final String ROOTITEM_NAME = "DOCGEN_CONFIGURATION_ROOT"; //$NON-NLS-1$

    /**
     * Internal name per report configuration item.
     */
    static final String REPORTITEM_NAME = "DOCGEN_CONFIGURATION_REPORT"; //$NON-NLS-1$

    /**
     * Separator used in the configuration file to separate the projectID from
     * the reportID.
     */
    private static final String REPORT_ID_SEPARATOR = "-"; //$NON-NLS-1$

    /**
     * XML decoder of docgenerator configuration items
     */
    private static XMLDecoder decoder = new XMLDecoder();

    /** Single instance of this configuration manager. */
    private static ConfigurationMgr instance = null;

    /**
     * Name of the file where the configuration items are stored.
     */
    private static final String configurationFilename = "configuration.xml"; //$NON-NLS-1$

    /**
     * Configuration items
     */
    private DocGenConfigurationItem configuration = null;

    /**
     * XML file storing the configuration items.
     */
    private File configurationFile = null;

    /**
     * List of listeners to configuration changes
     */
    private final ArrayList<IConfigurationListener> configurationListeners = new ArrayList<IConfigurationListener>();

    /**
     * Returns the only instance of the configuration manager. If there is no
     * instance yet, it is created by the ConfigurationMgr() constructor. If
     * there is an error, while trying to load the configuration, then a
     * configuration with default values is created.
     * 
     * @return Global instance, never null
     */
    public static ConfigurationMgr getInstance() {
        // The first call builds the instance, which reads the file and prunes stale report
        // entries. Later calls return that same object.
        if (instance == null)
            instance = new ConfigurationMgr();
        return instance;
    }

    /**
     * Private singleton constructor. It tries to load the configuration data
     * for the DocGenerator. If there is an error, while trying to load the
     * configuration, then a configuration with default values is created.
     */
    private ConfigurationMgr() {
        // The configuration file is always "configuration.xml" inside the workspace folder
        // returned for "configuration".
        String configurationDirectory = FramePlugin.getWorkspacePath("configuration"); //$NON-NLS-1$

        configurationFile = new File(configurationDirectory, configurationFilename);

        configuration = null;

        // A missing file is normal on first start. A file that cannot be decoded also leaves
        // configuration null, and both cases end with the empty root below.
        if (configurationFile.exists()) {
            configuration = loadConfiguration(configurationFile
                    .getAbsolutePath());
        }

        // The new root has no report items, so nothing from the old file is kept when decoding
        // failed.
        if (configuration == null) {
            // still no configuration loaded ==> create new one
            configuration = new DocGenConfigurationItem(ROOTITEM_NAME);
        }

        // Pruning runs for both loaded and new roots, so the project manager must be usable at the
        // first getInstance() call. For a new root there is nothing to prune.
        cleanupConfiguration();
    }

    /**
     * Load the default configuration for a report, this will remove any
     * previously stored configuration for the report. This method will add the
     * new configuration item to the root item.
     * 
     * @param reportID
     *            ReportID the document generator
     * @param projectUID
     *            UID of the project which will be documented with the report
     * @return Default configuration for the DocGenerator for a report
     */
    public DocGenConfigurationPerReport getDefaultConfiguration(String reportID,
            String projectUID) {
        // remove the previously stored configuration
        DocGenConfigurationItem configItem = configuration.getChild(
                REPORTITEM_NAME, projectUID + REPORT_ID_SEPARATOR + reportID);

        // Listeners are told before the old item is removed and before the new one is added, so
        // they still see the previous item. No event is sent when there was no stored item.
        if (configItem != null)
            fireConfigurationChanged(configuration); // Notify the listeners

        // When nothing was stored, configItem is null and removeChild just returns false. Wrappers
        // created earlier on the removed item keep writing into a detached item that is no longer
        // saved.
        configuration.removeChild(configItem);

        // add new default configuration
        configItem = new DocGenConfigurationItem(
                REPORTITEM_NAME);
        // Key format is projectUID + "-" + reportID. For example, project "P1" and report "R7"
        // give "P1-R7", which cleanupConfiguration splits again at the first "-".
        configItem.setValue(projectUID + REPORT_ID_SEPARATOR + reportID);
        configuration.addChild(configItem);

        // The wrapper fills the empty item with the general, module and engine child items.
        return new DocGenConfigurationPerReport(configItem);
    }

    /**
     * Get the current configuration for the report specified by the reportID.
     * 
     * @param reportID
     *            ReportID the document generator
     * @param projectUID
     *            UID of the project which will be documented with the report
     * @return Current configuration for the DocGenerator and the specified
     *         report
     */
    public DocGenConfigurationPerReport getConfiguration(String reportID, String projectUID) {
        // The same key as in getDefaultConfiguration. If several items share it, getChild logs an
        // error and the first is used.
        DocGenConfigurationItem configItem = configuration.getChild(REPORTITEM_NAME,
                projectUID + REPORT_ID_SEPARATOR + reportID);

        // A missing entry is created and attached at once. Repeated calls then wrap the same item,
        // and the entry is saved even if never edited.
        if (configItem == null) {
            configItem = new DocGenConfigurationItem(REPORTITEM_NAME);
            configItem.setValue(projectUID + REPORT_ID_SEPARATOR
                    + reportID);
            configuration.addChild(configItem);
        }
        return new DocGenConfigurationPerReport(configItem);
    }

    /**
     * Loads the DocGenerator configuration from the specified file. If there is
     * an error, returns null and logs the exception if necessary;
     * 
     * @param filename
     *            Filename and path of the file with the configuration data
     * @return DocGenerator configuration loaded from the file
     */
    private DocGenConfigurationItem loadConfiguration(String filename) {
        assert filename != null : "filename is null"; //$NON-NLS-1$
        DocGenConfigurationItem loadedConfiguration = null;

        File configFile = new File(filename);

        if (configFile.exists())
            try {
                BufferedInputStream b_in = new BufferedInputStream(new FileInputStream(
                        configFile));
                try {
                    // The decoder is static and shared, so decoding is serialized on it.
                    synchronized (decoder) {
                        // The cast requires the file's root element to decode to a configItem. Any
                        // other result throws ClassCastException, which the generic handler below
                        // logs, and null is returned.
                        loadedConfiguration = (DocGenConfigurationItem) decoder
                                .decodeXML(b_in, this, true);
                    }
                } finally {
                    b_in.close();
                }
            } catch (FileNotFoundException e) {
                logger.debug(
                "Can not find file for DocGen configuration", e); //$NON-NLS-1$
            } catch (Exception e) {
                logger.error(
                        "Exception when decoding DocGen configuration", e); //$NON-NLS-1$
            }
        else
            logger.debug("Can not find file for DocGen configuration " + filename); //$NON-NLS-1$

        // Only a successfully decoded configuration is announced to listeners.
        if (loadedConfiguration != null)
            fireConfigurationChanged(loadedConfiguration); // Notify the
                                                           // listeners

        return loadedConfiguration; // return the DocGenerator configuration
    }

    /**
     * Save the user paramenter to file.
     * 
     * @return TRUE, if save was successfull
     */
    public boolean saveConfiguration() {
        return saveConfiguration(configurationFile.getAbsolutePath(),
                        configuration);
    }

    /**
     * Saves the DocGenerator configuration to the specified file. Called by
     * this class to save the configuration
     * 
     * @param filename
     *            Filename and path of the file with the configuration data
     * @param configurationToSave
     *            Current configuration which should be stored in the file.
     * @return TRUE, if saving was successful
     */
    private boolean saveConfiguration(String filename,
            DocGenConfigurationItem configurationToSave) {
        assert filename != null : "filename is null"; //$NON-NLS-1$
        boolean success = false;

        File configFile = new File(filename);

        if (configurationToSave != null)
            try {
                // Writes are serialized on this manager.
                synchronized (this) {
                    configurationToSave.writeToFile(configFile);
                    success = true;
                }
            } catch (Exception e) {
                // A write failure is not logged. The caller only sees false.
                success = false;
            }
        else {
            // With assertions disabled, a null configuration just yields false.
            assert false : "nothing to save"; //$NON-NLS-1$
            success = false;
        }

        return success;
    }

    /**
     * Removes invalid entries for reports form the configuration item. An entry
     * is considered invalid if { there is no report with the registered UID for
     * the project; or
     * 
     * { there is no static report related to the project for the registered
     * report UID; and { there is no user defined report related with the
     * project for the registered report UID; }
     */
    private void cleanupConfiguration() {

        // Per-project caches, so built-in templates and the template data manager are fetched once
        // per project rather than once per report item.
        Map<String, Collection<String>> map_projectUID_additionalTemplatesUIDs = new HashMap<String, Collection<String>>();
        Map<String, IFrameDataManager> map_projectUID_reportTemplateDataManager = new HashMap<String, IFrameDataManager>();

        // For each of the configuration items per report
        Iterator<?> configPerReportIterator = configuration
                .getChildren(REPORTITEM_NAME).iterator();
        // getChildren returns a new list, so removing items from the root inside this loop does
        // not disturb the iteration.
        while (configPerReportIterator.hasNext()) {
            DocGenConfigurationItem configPerReport = (DocGenConfigurationItem) configPerReportIterator
                    .next();

            String idString = configPerReport.getStringValue();
            // Each report item value must contain the separator. The split is at the first "-":
            // "P1-R7" gives project "P1" and report "R7", and "P1-R-7" gives report "R-7".
            String projectUID = idString.substring(0,
                    idString.indexOf(REPORT_ID_SEPARATOR));
            String reportID = idString.substring(idString
                    .indexOf(REPORT_ID_SEPARATOR)
                    + REPORT_ID_SEPARATOR.length());

            ProjectAgent projectAgent = ProjectMgr.getProjectMgr()
                    .getProjectAgent(projectUID);

            // Items of registered but closed projects are kept unchanged, because their templates
            // are not checked until the project is open.
            if (projectAgent != null) {
                if (projectAgent.isOpened()) {
                    Collection<String> additionalTemplatesUIDs = map_projectUID_additionalTemplatesUIDs
                            .get(projectUID);
                    IFrameDataManager reportTemplateDataManager = map_projectUID_reportTemplateDataManager
                            .get(projectUID);
                    // Both caches are filled together, so a miss in either one rebuilds both for
                    // this project.
                    if (additionalTemplatesUIDs == null
                            || reportTemplateDataManager == null) {
                        additionalTemplatesUIDs = new HashSet<String>();
                        // Built-in templates are taken for the project's language, so a report ID
                        // counts as built-in only if it exists for that locale.
                        Iterator<? extends IReportTemplate> additionalTemplates = projectAgent
                                .getDocGeneratorManager()
                                .getBuiltInReportTemplates(
                                        new Locale(projectAgent.getLanguage()))
                                .iterator();

                        while (additionalTemplates.hasNext()) {
                            IReportTemplate additionalTemplate = (IReportTemplate) additionalTemplates
                                    .next();
                            additionalTemplatesUIDs
                                    .add(additionalTemplate.getUID());
                        }
                        map_projectUID_additionalTemplatesUIDs.put(projectUID,
                                additionalTemplatesUIDs);
                        reportTemplateDataManager = projectAgent
                                .getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
                        map_projectUID_reportTemplateDataManager.put(projectUID,
                                reportTemplateDataManager);
                    }

                    // An item survives if its report ID is a built-in template UID or a report
                    // template stored in the project.
                    if (!additionalTemplatesUIDs.contains(reportID)
                            && reportTemplateDataManager
                                    .getCockpitProjectData(reportID) == null) {
                        // The report ID is not registered as an additional
                        // static report and there is no user defined report
                        // with this ID on the project ==> invalid ID
                        configuration.removeChild(configPerReport);
                    }
                }
            } else {
                // The project UID is not registered
                configuration.removeChild(configPerReport);
            }

        }
    }

    /**
     * Sends a "update configuration" message to the registered listeners.
     */
    public void updateConfiguration() {
        // Listeners write their pending values into the tree here. Per the listener contract, call
        // this before saveConfiguration so the file holds them.
        fireUpdateConfiguration(configuration);
    }

    /**
     * Informs the registered listeners about a "update configuration"
     *
     * @param configuration_
     *            The current DocGenerator configuration.
     */
    private void fireUpdateConfiguration(
            DocGenConfigurationItem configuration_) {
        // Listeners run in registration order on the caller's thread. Adding or removing a
        // listener from inside a callback makes this for-each throw
        // ConcurrentModificationException.
        for (IConfigurationListener listener : configurationListeners) {
            listener.updateConfiguration(configuration_);
        }
    }

    /**
     * Informs the registered listeners about a "configuration changed".
     *
     * @param configuration_
     *            The current DocGenerator configuration.
     */
    private void fireConfigurationChanged(
            DocGenConfigurationItem configuration_) {
        for (IConfigurationListener listener : configurationListeners) {
            listener.configurationChanged(configuration_);
        }
    }

    /**
     * Adds a listener to the configuration changes listener.
     * 
     * @param configListener
     *            DocGenerator configuration listener
     */
    public void addConfigurationListener(IConfigurationListener configListener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        this.configurationListeners.add(configListener);
    }

    /**
     * Removes a listener to the configuration changes listener.
     * 
     * @param configListener
     *            DocGenerator configuration listener
     */
    public void removeConfigurationListener(
            IConfigurationListener configListener) {
        // Only the first occurrence of the listener is removed.
        this.configurationListeners.remove(configListener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.welreren.lib.xml.encoding.IEncodableObjectFactory#createEncodableObject(java.lang.String,
     *      de.welreren.lib.xml.encoding.XMLContext)
     */
    @Override
    public EncodableObjectBase createEncodableObject(String xmlName,
            XMLContext context) throws EXDecoderException {
        // Only configItem elements produce objects. Every other tag yields null.
        if (xmlName.equals(DocGenConfigurationItem.XML_NAME)) {
            return new DocGenConfigurationItem(context);
        }
        return null;
    }
}
