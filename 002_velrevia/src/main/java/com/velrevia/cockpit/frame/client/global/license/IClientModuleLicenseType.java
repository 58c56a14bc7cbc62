package com.velrevia.cockpit.frame.client.global.license;

/**
 * Describes a module by its ID, plus a display name and a description.
 */
public interface IClientModuleLicenseType {

    /**
     * @return the moduleID
     */
    String getModuleID();

    /**
     * @return the displayName
     */
    String getDisplayName();

    /**
     * @return the description
     */
    String getDescription();

}
