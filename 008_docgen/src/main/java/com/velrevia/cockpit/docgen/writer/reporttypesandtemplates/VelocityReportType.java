package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates;

import com.velrevia.cockpit.docgen.writer.IDocumentationWriter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IResultLauncher;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The report type of one documentation writer: Velocity templates of the writer's template types
 * rendered by that writer.
 */
public class VelocityReportType implements IReportType {

	private static final ILogger logger = Logger.getLogger(VelocityReportType.class);

	/** the header parameter naming the format palette an output template must offer */
	public static final String TEMPLATE_HEADER_FORMAT_PALETTE = "formatPalette"; //$NON-NLS-1$

	/** the filter set meaning that every filter applies */
	private static final String ALL_FILTERS = "--all--"; //$NON-NLS-1$

	private final IDocumentationWriter documentationWriter;

	public VelocityReportType(final IDocumentationWriter documentationWriter) {
		this.documentationWriter = documentationWriter;
	}

	public IDocumentationWriter getDocumentationWriter() {
		return this.documentationWriter;
	}

	@Override
	public String getID() {
		return this.documentationWriter.getID();
	}

	@Override
	public String getDisplayName() {
		return this.documentationWriter.getDisplayName();
	}

	@Override
	public Set<String> getApplicableReportTemplateTypes() {
		return this.documentationWriter.getApplicableReportTemplateTypes();
	}

	/**
	 * True where the template's file is of one of the writer's template types.
	 */
	@Override
	public boolean isApplicable(final IReportTemplate reportTemplate) {
		final File reportFile = reportTemplate == null ? null : reportTemplate.getReportFile();
		if (reportFile == null) {
			return false;
		}
		try {
			for (final String reportTemplateTypeID : getApplicableReportTemplateTypes()) {
				final IReportTemplateType reportTemplateType = VelocityReportTemplateTypes.getReportTemplateType(reportTemplateTypeID);
				if (reportTemplateType != null && reportTemplateType.getHighPerformanceFileValidator().isValid(reportFile)) {
					return true;
				}
			}
			return false;
		} finally {
			deleteTemporaryCopy(reportFile);
		}
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		return this.documentationWriter.getRequiredOutputTemplateTypeID();
	}

	@Override
	public String getOutputFormat(final IReportTemplate reportTemplate) {
		return this.documentationWriter.getOutputFormat(reportTemplate);
	}

	/**
	 * The format palette the template's header names, or null.
	 */
	@Override
	public String getRequiredFormatPalette(final IReportTemplate reportTemplate) {
		final File reportFile = reportTemplate == null ? null : reportTemplate.getReportFile();
		if (reportFile == null) {
			return null;
		}
		try {
			return ReportTemplateHeaders.getHeaderParameter(ReportTemplateHeaders.readASCIIHeader(reportFile), TEMPLATE_HEADER_FORMAT_PALETTE, null);
		} catch (final IOException e) {
			logger.warn("Unable to read the header of report template " + reportFile, e); //$NON-NLS-1$
			return null;
		} finally {
			deleteTemporaryCopy(reportFile);
		}
	}

	/**
	 * The IDs of the modules the template names as filtering, or the marker for all filters where
	 * it names none.
	 */
	@Override
	public Set<String> getFilterIDs(final IReportTemplate reportTemplate) {
		final List<String> moduleIDs = reportTemplate.getIDsOfFilteringModules();
		if (moduleIDs == null || moduleIDs.isEmpty()) {
			return Collections.singleton(ALL_FILTERS);
		}
		return new LinkedHashSet<String>(moduleIDs);
	}

	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return this.documentationWriter.getNeededLicenseType();
	}

	@Override
	public boolean hasDeterminedOutputFile() {
		return this.documentationWriter.hasDeterminedOutputFile();
	}

	@Override
	public File determineOutputFile(final ReportJob reportJob) {
		return this.documentationWriter.determineOutputFile(reportJob);
	}

	@Override
	public IResultLauncher getResultLauncher() {
		return this.documentationWriter.getResultLauncher();
	}

	/**
	 * Report templates hand out a temporary copy of their file on each call.
	 */
	private static void deleteTemporaryCopy(final File reportFile) {
		try {
			FileHelper.deleteExistingFileOrDirectory(reportFile);
		} catch (final JvmExternalResourceInteractionException e) {
			logger.warn("Could not delete report template file.", e); //$NON-NLS-1$
		}
	}
}
