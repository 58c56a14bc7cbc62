/*
 * Registers a report writer for templates of type velocity.cockpitscript: the template renders a
 * script, and post-processing runs that script through a ScriptInterpreter, then publishes the
 * interpreter's log as the report's main file. The run receives the base job's per-project filter
 * items, the workbench page and the progress monitor through a ScriptCommandContext. Script errors
 * become report errors through the shared handler in the no-output writer, and referenced graphics
 * are finally copied using the files_and_images directory name.
 */
package com.velrevia.cockpit.docgen.writer.cockpitscript;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.VelocityReportJob;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.writer.AbstractDocumentationWriterWithProgress;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptInterpreter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

public class CockpitScriptDocumentationWriter extends AbstractDocumentationWriterWithProgress {
	
	private static final String REPORT_TYPE_ID = "COCKPIT_SCRIPT";
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images";
	private static final double PREFERRED_IMAGE_RESOLUTION = 192; // in dpi
	private static final int PREFERRED_IMAGE_SIZE = 2400;
	private static final Set<String> applicableReportTemplateTypes = Collections.singleton("velocity.cockpitscript");

	
	public CockpitScriptDocumentationWriter() {
		super(false, true);
	}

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
		return Messages.getString("CockpitScriptDocumentationWriter.Label"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return Messages.getString("CockpitScriptDocumentationWriter.Description"); //$NON-NLS-1$
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		// Null because no separate output template is needed; the rendered template is itself the
		// script that gets executed.
		return null;
	}

	@Override
	public String getPreferredImageType() {
		return ".svg";
	}
	
	@Override
	public PlanImageSizeHint getPreferredImageSize() {
		// Square hint of 2400 by 2400 pixels at 192 dpi; the no-output writer uses the same
		// values.
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION);
	}

	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		return ClientFunctionLicenseTypeReportsCockpitScript.getInstance();
	}

	@Override
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return REPORT_TYPE_ID;
	}
	
	@Override
	public String getSnippetForFileInRawReportFormat(String fileName, String displayName, String format, final double width_mm, final double height_mm) {
		// Images are referenced by relative path only, and the display name, format and size are
		// ignored. For example, plan.svg becomes files_and_images/plan.svg where the separator is
		// a slash.
		return FILES_AND_IMAGES_DIRECTORY_NAME + File.separator + fileName;
	}

	@Override
	protected void postProcessWithProgress(VelocityReportJob reportJob, IWorkbenchPage workbenchPage, IProgressMonitor monitor) throws ReportGenerationCanceledException, ReportGenerationException {
	    ReportJob baseReportJob = reportJob.getBaseReportJob();
		Map<String, List<IFilterItemProvider>> projectUID2filterItems;
	    // Without a base job the script still runs, just with an empty filter-item map.
	    if (baseReportJob != null) {
	        projectUID2filterItems = baseReportJob.getProjectUID2filterItems();
	    } else {
	        projectUID2filterItems = Collections.emptyMap();
	    }
		ScriptCommandContext scriptUIContext = new ScriptCommandContext(
		        projectUID2filterItems, workbenchPage, monitor);
		
        File scriptFile = reportJob.getRawReportFile();
	    
        // The raw report file produced from the template is the script executed here.
        ScriptInterpreter scriptInterpreter = ScriptInterpreter.createScriptInterpreter(scriptFile, null, scriptUIContext);
        try {
            scriptInterpreter.executeCommands();
        } catch (ScriptExecutionException e) {
            // The handler throws a ReportGenerationException unless the monitor is cancelled; on
            // cancel, execution falls through and the check below skips publishing.
            CockpitScriptNoOutputDocumentationWriter.handleScriptExecutinException(monitor, e);
        }
	        
        File createdLogFile = scriptInterpreter.getCreatedLogFile();

		// A cancelled run copies and registers nothing.
		boolean cancelled = (monitor != null && monitor.isCanceled());
		if (!cancelled) {
			// The base job's report filename is used as a directory, so the log is written as
			// cockpitscript.log inside it.
			File targetLogFile = new File(reportJob.getBaseReportJob().getReportFilename(), "cockpitscript.log");
			
			try {
				DataCopyHelper.copyFile(createdLogFile, targetLogFile);
				// The copied log becomes the report's main file and the result file registered by
				// this step.
				reportJob.getBaseReportJob().setReportMainFileName(targetLogFile.getAbsolutePath());
				reportJob.getBaseReportJob().registerReportResultFiles(Collections.singleton(targetLogFile));
			} catch (JvmExternalResourceInteractionException e) {
				// Copy failures surface as a report error with the generic cannot-copy title and
				// message, keeping the original exception as cause.
				throw new ReportGenerationException(
						Messages.getString("AbstractDocumentationWriter.CantCopyReportFile.Title"),
						Messages.getString("AbstractDocumentationWriter.CantCopyReportFile.Message"),
						e);
			}
			
			copyGraphicsAndFilesToTargetLocation(reportJob, FILES_AND_IMAGES_DIRECTORY_NAME);
		}
	}

	@Override
	protected void postprocessingInterrupted(VelocityReportJob reportJob) {
		cleanUpReportFile(reportJob);
	}
}
