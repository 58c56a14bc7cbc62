/*
 * Registers a report writer for templates of type velocity.cockpitscript_nooutput that renders a
 * script and runs it only for its side effects, collecting no log or result file. It matches the
 * velocity.cockpitscript writer in image settings and script setup but stops right after
 * execution. It also holds handleScriptExecutinException, the package-level translator both
 * writers call to turn a failed script run into a ReportGenerationException unless the user
 * cancelled.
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

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;

public class CockpitScriptNoOutputDocumentationWriter extends AbstractDocumentationWriterWithProgress {
	
	private static final String REPORT_TYPE_ID = "COCKPIT_SCRIPT_NO_OUTPUT";
	private static final String FILES_AND_IMAGES_DIRECTORY_NAME = "files_and_images";
	private static final double PREFERRED_IMAGE_RESOLUTION = 192; // in dpi
	private static final int PREFERRED_IMAGE_SIZE = 2400;
	private static final Set<String> applicableReportTemplateTypes = Collections.singleton("velocity.cockpitscript_nooutput");

	
	public CockpitScriptNoOutputDocumentationWriter() {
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
		return Messages.getString("CockpitScriptNoOutputDocumentationWriter.Label"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return Messages.getString("CockpitScriptNoOutputDocumentationWriter.Description"); //$NON-NLS-1$
	}

	@Override
	public String getRequiredOutputTemplateTypeID() {
		return null;
	}

	@Override
	public String getPreferredImageType() {
		return ".svg";
	}
	
	@Override
	public PlanImageSizeHint getPreferredImageSize() {
		// Same 2400 by 2400 pixel hint at 192 dpi as the writer that keeps the log.
		return PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION);
	}

	@Override
	public IClientFunctionLicenseType getNeededLicenseType() {
		// Asks for its own license function, separate from the one the log-keeping writer needs.
		return ClientFunctionLicenseTypeReportsCockpitScriptNoOutput.getInstance();
	}

	@Override
	public String getOutputFormat(IReportTemplate reportTemplate) {
		return REPORT_TYPE_ID;
	}
	
	@Override
	public String getSnippetForFileInRawReportFormat(String fileName, String displayName, String format, final double width_mm, final double height_mm) {
		// Relative path under files_and_images; the extra size and name arguments are not used.
		return FILES_AND_IMAGES_DIRECTORY_NAME + File.separator + fileName;
	}

	@Override
	protected void postProcessWithProgress(VelocityReportJob reportJob, IWorkbenchPage workbenchPage, IProgressMonitor monitor) throws ReportGenerationCanceledException, ReportGenerationException {
	    ReportJob baseReportJob = reportJob.getBaseReportJob();
		Map<String, List<IFilterItemProvider>> projectUID2filterItems;
	    // A missing base job is tolerated by running the script with no filter items.
	    if (baseReportJob != null) {
	        projectUID2filterItems = baseReportJob.getProjectUID2filterItems();
	    } else {
	        projectUID2filterItems = Collections.emptyMap();
	    }
		ScriptCommandContext scriptUIContext = new ScriptCommandContext(
		        projectUID2filterItems, workbenchPage, monitor);
		
        File scriptFile = reportJob.getRawReportFile();
	    
        // The raw report file rendered from the template is the script run here; the interpreter's
        // log file is never read afterwards.
        ScriptInterpreter scriptInterpreter = ScriptInterpreter.createScriptInterpreter(scriptFile, null, scriptUIContext);
        try {
            scriptInterpreter.executeCommands();
        } catch (ScriptExecutionException e) {
            handleScriptExecutinException(monitor, e);
        }
	}

    /**
     * Messages starting with ## are meant for the report user: the marker is stripped and the
     * report-specific title is used with the bare text. Other messages get the generic title and a
     * standard hint appended after a blank line. For example, ##Plan missing yields the message
     * Plan missing, while Parse error yields Parse error, two newlines, then the hint text. If the
     * monitor is cancelled the method returns without throwing, so callers carry on.
     */
    static void handleScriptExecutinException(IProgressMonitor monitor, ScriptExecutionException e) throws ReportGenerationException {
        boolean cancelled = (monitor != null && monitor.isCanceled());
		if (!cancelled) {
		    String message = e.getMessage();
		    boolean isUserMessage;
		    if (message.startsWith("##")) {
		        message = message.substring("##".length());
		        isUserMessage = true;
		    } else {
		        isUserMessage = false;
		    }
		    throw new ReportGenerationException(
		            Messages.getString(isUserMessage ? "AbstractDocumentationWriter.ErrorExecutingScriptFile.TitleForReport" : "AbstractDocumentationWriter.ErrorExecutingScriptFile.Title"),
		            isUserMessage ? message : message + "\n\n" + Messages.getString("AbstractDocumentationWriter.ErrorExecutingScriptFile.Message"),
		            e);
		}
    }

	@Override
	protected void postprocessingInterrupted(VelocityReportJob reportJob) {
		cleanUpReportFile(reportJob);
	}
}
