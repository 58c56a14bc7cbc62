package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

/**
 * Project templates are lightweight project data container. They have a name,
 * a description and one or more language versions. You can request a project 
 * template file for a specific locale.
 */
public interface IProjectTemplate {

    /**
     * 
     * @return A name for this project template
     */
    String getName();

    /**
     * 
     * @return A description of this project template
     */
    String getDescription();

    /**
     * 
     * @return All languages available for this project template
     */
    Collection<Locale> getAvailableLanguages();

    /**
     * 
     * @param locale
     *            Locale of the template language version
     * @return File containing the project data
     */
    File getTemplateFile(Locale locale);
}
