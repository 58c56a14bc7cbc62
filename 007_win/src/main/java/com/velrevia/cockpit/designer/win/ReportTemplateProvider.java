/*
 * Supplies Word output templates and no report templates of its own. getOutputTemplates builds two
 * anonymous descriptors, one German and one English. They differ only in UID, message keys, locale
 * and the plugin subfolder their file comes from. Names and descriptions are looked up through
 * Messages on each call. Every getFile call goes to the designer's shared ReportTemplateProvider
 * helper with this fragment's ID.
 */
package com.velrevia.cockpit.designer.win;

import com.velrevia.cockpit.designer.win.localisation.Messages;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IBuiltInReportOutputTemplate;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IBuiltInReportTemplate;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IReportTemplateProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReportTemplateProvider implements IReportTemplateProvider {
	/**
	 * Both languages use the same file name, so only the subfolder tells German from English.
	 */
	private static final String FILENAME_WORDTEMPLATE = "WordTemplate.dot";
	
	public ReportTemplateProvider() {
	}

	@Override
	public List<IBuiltInReportTemplate> getReportTemplates() {
		// The list from Collections.emptyList is immutable, so callers cannot add templates to it.
		return Collections.emptyList();
	}

	@Override
	public List<IBuiltInReportOutputTemplate> getOutputTemplates() {
		// Both descriptors are created anew on every call, so callers never share instances
		// between calls.
		IBuiltInReportOutputTemplate outputTemplateGerman = new IBuiltInReportOutputTemplate() {
			
			@Override
			public String getUID() {
				return "Velocity.BuiltIn.PersonalArchitect.Word.German";
			}

			@Override
			public String getName() {
				// This is looked up through Messages on each call rather than captured once, so
				// the text is whatever the bundle returns at that moment.
				return Messages.getString("OutputTemplate.Word.German.Name");
			}

			@Override
			public String getDescription() {
				return Messages.getString("OutputTemplate.Word.German.Description");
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
				return "WORD_DOCUMENT";
			}

			@Override
			public File getFile() {
				// The fully qualified name is needed because this class has the same simple name
				// and would otherwise shadow the designer's ReportTemplateProvider. The German
				// file comes from the "outputtemplates/de" folder.
				return com.velrevia.cockpit.designer.ReportTemplateProvider.getTemporaryCopyOfPluginRelativeFile(PluginConstants.FRAGMENT_ID, "outputtemplates/de", FILENAME_WORDTEMPLATE);
			}

			@Override
			public String getFormatPalettes() {
				return "velrevia_v1";
			}
		};
		
		IBuiltInReportOutputTemplate outputTemplateEnglish = new IBuiltInReportOutputTemplate() {
			
			@Override
			public String getUID() {
				return "Velocity.BuiltIn.PersonalArchitect.Word.English";
			}

			@Override
			public String getName() {
				return Messages.getString("OutputTemplate.Word.English.Name");
			}

			@Override
			public String getDescription() {
				return Messages.getString("OutputTemplate.Word.English.Description");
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
				return "WORD_DOCUMENT";
			}

			@Override
			public File getFile() {
				// Same helper as the German template, but reading from the "outputtemplates/en"
				// folder.
				return com.velrevia.cockpit.designer.ReportTemplateProvider.getTemporaryCopyOfPluginRelativeFile(PluginConstants.FRAGMENT_ID, "outputtemplates/en", FILENAME_WORDTEMPLATE);
			}

			@Override
			public String getFormatPalettes() {
				return "velrevia_v1";
			}
		};
		
		// Arrays.asList returns a fixed-size list, so add or remove throws
		// UnsupportedOperationException. German comes first and English second.
		return Arrays.asList(outputTemplateGerman, outputTemplateEnglish);
	}
}
