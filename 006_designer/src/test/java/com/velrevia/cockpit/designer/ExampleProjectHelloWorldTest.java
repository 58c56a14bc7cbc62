package com.velrevia.cockpit.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The example project's template file of each language it offers (bundle path
 * projecttemplates/<language>/Example-HelloCockpit.acp) opens as the new project wizard opens a
 * template, in the current format, with the project's name and language.
 */
class ExampleProjectHelloWorldTest {

	@Test
	void templateOfEachLanguageOpensInTheCurrentFormat() throws Exception {
		for (final Locale locale : new ExampleProjectHelloWorld().getAvailableLanguages()) {
			final File file = new File("src/main/resources/projecttemplates/" + locale.getLanguage() + "/Example-HelloCockpit.acp");
			final ProjectFileAccess template = new ProjectFileAccess(file, ProjectFileAccess.TYPE_PROJECT_TEMPLATE, null);
			try {
				assertEquals(locale.getLanguage(), Project.getLanguage(template.getProjectMetaData()));
				assertEquals(locale == Locale.GERMAN ? "Hallo Cockpit" : "Hello Cockpit", Project.getProjectName(template.getProjectMetaData()));
			} finally {
				template.dispose();
			}
		}
	}
}
