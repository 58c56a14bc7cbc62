package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates;

import com.velrevia.cockpit.docgen.ModulePlugin;
import com.velrevia.cockpit.docgen.writer.docbook.ReportOutputFormatCockpitScript;
import com.velrevia.cockpit.docgen.writer.docbook.ReportOutputFormatCockpitScriptNoOutput;
import com.velrevia.cockpit.docgen.writer.docbook.ReportOutputFormatDocBookXML;
import com.velrevia.cockpit.docgen.writer.docbook.ReportOutputFormatNoOutput;
import com.velrevia.cockpit.docgen.writer.plain.ReportOutputFormatTXT;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The output formats of the Velocity reports: those of the writers of this plug-in and those the
 * writer plug-ins contribute as ReportOutputFormat elements (attribute class) of the
 * DocGenDocumentationWriter extension point.
 */
public class VelocityReportOutputFormats {

	private static final ILogger logger = Logger.getLogger(VelocityReportOutputFormats.class);

	static final String DOCUMENTATION_WRITER_EXTENSION_POINT_ID = "DocGenDocumentationWriter"; //$NON-NLS-1$
	private static final String OUTPUT_FORMAT_ELEMENT = "ReportOutputFormat"; //$NON-NLS-1$
	static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private VelocityReportOutputFormats() {
	}

	public static Collection<IReportOutputFormat> getOutputFormats() {
		final List<IReportOutputFormat> outputFormats = new ArrayList<IReportOutputFormat>();
		outputFormats.add(new ReportOutputFormatTXT());
		outputFormats.add(new ReportOutputFormatNoOutput());
		outputFormats.add(new ReportOutputFormatDocBookXML());
		outputFormats.add(new ReportOutputFormatCockpitScript());
		outputFormats.add(new ReportOutputFormatCockpitScriptNoOutput());
		outputFormats.addAll(VelocityReportOutputFormats.<IReportOutputFormat> createContributions(OUTPUT_FORMAT_ELEMENT));
		return outputFormats;
	}

	/**
	 * One new instance of each class contributed with the element name; a class that cannot be
	 * created is logged and left out.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> createContributions(final String elementName) {
		final List<T> contributions = new ArrayList<T>();
		final IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(ModulePlugin.DOCGEN_PLUGIN_ID,
				DOCUMENTATION_WRITER_EXTENSION_POINT_ID);
		for (final IConfigurationElement element : elements) {
			if (elementName.equals(element.getName())) {
				try {
					contributions.add((T) element.createExecutableExtension(CLASS_ATTRIBUTE));
				} catch (final CoreException | ClassCastException e) {
					logger.error("Unable to create the contributed " + elementName + " " + element.getAttribute(CLASS_ATTRIBUTE), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return contributions;
	}
}
