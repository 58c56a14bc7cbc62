package com.velrevia.cockpit.frame.client.project.docgenerator.configuration;

/**
 * Listener for the configuration events send by the ConfigurationMgr.
 */

public interface IConfigurationListener {
    
    /**
     * Message from the ConfigurationMgr that the user parameters changed. If
     * this message is send, then update the dialog box with the current values
     * from the ConfigurationMgr.
     * 
     * @param configuration_
     *            Current configuration
     */
    public void configurationChanged(DocGenConfigurationItem configuration_);

    /**
     * Message from the ConfigurationMgr that the user parameters must be
     * updated, before saving.
     * 
     * @param configuration_
     *            Current configuration
     */
    public void updateConfiguration(DocGenConfigurationItem configuration_);

}
