package com.velrevia.cockpit.docgen.writer.nooutput;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.AbstractDocumentationWriter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.geometry.Dimension;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Writer for the "NO_OUTPUT" report type. It applies only to template type "velocity.nooutput" and
 * uses its own type ID as the output format. It prefers SVG images at a fixed pixel size and
 * requires its own license type. postProcess does nothing, so nothing is copied to a target
 * location.
 */
public class NoOutputDocumentationWriter extends AbstractDocumentationWriter {
	private static final String REPORT_TYPE_ID = "NO_OUTPUT"; //$NON-NLS-1$
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images"; //$NON-NLS-1$

	/**
	 * With the 2400 pixel size below, 2400 / 192 gives 12.5 inches per side.
	 */
	private static final double PREFERRED_IMAGE_RESOLUTION = 192.0; // pixel per inch;

	private static final int PREFERRED_IMAGE_SIZE = 2400;

	/**
	 * Collections.singleton yields an immutable one-element set, so callers cannot add template
	 * types to it.
	 */
	private static final Set<String> applicableReportTemplateTypes = Collections.singleton("velocity.nooutput");

	@Override
	public Set<String> getApplicableReportTemplateTypes() {
		return applicableReportTemplateTypes;
	}

	@Override
	public String getID() {
		return REPORT_TYPE_ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("NoOutputDocumentationWriter.Label");
	}

	@Override
	public String getDescription() {
		return Messages.getString("NoOutputDocumentationWriter.Description");
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		return null;
	}

	@Override
	public String getOutputFormat(IReportTemplate reportTemplate) {
		// The template is ignored; every template gets the same format ID.
		return REPORT_TYPE_ID;
	}

	@Override
	public String getPreferredImageType() {
		return ".svg";
	}

	@Override
	public PlanImageSizeHint getPreferredImageSize() {
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION);
	}

	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsNoOutput.getInstance();
	}

	@Override
	public void postProcess(VelocityReportJob reportJob, IWorkbenchPage workbenchPage) throws ReportGenerationException {
		// nothing to do
	}

	@Override
	public String getSnippetForFileInRawReportFormat(String fileName, String displayName, String format, double width_mm, double height_mm) {
		// Builds a path relative to the report, for example "files_and_images/plan.svg" with a
		// slash separator; displayName, format and the sizes are unused.
		return new StringBuilder(FILES_AND_IMAGES_DIRECTORY_NAME).append(File.separator).append(fileName).toString();
	}
}
