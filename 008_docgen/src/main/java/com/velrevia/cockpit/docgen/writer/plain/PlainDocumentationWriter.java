/*
 * Writer for the "PLAIN" report type. It accepts the "velocity.any" template type and takes its
 * output format ID from a shared TXT format instance. It states no preferred image type and no
 * license. It refers to files by their display name and, after generation, copies the raw report
 * to its target location.
 */
package com.velrevia.cockpit.docgen.writer.plain;

import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.AbstractDocumentationWriter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.geometry.Dimension;

import java.util.Collections;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

public class PlainDocumentationWriter extends AbstractDocumentationWriter {
	private static final String REPORT_TYPE_ID = "PLAIN";

	private static final double PREFERRED_IMAGE_RESOLUTION = 192.0; // pixel per inch;
	private static final int PREFERRED_IMAGE_SIZE = 2400;

	/**
	 * A single static instance serves every call to getOutputFormat.
	 */
	private static final IReportOutputFormat reportOutputFormat = new ReportOutputFormatTXT();

	@Override
	public String getID() {
		return REPORT_TYPE_ID;
	}

	@Override
	public String getDisplayName() {
		// TODO NLS
		return "Plain";
	}

	@Override
	public String getDescription() {
		// TODO NLS
		return "";
	}

	@Override
	public Set<String> getApplicableReportTemplateTypes() {
		// Builds a new immutable one-element set on every call.
		return Collections.singleton("velocity.any");
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		return null;
	}

	@Override
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return reportOutputFormat.getID();
	}

	@Override
	public PlanImageSizeHint getPreferredImageSize() {
		// 2400 pixels at 192 pixels per inch gives 12.5 inches per side, the same hint as the
		// no-output writer.
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION);
	}

	@Override
	public String getPreferredImageType() {
		// Returns null instead of an extension such as the ".svg" other writers give.
		return null;
	}

	@Override
	public String getSnippetForFileInRawReportFormat(String fileName, String displayName, String format, double width_mm, double height_mm) {
		// Only the display name is used, so a file appears in the text output as its name rather
		// than as a path or markup.
		return displayName;
	}

	@Override
	public void postProcess(VelocityReportJob reportJob, IWorkbenchPage workbenchPage) throws ReportGenerationException {
		// Unlike the no-output writer, post-processing copies the generated raw report to its
		// target location.
		copyRawReportToTargetLocation(reportJob);
	}

	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return null;
	}
}
