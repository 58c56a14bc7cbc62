/*
 * Holds the fixed list of report template types, finds a type by its ID, and reads a template's
 * target type from its header. The list is built once when the class loads and cannot be changed.
 * The target type is the header parameter targetType as ReportTemplateHeaders reads it; any
 * IOException while reading is logged as a warning and turned into null.
 */
package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates;

import com.velrevia.cockpit.docgen.writer.ReportTemplateTypeAny;
import com.velrevia.cockpit.docgen.writer.ReportTemplateTypeUnspecified;
import com.velrevia.cockpit.docgen.writer.docbook.ReportTemplateTypeCockpitScript;
import com.velrevia.cockpit.docgen.writer.docbook.ReportTemplateTypeCockpitScriptNoOutput;
import com.velrevia.cockpit.docgen.writer.docbook.ReportTemplateTypeDocBook;
import com.velrevia.cockpit.docgen.writer.docbook.ReportTemplateTypeNoOutput;
import com.velrevia.cockpit.docgen.writer.docbook.ReportTemplateTypeNonDocBook;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * The kinds of Velocity report templates, told apart by the target type their header names.
 */
public class VelocityReportTemplateTypes {

	private static final ILogger logger = Logger.getLogger(VelocityReportTemplateTypes.class);

	/** the header parameter naming what a template produces, e.g. "docbook" or "csv" */
	public static final String TEMPLATE_HEADER_TARGET_TYPE = "targetType"; //$NON-NLS-1$

	/**
	 * Lookups search in this order, so the first type with a matching ID wins.
	 */
	private static final Collection<IReportTemplateType> reportTemplateTypes = Collections.unmodifiableList(Arrays.<IReportTemplateType> asList(
			new ReportTemplateTypeAny(),
			new ReportTemplateTypeUnspecified(),
			new ReportTemplateTypeDocBook(),
			new ReportTemplateTypeNonDocBook(),
			new ReportTemplateTypeNoOutput(),
			new ReportTemplateTypeCockpitScript(),
			new ReportTemplateTypeCockpitScriptNoOutput()));

	private VelocityReportTemplateTypes() {
	}

	public static Collection<IReportTemplateType> getReportTemplateTypes() {
		return reportTemplateTypes;
	}

	/**
	 * Compares each type's ID with the argument; a null or unknown ID matches none and gives null.
	 */
	public static IReportTemplateType getReportTemplateType(final String reportTemplateTypeID) {
		for (final IReportTemplateType reportTemplateType : reportTemplateTypes) {
			if (reportTemplateType.getID().equals(reportTemplateTypeID)) {
				return reportTemplateType;
			}
		}
		return null;
	}

	/**
	 * The target type the template's header names, or null where it names none or the file cannot
	 * be read.
	 */
	public static String getReportTemplateTargetType(final File reportTemplateFile) {
		// A null file gives null without any reading.
		if (reportTemplateFile == null) {
			return null;
		}
		try {
			// A header line "## targetType = docbook" gives "docbook"; an empty value counts as
			// missing and gives the default, null.
			return ReportTemplateHeaders.getHeaderParameter(ReportTemplateHeaders.readASCIIHeader(reportTemplateFile), TEMPLATE_HEADER_TARGET_TYPE, null);
		} catch (final IOException e) {
			logger.warn("Unable to read the header of report template " + reportTemplateFile, e); //$NON-NLS-1$
			return null;
		}
	}
}
