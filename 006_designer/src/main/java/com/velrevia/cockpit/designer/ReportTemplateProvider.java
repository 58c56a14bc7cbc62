/*
 * Registers built-in report templates and report output templates for the document generator. Each
 * template is an anonymous class that returns fixed identifiers, names looked up in the message
 * bundle, a language and a file. Every file getter passes a folder and a file name to the copy
 * helper at the end of the class. The helper resolves the file inside a plugin and returns a
 * session temporary copy, or null if copying fails. Paths are built as folder/language/fileName,
 * for example outputtemplates/en/HTMLTemplate.css.
 */
package com.velrevia.cockpit.designer;

import com.velrevia.cockpit.designer.localisation.Messages;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IBuiltInReportOutputTemplate;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IBuiltInReportTemplate;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IReportTemplateProvider;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.resources.ResourceLoader;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ReportTemplateProvider implements IReportTemplateProvider {

	/**
	 * Used only to record a failed temporary copy.
	 */
	private static final ILogger LOGGER = Logger.getLogger(ReportTemplateProvider.class);
	
	/**
	 * Top-level plugin folder for report templates. The output-template folder and the language
	 * folders are public, so other code can pass them to the public three-argument copy helper.
	 */
	private static final String FOLDERNAME_REPORTTEMPLATES = "reporttemplates";
	public static final String FOLDERNAME_REPORTOUTPUTTEMPLATES = "outputtemplates";

	
	/**
	 * Language subfolder names. Each is appended below a top-level folder, for example
	 * reporttemplates/de.
	 */
	public static final String FOLDERNAME_GERMAN = "de";
	public static final String FOLDERNAME_ENGLISH = "en";

	/**
	 * One output-template file per format. The same file name is used in both language folders, so
	 * the folder alone selects the language.
	 */
	private static final String FILENAME_WORDMLTEMPLATE = "WordMLTemplate.xml";
	private static final String FILENAME_HTMLTEMPLATE = "HTMLTemplate.css";
	private static final String FILENAME_ODTTEMPLATE = "ODTTemplate.ott";

	
	/**
	 * The German and English report templates share this file name and differ only in their
	 * language folder.
	 */
	private static final String FILENAME_REPORTTEMPLATE = "PersonalArchitect.rpttpl";

	/**
	 * One list instance, filled once in the static initializer, is returned directly by
	 * getIDsOfFilteringModules of both report templates. A change made through either template's
	 * result is therefore seen by both and by every later call.
	 */
	private static final List<String> FILTERING_MODULES = new ArrayList<String>(2);
	
	static {
		FILTERING_MODULES.add("com.velrevia.cockpit.frame.sections_and_plans");
		FILTERING_MODULES.add("com.velrevia.cockpit.genericmodule.issuemodule2");
	}

	/**
	 * Builds a new fixed-size list on each call, holding new template objects with German before
	 * English. Arrays.asList does not allow elements to be added or removed.
	 */
	@Override
	public List<IBuiltInReportTemplate> getReportTemplates() {
		
		return Arrays.asList(
				new IBuiltInReportTemplate() {
					@Override
					public String getUID() {
						// UIDs are fixed strings that differ only in their language suffix. Names
						// and descriptions are looked up in the message bundle by key.
						return "Velocity.BuiltIn.PersonalArchitect.German";
					}
					@Override
					public String getName() {
						return Messages.getString("ReportTemplate.German.Name");
					}

					@Override
					public String getDescription() {
						return Messages.getString("ReportTemplate.German.Description");
					}

					@Override
					public Locale getLanguage() {
						// This locale must stay in step with the "de" folder used in getReportFile
						// below, or the template would claim one language while loading the
						// other's file.
						return Locale.GERMAN;
					}

					@Override
					public List<String> getIDsOfFilteringModules() {
						return FILTERING_MODULES;
					}

					@Override
					public File getReportFile() {
						// Resolves reporttemplates/de/PersonalArchitect.rpttpl and returns a
						// temporary copy, or null if the copy cannot be created.
						return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTTEMPLATES + "/" + FOLDERNAME_GERMAN, FILENAME_REPORTTEMPLATE);
					}
				}, new IBuiltInReportTemplate() {
					@Override
					public String getUID() {
						return "Velocity.BuiltIn.PersonalArchitect.English";
					}
					@Override
					public String getName() {
						return Messages.getString("ReportTemplate.English.Name");
					}

					@Override
					public String getDescription() {
						return Messages.getString("ReportTemplate.English.Description");
					}

					@Override
					public Locale getLanguage() {
						// This locale pairs with the "en" folder in getReportFile of this
						// template.
						return Locale.ENGLISH;
					}

					@Override
					public List<String> getIDsOfFilteringModules() {
						return FILTERING_MODULES;
					}

					@Override
					public File getReportFile() {
						// Same as the German template, but taken from the en folder.
						return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTTEMPLATES + "/" + FOLDERNAME_ENGLISH, FILENAME_REPORTTEMPLATE);
					}
				});
	}
	
	/**
	 * There are six output templates: WordML, HTML and ODT, each in German and English. All use
	 * the "velrevia_v1" palette and return 0 for image width and height.
	 */
	@Override
	public List<IBuiltInReportOutputTemplate> getOutputTemplates() {
		// Order of the list is WordML, HTML, then ODT, with German before English in each pair.
		// The list is rebuilt on every call.
		return Arrays.asList(
				new IBuiltInReportOutputTemplate() {
					@Override
					public String getUID() {
						return "Velocity.BuiltIn.PersonalArchitect.WordML.German";
					}

					@Override
					public String getName() {
						return Messages.getString("OutputTemplate.WordML.German.Name");
					}

					@Override
					public String getDescription() {
						return Messages.getString("OutputTemplate.WordML.German.Description");
					}
					
					@Override
					public Integer getImageWidthMM() {
						// Returned as a boxed zero rather than null. The same value is used for
						// width and height in every output template.
						return 0;
					}

					@Override
					public Integer getImageHeightMM() {
						return 0;
					}

					@Override
					public Locale getLanguage() {
						return Locale.GERMAN;
					}

					@Override
					public String getReportOutputTemplateTypeID() {
						// This type ID goes with the .xml WordML file returned by getFile.
						// Changing one without the other would pair a format with the wrong
						// template file.
						return "WORDML_DOCUMENT";
					}

					@Override
					public File getFile() {
						// For example, this resolves outputtemplates/de/WordMLTemplate.xml inside
						// this plugin and returns its session copy.
						return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTOUTPUTTEMPLATES + "/" + FOLDERNAME_GERMAN, FILENAME_WORDMLTEMPLATE);
					}
					
					@Override
					public String getFormatPalettes() {
						return "velrevia_v1";
					}
					
				}, 
				new IBuiltInReportOutputTemplate() {
					@Override
					public String getUID() {
						return "Velocity.BuiltIn.PersonalArchitect.WordML.English";
					}
					@Override
					public String getName() {
						return Messages.getString("OutputTemplate.WordML.English.Name");
					}

					@Override
					public String getDescription() {
						return Messages.getString("OutputTemplate.WordML.English.Description");
					}

					@Override
					public Integer getImageWidthMM() {
						return 0;
					}

					@Override
					public Integer getImageHeightMM() {
						return 0;
					}
					

					@Override
					public Locale getLanguage() {
						return Locale.ENGLISH;
					}

					@Override
					public String getReportOutputTemplateTypeID() {
						return "WORDML_DOCUMENT";
					}

					@Override
					public File getFile() {
						// Same file name as the German WordML template, taken from the en folder.
						return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTOUTPUTTEMPLATES + "/" + FOLDERNAME_ENGLISH, FILENAME_WORDMLTEMPLATE);
					}
					
					@Override
					public String getFormatPalettes() {
						return "velrevia_v1";
					}
				},
				new IBuiltInReportOutputTemplate() {
					@Override
					public String getUID() {
						return "Velocity.BuiltIn.PersonalArchitect.HTML.German";
					}
					@Override
					public String getName() {
						return Messages.getString("OutputTemplate.HTML.German.Name");
					}

					@Override
					public String getDescription() {
						return Messages.getString("OutputTemplate.HTML.German.Description");
					}

					@Override
					public Integer getImageWidthMM() {
						return 0;
					}

					@Override
					public Integer getImageHeightMM() {
						return 0;
					}
					

					@Override
					public Locale getLanguage() {
						return Locale.GERMAN;
					}

					@Override
					public String getReportOutputTemplateTypeID() {
						// HTML output is paired with a CSS file rather than a full document
						// template.
						return "HTML_DOCUMENT";
					}

					@Override
					public File getFile() {
						// Resolves outputtemplates/de/HTMLTemplate.css.
						return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTOUTPUTTEMPLATES + "/" + FOLDERNAME_GERMAN, FILENAME_HTMLTEMPLATE);
					}
					
					@Override
					public String getFormatPalettes() {
						return "velrevia_v1";
					}
				}, 
				new IBuiltInReportOutputTemplate() {
					@Override
					public String getUID() {
						return "Velocity.BuiltIn.PersonalArchitect.HTML.English";
					}
					@Override
					public String getName() {
						return Messages.getString("OutputTemplate.HTML.English.Name");
					}

					@Override
					public String getDescription() {
						return Messages.getString("OutputTemplate.HTML.English.Description");
					}

					@Override
					public Integer getImageWidthMM() {
						return 0;
					}

					@Override
					public Integer getImageHeightMM() {
						return 0;
					}
					

					@Override
					public Locale getLanguage() {
						return Locale.ENGLISH;
					}

					@Override
					public String getReportOutputTemplateTypeID() {
						return "HTML_DOCUMENT";
					}

					@Override
					public File getFile() {
						return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTOUTPUTTEMPLATES + "/" + FOLDERNAME_ENGLISH, FILENAME_HTMLTEMPLATE);
					}
					
					@Override
					public String getFormatPalettes() {
						return "velrevia_v1";
					}
				},
				new IBuiltInReportOutputTemplate() {
					@Override
					public String getUID() { return "Velocity.BuiltIn.PersonalArchitect.ODT.German"; }
					@Override
					public String getName() { return Messages.getString("OutputTemplate.ODT.German.Name"); }
					@Override
					public String getDescription() { return Messages.getString("OutputTemplate.ODT.German.Description"); }
					@Override
					public Integer getImageWidthMM() { return 0;}
					@Override
					public Integer getImageHeightMM() { return 0; }
					@Override
					public Locale getLanguage() { return Locale.GERMAN; }
					@Override
					public String getReportOutputTemplateTypeID() { return "ODT_DOCUMENT"; }
					@Override
					public File getFile() { return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTOUTPUTTEMPLATES + "/" + FOLDERNAME_GERMAN, FILENAME_ODTTEMPLATE); }
					@Override
					public String getFormatPalettes() { return "velrevia_v1"; }
				}, 
				new IBuiltInReportOutputTemplate() {
					@Override
					public String getUID() { return "Velocity.BuiltIn.PersonalArchitect.ODT.English"; }
					@Override
					public String getName() { return Messages.getString("OutputTemplate.ODT.English.Name"); }
					@Override
					public String getDescription() { return Messages.getString("OutputTemplate.ODT.English.Description"); }
					@Override
					public Integer getImageWidthMM() { return 0; }
					@Override
					public Integer getImageHeightMM() { return 0; }
					@Override
					public Locale getLanguage() { return Locale.ENGLISH; }
					@Override
					public String getReportOutputTemplateTypeID() { return "ODT_DOCUMENT"; }
					@Override
					public File getFile() { return getTemporaryCopyOfPluginRelativeFile(FOLDERNAME_REPORTOUTPUTTEMPLATES + "/" + FOLDERNAME_ENGLISH, FILENAME_ODTTEMPLATE); }
					@Override
					public String getFormatPalettes() { return "velrevia_v1"; }
				});
	}
	
	/**
	 * Returns a temporary session copy of the given file of this plugin instead of the file itself.
	 */
	private static File getTemporaryCopyOfPluginRelativeFile(String pluginRelativePath, String fileName) {		
		// Fills in this plugin's own ID so the template classes pass only a folder and a file
		// name.
		return getTemporaryCopyOfPluginRelativeFile(PluginConstants.PLUGIN_ID, pluginRelativePath, fileName);
	}
	
	/**
	 * Works for any plugin ID, not only this one. The relative path and the file name are joined
	 * with "/" before lookup, for example "outputtemplates/en" and "ODTTemplate.ott" become
	 * outputtemplates/en/ODTTemplate.ott.
	 */
	public static File getTemporaryCopyOfPluginRelativeFile(String pluginID, String pluginRelativePath, String fileName) {		
		File masterFile = ResourceLoader.getFile(pluginID, pluginRelativePath + "/" + fileName);
		// Stays null when creating the copy throws, and that null is what the caller receives.
		File fileCopy = null;		
		try {
			// The copy is made from the file found inside the plugin, and only the copy is
			// returned to callers.
			fileCopy = SessionTempDirectoryManager.createSessionTempFile(masterFile);
		} catch (JvmExternalResourceInteractionException e) {
			// The failure is logged with the master file in the message and is not rethrown.
			// Callers see only a null result and must handle it.
			LOGGER.error("Unable to create temporary copy of file: " + masterFile, e);
		}
		return fileCopy;
	}

}
