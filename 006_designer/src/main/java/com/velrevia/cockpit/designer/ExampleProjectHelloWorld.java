/*
 * Supplies a new-project template whose name and description come from the localised message
 * bundle and which offers English and German. The template file is found inside this plugin, in a
 * folder named after the requested locale's language code.
 */
package com.velrevia.cockpit.designer;

import com.velrevia.cockpit.designer.localisation.Messages;
import com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.IProjectTemplate;
import com.velrevia.lib.eclipse.resources.ResourceLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

public class ExampleProjectHelloWorld implements IProjectTemplate {

	@Override
	public String getName() {
		return Messages.getString("ExampleProject.HelloCockpit.Name");
	}

	@Override
	public String getDescription() {
		return Messages.getString("ExampleProject.HelloCockpit.Description");
	}

	@Override
	public Collection<Locale> getAvailableLanguages() {
		return Arrays.asList(Locale.ENGLISH, Locale.GERMAN);
	}

	@Override
	public File getTemplateFile(Locale locale) {
		// Only the bare language code is used, so any country part of the locale is dropped. For
		// example, Locale.GERMAN gives "de" and the path becomes projecttemplates/de/ followed by
		// the file name.
		String languageKey = locale.getLanguage();

		String fileName = "Example-HelloCockpit.acp";

		File file = ResourceLoader.getFile(PluginConstants.PLUGIN_ID, "projecttemplates/" + languageKey + "/"+ fileName);
		
		return file;
	}

}
