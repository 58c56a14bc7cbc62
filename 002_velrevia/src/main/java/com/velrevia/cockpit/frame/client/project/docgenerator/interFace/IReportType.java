package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import java.io.File;
import java.util.Set;

/**
 * A kind of report a generator can make from a report template, e.g. an HTML report; it decides
 * the output format, the output template type it needs and where the result goes.
 */
public interface IReportType {

	public String getID();

	public String getDisplayName();

	/**
	 * IDs of the report template types this report type can process.
	 */
	public Set<String> getApplicableReportTemplateTypes();

	public boolean isApplicable(IReportTemplate reportTemplate);

	/**
	 * The ID of the output template type reports of this type need, or null.
	 */
	public String getRequiredOutputTemplateTypeID();

	/**
	 * The ID of the output format of a report with the given template.
	 */
	public String getOutputFormat(IReportTemplate reportTemplate);

	/**
	 * The format palette an output template must offer for the given template, or null.
	 */
	public String getRequiredFormatPalette(IReportTemplate reportTemplate);

	/**
	 * IDs of the filters that apply to reports with the given template.
	 */
	public Set<String> getFilterIDs(IReportTemplate reportTemplate);

	/**
	 * The license this report type needs, or null for none.
	 */
	public IClientFunctionLicenseType getNeededLicenseType();

	/**
	 * True when the report type chooses the result file itself, so the user is not asked.
	 */
	public boolean hasDeterminedOutputFile();

	/**
	 * The result file chosen by the report type, or null.
	 */
	public File determineOutputFile(ReportJob reportJob);

	/**
	 * The launcher that shows results of this type, or null to offer opening the result file.
	 */
	public IResultLauncher getResultLauncher();
}
