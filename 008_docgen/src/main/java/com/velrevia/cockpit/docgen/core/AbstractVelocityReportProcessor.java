/*
 * Turns a report job into an output file by merging a Velocity template with a context of data
 * providers, then handing the raw result to a documentation writer. generateReport drives the
 * whole run: it settles the output file and image size, builds a GraphicsAndFilesHelper, reads the
 * template header, fills the context with getVelocityContext and merges with
 * generateRawReportUsingVelocityEngine. It then lets the writer post-process, checks the result
 * files and asks the report type's launcher to show them. A ReportController placed in the context
 * is how the template steers the steps after merging. Engine settings come from two static
 * property lists, which both initialiseVelocityEngine overloads apply.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.ExtensionMgr;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.core.velocity.Velocity15_2_Cockpit_LogChute;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.provider.IAbstractReportProvider;
import com.velrevia.cockpit.docgen.provider.Record;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.interfaces.IReportController;
import com.velrevia.cockpit.docgen.writer.DocumentationWriterProvider;
import com.velrevia.cockpit.docgen.writer.IDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.ReportTemplateHeaders;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.ConfigurationMgr;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.ReportParameters;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IResultLauncher;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.cockpit.frame.client.project.docgenerator.reportinfo.ReportMetaInfo;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.ICOCKPITEclipseClientController;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.stringtools.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeInstance;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Holds no instance state; all configuration is static, so one instance can run several reports
 * one after another.
 */
public class AbstractVelocityReportProcessor {

    /**
     * Used when the template header has no templateEncoding entry; it is the charset the template
     * file is read with.
     */
    private static final String TEMPLATE_HEADER_TEMPLATE_ENCODING_DEFAULT_VALUE = "UTF-8";
    /**
     * Used when the header has no targetEncoding entry; it is the charset of the intermediate file
     * the merge writes.
     */
    private static final String TEMPLATE_HEADER_TARGET_ENCODING_DEFAULT_VALUE = "UTF-8";

    // Items applied to velocity context
    public static final String OUTPUT_FILE = "outputFile";
    public static final String OUTPUT_FORMAT_ID = "outputFormatId";
    public static final String OUTPUT_TEMPLATE_NAME = "outputTemplateName";
    public static final String OUTPUT_TEMPLATE_DESCRIPTION = "outputTemplateDescription";
    /**
     * Under this key the template finds the graphics provider's PlanImageSizeHint, which already
     * includes any width or height override from the output template.
     */
    public static final String PAGE_SIZE_HINT_ID = "pageSizeHint";
    public static final String VELOCITY_LOGGER_KEY = "logger";
    /**
     * The class object is stored rather than an instance, so templates reach Math's static methods
     * through this key.
     */
    public static final String JAVA_MATH_ID = "javaMath";
    public static final String REPORT_CONTROLLER_KEY = "reportController";

    /**
     * Applied with setProperty, so each entry replaces whatever value the engine held for that
     * key.
     */
    private static final List<Tuple<String, String>> VELOCITYENGINE_PROPERTIES_TOBESET;
    static {
        VELOCITYENGINE_PROPERTIES_TOBESET = new ArrayList<Tuple<String, String>>();
        // Routes the engine's logging into the log chute class named here, which is also told to
        // report errors before each merge.
        VELOCITYENGINE_PROPERTIES_TOBESET.add(new Tuple<String, String>("runtime.log.logsystem.class", Velocity15_2_Cockpit_LogChute.class.getName()));
    }

    /**
     * Applied with addProperty, so on keys Velocity treats as lists these values are appended
     * instead of overwriting.
     */
    private static final List<Tuple<String, String>> VELOCITYENGINE_PROPERTIES_TOBEADDED;
    static {
        VELOCITYENGINE_PROPERTIES_TOBEADDED = new ArrayList<Tuple<String, String>>();
        VELOCITYENGINE_PROPERTIES_TOBEADDED.add(new Tuple<String, String>("resource.loader", "fileloader"));
        VELOCITYENGINE_PROPERTIES_TOBEADDED.add(new Tuple<String, String>("fileloader.resource.loader.name", "File Loader"));
        // The loader class is given by name and is only resolved when the engine is initialised,
        // so a renamed class fails at init and not at compile time.
        VELOCITYENGINE_PROPERTIES_TOBEADDED.add(new Tuple<String, String>("fileloader.resource.loader.class","com.velrevia.cockpit.docgen.core.velocity.DirectFileResourceLoader"));
    }

    protected void generateReport(final ReportJob reportJob, final IWorkbenchPage currentPage) throws ReportGenerationException {
        
        final IReportType reportType = reportJob.getReportType();
        final ReportResultFileType reportResultFileType = reportJob.getReportFileType();
        
        // Only types that can compute their output file in advance get it set here; a null result
        // keeps the file name already on the job.
        if (reportResultFileType != ReportResultFileType.NO_OUTPUT && reportType.hasDeterminedOutputFile()) {
            final File outputFile = reportType.determineOutputFile(reportJob);
            if (outputFile != null) {
                reportJob.setReportFileName(outputFile.getAbsolutePath());
            }
        }

        // Goes into the context under reportController; the template can set its flags, which are
        // read after the merge to decide on report info and the final result file.
        final ReportController reportController = new ReportController();

        try {

            final VelocityReportJob velocityReportJob = new VelocityReportJob(reportJob);

            final String reportTypeID = reportType.getID();
            final IDocumentationWriter writer = DocumentationWriterProvider.getDocumentationWriter(reportTypeID);

            String outputTemplateName;
            List<String> outputTemplateDescription;

            // With no output template, name and description stay null, and getVelocityContext then
            // leaves their keys out of the context.
            final IReportOutputTemplate outputTemplate = velocityReportJob.getBaseReportJob().getOutputTemplate();
            if (outputTemplate != null) {
                outputTemplateName = outputTemplate.getName();
                outputTemplateDescription = StringUtil.splitTextLines(outputTemplate.getDescription());
            } else {
                outputTemplateName = null;
                outputTemplateDescription = null;
            }

            PlanImageSizeHint imageSizeHint = writer.getPreferredImageSize();

            if (outputTemplate != null) {
                final Integer imageWidth = outputTemplate.getImageWidthMM();
                final Integer imageHeight = outputTemplate.getImageHeightMM();

                // Each dimension is overridden on its own; null or non-positive values keep the
                // writer's preference. Example: the writer prefers 160x100 mm and the template
                // gives width 120 and no height, so the hint becomes 120x100 mm at the writer's
                // resolution.
                if ((imageWidth != null && imageWidth > 0) || (imageHeight != null && imageHeight > 0)) {
                    final Dimension d = imageSizeHint.getPreferredSizeInMM();
                    final double resolution = imageSizeHint.getResolution();

                    if ((imageWidth != null && imageWidth > 0)) {
                        d.width = imageWidth;
                    }
                    if ((imageHeight != null && imageHeight > 0)) {
                        d.height = imageHeight;
                    }

                    // A new hint is built from the edited size and the original resolution, so the
                    // resolution never comes from the output template.
                    imageSizeHint = PlanImageSizeHint.getSizeHintInMM(d, resolution);
                }
            }

            final IResultLauncher resultLauncher = reportType.getResultLauncher();
            String tinyizeContext;
            if (resultLauncher != null) {
                // The context is derived from the report file name and freed through the client
                // controller before generation starts; it is then handed to the graphics helper,
                // or null when the type has no launcher.
                tinyizeContext = resultLauncher.getTinyizeContext(reportJob.getReportFilename());
                ICOCKPITEclipseClientController.INSTANCE.freeTinyContext(tinyizeContext);
            } else {
                tinyizeContext = null;
            }

            final GraphicsAndFilesHelper graphicsProvider = new GraphicsAndFilesHelper(velocityReportJob.getGraphicsAndFilesStore(), writer.getPreferredImageType(), imageSizeHint, writer, tinyizeContext);

            /* Open output file */
            final File templateFile = velocityReportJob.getBaseReportJob().getReportTemplateFile();

            final File tempReportFile;
            try {
                // deleteOnExit only covers a JVM shutdown; the normal deletion happens in the
                // outer finally block once post-processing is done.
                tempReportFile = SessionTempDirectoryManager.createSessionTempFile("rep", ".tmp");
                tempReportFile.deleteOnExit();
            } catch (final JvmExternalResourceInteractionException jeriE) {
                throw new ReportGenerationException(Messages.getString("GraphicsAndFilesStore.CantCreateTempFile.Title"), Messages.getString("GraphicsAndFilesStore.CantCreateTempFile.Message"), jeriE);
            }

            final Map<String, String> reportTemplateHeader;
            try {
                // The header is stored on the job because later steps, including the merge call
                // below, read it back from there rather than from this local.
                reportTemplateHeader = ReportTemplateHeaders.readASCIIHeader(templateFile);
                reportJob.setReportTemplateHeader(reportTemplateHeader);
            } catch (final IOException ioE) {
                final String title = Messages.getString("ReportGenerator.IOExceptionTitle");
                final String message = Messages.getString("ReportGenerator.IOExceptionMessage");
                throw new ReportGenerationException(title, message, ioE);
            }

            // Only a header entry that counts as true makes the merge cancelable; without it the
            // progress engine runs to completion.
            final boolean cancelable = ReportTemplateHeaders.isHeaderParameterTrue(reportTemplateHeader, "cancelable");

            final VelocityEngineWithProgress velocityEngineWithProgress = new VelocityEngineWithProgress(cancelable);

            // Wraps the progress engine so that template log calls through the logger key go to
            // the same run; the same logger records the merge outcome below.
            final VelocityLogger velocityLogger = new VelocityLogger(velocityEngineWithProgress);

            try {
            final Map<String, Object> varArgs = reportJob.getVarArgs();

            // Always assigned before use, because any failure in the merge block is rethrown
            // instead of falling through.
            boolean hasBeenCanceled;

            try {
                /* GENERATE REPORT WITH VELOCITY ENGINE */

                final String outputFileName = reportJob.getReportFilename();
                final IDocGeneratorProjectAgent projectAgent = reportJob.getProjectAgent();

                // The whole context is rebuilt per run from the job's type, project, filters,
                // configuration and var args; see getVelocityContext for which keys win on
                // clashes.
                hasBeenCanceled = generateRawReportUsingVelocityEngine(velocityEngineWithProgress, templateFile, reportJob.getReportTemplateHeader(), tempReportFile,
                        getVelocityContext(
                                
                        velocityReportJob.getBaseReportJob().getReportType().getID(), 
                        velocityReportJob.getBaseReportJob().getProjectAgent(), 
                        outputFileName, 
                        outputTemplateName, 
                        outputTemplateDescription, 
                        graphicsProvider, 
                        writer, 
                        velocityReportJob.getBaseReportJob().getPresentationContext(), 
                        velocityReportJob.getBaseReportJob().getFilters(), 
                        velocityReportJob.getBaseReportJob().getDocGeneratorEngineConfiguration(), 
                        varArgs, 
                        velocityLogger, 
                        reportController,
                        currentPage
                        ));

                // The intermediate size is logged in both cases, which helps tell an empty merge
                // from a cut-off one.
                if (hasBeenCanceled) {
                    velocityLogger.debug("Merging velocity template canceled. Size of intermediate result: " + tempReportFile.length() + " bytes.");
                    velocityLogger.info("Report generation canceled by the user");
                } else {
                    velocityLogger.debug("Successfully merged velocity template. Size of intermediate result: " + tempReportFile.length() + " bytes.");
                }

            } catch (final Exception e) {
                // Logged before rethrowing so the partial size is recorded; the outer catch then
                // wraps anything that is not already a ReportGenerationException.
                velocityLogger.debug("Failed to merge velocity template. Size of (incomplete) intermediate result: " + tempReportFile.length() + " bytes.");

                // This throwable will caught for handling.
                throw e;
            } finally {
                try {
                    // The template file is deleted whether the merge succeeded, failed or was
                    // canceled, so nothing after this point may read it.
                    FileHelper.deleteExistingFileOrDirectory(templateFile);
                } catch (final JvmExternalResourceInteractionException e) {
                    velocityLogger.warn("Could not delete obsolete temporary copy of report template file.", e);
                }
            }

            /* Post processing by documentation writer */
            if (!hasBeenCanceled) {
                // The raw file is set on the job first because the writer gets its input through
                // the job, not as a parameter.
                velocityReportJob.setRawReportFile(tempReportFile);
                writer.postProcess(velocityReportJob, currentPage);
            }

            /* check created results */
            switch (reportResultFileType) {
                case FILE:
                    // These checks run only with assertions enabled; in a normal run only the
                    // report-info write in the DIRECTORY case has any effect.
                    assert (reportJob.getReportResultFiles().size() == 1);
                    break;
                case DIRECTORY:
                    // Report info is written only when the template left the controller's
                    // write-report-info flag set; the file list it records is the job's result
                    // files.
                    if (reportController.isWriteReportInfo()) {
                        final File reportDir = new File(reportJob.getReportFilename());
                        assert (assertPostprocessingResultFileListIsComplete(reportDir, reportJob.getReportResultFiles()));
                        ReportMetaInfo.writeReportInfo(reportDir.getName(), reportType.getDisplayName(), reportJob.getProjectAgent().getProjectName(), System.currentTimeMillis(), reportDir, reportJob.getReportResultFiles());
                    }
                    break;
                case NO_OUTPUT:
                    assert (reportJob.getReportResultFiles().isEmpty());
                    break;
            }

            /* External application behavior */

            File targetFile = null;
            // An override from the template wins even when its result file is null, in which case
            // the job ends up with no main file name.
            if (reportController.isOverwriteResultFile()) {
                targetFile = reportController.getResultFile();
            } else {
                final ReportResultFileType reportFileType = reportJob.getReportFileType();
                if (reportFileType != ReportResultFileType.NO_OUTPUT) {

                    String filename;

                    // For a directory report the main file inside it is the one to show; for a
                    // single-file report it is the report file itself.
                    filename = (reportFileType == ReportResultFileType.DIRECTORY) ? reportJob.getReportMainFileName() : reportJob.getReportFilename();

                    if (filename == null) {
                        throw new ReportGenerationException("No file name given", "The report processor did non return a file name.", null);
                    }

                    final File file = new File(filename);
                    // A name that does not exist fails the run here, so the launcher below only
                    // ever receives existing files.
                    if (!file.exists()) {
                        throw new ReportGenerationException("File not found", "The report processor returned a non existing file name. " + reportFileType + ": >" + filename + "<", null);
                    }

                    targetFile = file;
                }
            }
            // A NO_OUTPUT report without an override leaves targetFile null, which clears the main
            // file name on the job.
            reportJob.setReportMainFileName(targetFile == null ? null : targetFile.getAbsolutePath());

            } finally {
            // The graphics store and the intermediate file are cleaned up even if the merge,
            // post-processing or result checks threw.
            velocityReportJob.getGraphicsAndFilesStore().dispose(); // cleaning up all the temp files

            try {
                FileHelper.deleteExistingFileOrDirectory(tempReportFile);
            } catch (final JvmExternalResourceInteractionException jeriE) {
                velocityLogger.warn("Could not delete obsolete intermediate report result file.", jeriE);
            }
            }

            final String filename = reportJob.getReportMainFileName();
            if (filename != null) {
                final File file = new File(filename);
                // The launcher runs only after cleanup and only when the main file exists, so a
                // canceled or empty run shows nothing.
                if (file.exists() && resultLauncher != null) {

                    final IReportTemplate teportTemplate = reportJob.getReportTemplate();

                    if (teportTemplate != null) {
                        // The per-report configuration is looked up by the template's UID together
                        // with the project's UID, so the same template can carry different
                        // settings per project.
                        final DocGenConfigurationPerReport docGenConfiguration = ConfigurationMgr.getInstance().getConfiguration(teportTemplate.getUID(), reportJob.getProjectAgent().getProjectUID());

                        final ReportParameters reportParameters = new ReportParameters(reportJob, docGenConfiguration);
                        resultLauncher.showResult(currentPage, file, new File(reportJob.getReportFilename()), reportParameters);
                    }
                }
            }

        } catch (final ReportGenerationException rgE) {
            // Already-typed failures pass through unchanged so their titles and messages reach the
            // caller; any other exception is wrapped with a generic one.
            throw rgE;
        } catch (final Exception e) {
            throw new ReportGenerationException(Messages.getString("ReportGenerator.ExceptionTitle"), Messages.getString("ReportGenerator.ExceptionMessage"), e);
        }
    }

    /**
     * Collects every file and subdirectory below reportDir breadth first, using remainingDirs as a
     * queue, then compares that set with the reported files. It is true when the reported set
     * holds every found entry and the sizes match, or when the only extra entry is reportDir
     * itself. Example: a.html and img/p.png on disk give {a.html, img, img/p.png}; the list must
     * hold those three, optionally plus reportDir.
     */
    private static boolean assertPostprocessingResultFileListIsComplete(final File reportDir, final Collection<File> reportFiles) {

        // A set is used so that duplicate entries in the list do not inflate the size comparison
        // below.
        final HashSet<File> reportFileSet = new HashSet<File>(reportFiles);

        final ArrayList<File> remainingDirs = new ArrayList<File>();
        final HashSet<File> reportDirContents = new HashSet<File>();

        File nextDir = reportDir;
        do {
            for (final File file : nextDir.listFiles()) {
                // Directories are added as entries too, so the result list must name each
                // subdirectory and not only the files in it.
                reportDirContents.add(file);
                if (file.isDirectory()) {
                    remainingDirs.add(file);
                }
            }
            if (!remainingDirs.isEmpty()) {
                nextDir = remainingDirs.remove(0);
            } else {
                nextDir = null;
            }

        } while (nextDir != null);

        // File equality compares path names, so the reported files must use the same path form
        // that listFiles builds from reportDir.
        if (reportFileSet.containsAll(reportDirContents)) {
            if (reportFileSet.size() == reportDirContents.size() || (reportFileSet.size() == reportDirContents.size() + 1 && reportFileSet.contains(reportDir))) {

                return true;
            }
        }

        return false;
    }

    /**
     * Puts keys in a fixed order, so on name clashes later entries replace earlier ones: var args
     * first, then the default variables, then data providers. Providers from the report-related,
     * template-related and project-related factories are merged in that order, each overwriting
     * the previous ones. velocityConfigurationItem must not be null, as it is read and extended
     * without a check.
     */
    private static VelocityContext getVelocityContext(final String outputFormatID, final IDocGeneratorProjectAgent projectAgent, final String outputFile, final String outputTemplateName,
            final List<String> outputTemplateDescription, final GraphicsAndFilesHelper graphicsProvider, final IDocumentationWriter writer, final PresentationContext presentationContext,
            final Map<String, Collection<AbstractFilter>> filters, final DocGenConfigurationItem velocityConfigurationItem, final Map<String, Object> varArgs, final VelocityLogger velocityLogger,
            final IReportController reportController, final IWorkbenchPage currentPage)
    {
        // A null project agent marks a report without a project; then no project providers are
        // created and the report-related factory is told so through its flag.
        final boolean projectRelated = projectAgent != null;

        final VelocityContext context = new VelocityContext();

        if (varArgs != null) {
            // presentationContext must be non-null here, since its locale is read whenever var
            // args are given.
            final IRecord varArgsRecord = convertVarArgsToRecord(varArgs, graphicsProvider, presentationContext.getLocale(), true);

            for (final String key : varArgsRecord.getKeySet()) {
                final Object value = varArgsRecord.get(key);
                context.put(key, value);
            }
        }

        // put default variables
        context.put(OUTPUT_FILE, outputFile);
        context.put(OUTPUT_FORMAT_ID, outputFormatID);
        if (outputTemplateName != null)
            context.put(OUTPUT_TEMPLATE_NAME, outputTemplateName);
        if (outputTemplateDescription != null)
            context.put(OUTPUT_TEMPLATE_DESCRIPTION, outputTemplateDescription);

        context.put(PAGE_SIZE_HINT_ID, graphicsProvider.getPreferredImageSize());
        context.put(JAVA_MATH_ID, Math.class);

        context.put(VELOCITY_LOGGER_KEY, velocityLogger);
        context.put(REPORT_CONTROLLER_KEY, reportController);

        final Map<String, IAbstractReportProvider> reportDataProviders = new HashMap<String, IAbstractReportProvider>();

        reportDataProviders.putAll(ExtensionMgr.createReportRelatedReportDataProviders(filters, presentationContext, graphicsProvider, !projectRelated, currentPage));
        reportDataProviders.putAll(ExtensionMgr.createReportTemplateRelatedReportDataProviders(velocityConfigurationItem, filters, presentationContext, graphicsProvider, currentPage));

        if (projectRelated) {
            reportDataProviders.putAll(ExtensionMgr.createProjectRelatedReportDataProviders(graphicsProvider, filters, presentationContext, projectAgent, projectRelated, currentPage));
        }

        // put extensions
        for (final Entry<String, IAbstractReportProvider> entry : reportDataProviders.entrySet()) {
            final String contextKey = entry.getKey();
            final IAbstractReportProvider reportProvider = entry.getValue();

            // A provider with no configuration child gets an empty one added, so
            // velocityConfigurationItem is changed as a side effect of building the context.
            DocGenConfigurationItem reportProviderConfiguration = velocityConfigurationItem.getChild(contextKey);
            if (reportProviderConfiguration == null) {
                reportProviderConfiguration = new DocGenConfigurationItem(contextKey);
                velocityConfigurationItem.addChild(reportProviderConfiguration);
            }

            context.put(contextKey, reportProvider);
        }

        return context;
    }

    /**
     * Expects varArgs to carry an "attributes" map of strings and a "children" list of maps;
     * neither is null-checked, so both must be present at every level. Example:
     * {attributes:{title:A}, children:[{name:section, attributes:{}, children:[]}]} gives a record
     * with title A and one child record under the role section.
     */
    private static IRecord convertVarArgsToRecord(final Map<String, Object> varArgs, final GraphicsAndFilesHelper graphicsAndFilesHelper, final Locale locale, final boolean childrenOnly) {

        final IRecord record = new Record(graphicsAndFilesHelper, locale);

        @SuppressWarnings("unchecked")
        final Map<String, String> attributes = (Map<String, String>) varArgs.get("attributes");
        for (final Entry<String, String> attribute : attributes.entrySet()) {
            final String key = attribute.getKey();
            final String value = attribute.getValue();
            record.set(key, value);
        }

        @SuppressWarnings("unchecked")
        final List<Map<String, Object>> children = (List<Map<String, Object>>) varArgs.get("children");
        for (final Map<String, Object> child : children) {
            // The child's "name" entry becomes the role, and the same child map is converted
            // recursively, so it needs its own attributes and children entries.
            final String role = (String) child.get("name");

            final IRecord childRecord = convertVarArgsToRecord(child, graphicsAndFilesHelper, locale, false); // recursion

            record.add(role, childRecord);
        }

        return record;
    }

    /**
     * Builds a fresh engine for every call, so header settings from one template never leak into
     * the next. Returns the cancel flag from the progress engine; failures in setup and in merging
     * are turned into ReportGenerationExceptions with different messages, so the caller can tell a
     * broken engine setup from a broken template.
     */
    private static boolean generateRawReportUsingVelocityEngine(final VelocityEngineWithProgress velocityEngineWithProgress, final File templateFile, final Map<String, String> header,
            final File reportFile, final VelocityContext velocityContext) throws ReportGenerationException
    {
        /* initialise velocity engine */
        final VelocityEngine engine;

        try {
            Velocity15_2_Cockpit_LogChute.reportErrors();
            engine = new VelocityEngine();

            // The shared properties are applied first so that the header settings below can change
            // them before init.
            initialiseVelocityEngine(engine);

            // The max depth values are passed on as the raw strings from the header; Velocity
            // converts them when init runs.
            final String velocimacroMaxDepth = ReportTemplateHeaders.getHeaderParameter(header, "velocimacroMaxDepth", null);
            if (velocimacroMaxDepth != null) {
                engine.setProperty("velocimacro.max.depth", velocimacroMaxDepth);
            }

            final String directiveParseMaxDepth = ReportTemplateHeaders.getHeaderParameter(header, "directiveParseMaxDepth", null);
            if (directiveParseMaxDepth != null) {
                engine.setProperty("directive.parse.max.depth", directiveParseMaxDepth);
            }

            // Only a true header entry switches on local scope for macro variables; otherwise the
            // engine default stays.
            if (ReportTemplateHeaders.isHeaderParameterTrue(header, "realLocalVariables")) {
                engine.setProperty("velocimacro.context.localscope", Boolean.TRUE);
            }

            engine.init();

        } catch (final Exception e) {
            throw new ReportGenerationException(Messages.getString("VelocityReportProcessor.VelocityInitialisationProblem.Title"), Messages
                    .getString("VelocityReportProcessor.VelocityInitialisationProblem.Message"), e);
        }

        /* execute velocity engine */
        try {

            final String templateEncoding = ReportTemplateHeaders.getHeaderParameter(header, "templateEncoding", TEMPLATE_HEADER_TEMPLATE_ENCODING_DEFAULT_VALUE);
            final String targetEncoding = ReportTemplateHeaders.getHeaderParameter(header, "targetEncoding", TEMPLATE_HEADER_TARGET_ENCODING_DEFAULT_VALUE);

            final FileOutputStream fileOutputStream = new FileOutputStream(reportFile);
            try {
                final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream, targetEncoding));

                // The template is loaded by absolute path, which the direct file loader configured
                // above resolves from the file system.
                final boolean hasBeenCanceled = velocityEngineWithProgress.mergeTemplate(engine, templateFile.getAbsolutePath(), templateEncoding, velocityContext, writer);

                // Flush and close come before returning the flag, so the intermediate file is
                // complete when the caller logs its size and post-processes it.
                writer.flush();
                writer.close();

                return hasBeenCanceled;
            } finally {
                // Closing the raw stream again after the writer has closed it has no effect; it
                // matters only when the merge threw and the writer was never closed.
                fileOutputStream.close();
            }

        } catch (final ResourceNotFoundException rnfe) {
            final String title = Messages.getString("ReportGenerator.TemplateNotFoundTitle");
            final String message = NLS.bind(Messages.getString("ReportGenerator.TemplateNotFoundMessage"), templateFile);
            throw new ReportGenerationException(title, message, rnfe);

        } catch (final ParseErrorException pee) {
            final String title = Messages.getString("ReportGenerator.SyntaxErrorTitle");
            String msg = Messages.getString("ReportGenerator.SyntaxErrorMsg");
            msg = msg + pee.getLocalizedMessage();
            throw new ReportGenerationException(title, msg, pee);

        } catch (final MethodInvocationException mIE) {
            final String title = Messages.getString("ReportGenerator.RuntimeErrorTitle");
            String msg = Messages.getString("ReportGenerator.RuntimeErrorMsg1") + " \"" + mIE.getMethodName() + "\" " + Messages.getString("ReportGenerator.RuntimeErrorMsg2") + " \""
                    + mIE.getReferenceName() + "\" " + Messages.getString("ReportGenerator.RuntimeErrorMsg3");
            final int line = mIE.getLineNumber();
            final int column = mIE.getColumnNumber();
            // Velocity reports -1 when it does not know the position, so the bracket is added only
            // when both line and column are known.
            if (line != -1 && column != -1) {
                msg += " [" + Messages.getString("ReportGenerator.RuntimeErrorMsg5") + " " + line + ", " + Messages.getString("ReportGenerator.RuntimeErrorMsg6") + " " + column + "]:\n\n";
            } else {
                msg += ":\n\n";
            }
            if (mIE.getWrappedThrowable() instanceof ReportDataProviderException) {
                final ReportDataProviderException rdpE = (ReportDataProviderException) mIE.getWrappedThrowable();
                // A data provider aborting on purpose without detailed information replaces the
                // whole message with its own text, dropping method, reference and position.
                if (mIE.getMethodName().equals("abort") && !rdpE.showDetailedInformation()) {
                    msg = mIE.getWrappedThrowable().getMessage();
                } else {
                    msg += mIE.getWrappedThrowable().getMessage();
                }
            } else {
                // For any other wrapped throwable the generic text is kept, followed by the
                // throwable's class name in brackets when there is one.
                msg += Messages.getString("ReportGenerator.RuntimeErrorMsg4");
                if (mIE.getWrappedThrowable() != null) {
                    msg = msg + " (" + mIE.getWrappedThrowable().getClass().getName() + ")";
                }
            }
            throw new ReportGenerationException(title, msg, mIE);
        } catch (final IOException ioE) {
            final String title = Messages.getString("ReportGenerator.IOExceptionTitle");
            final String message = Messages.getString("ReportGenerator.IOExceptionMessage");
            throw new ReportGenerationException(title, message, ioE);
        } catch (final Exception e) {
            final String title = Messages.getString("ReportGenerator.UnknownExceptionTitle");
            final String message = Messages.getString("ReportGenerator.UnknownExceptionMessage");
            throw new ReportGenerationException(title, message, e);
        }
    }

    /**
     * Lets other code configure a VelocityEngine exactly like the report engine; it must run
     * before init, since properties set afterwards are not taken up.
     */
    @SuppressWarnings("deprecation")
    public static void initialiseVelocityEngine(final VelocityEngine engine) {
        for (final Tuple<String, String> property : VELOCITYENGINE_PROPERTIES_TOBESET) {
            engine.setProperty(property.getT1(), property.getT2());
        }
        for (final Tuple<String, String> property : VELOCITYENGINE_PROPERTIES_TOBEADDED) {
            engine.addProperty(property.getT1(), property.getT2());
        }
    }

    /**
     * Same settings for code that works with a RuntimeInstance directly, so both kinds of engine
     * load templates and log the same way.
     */
    @SuppressWarnings("deprecation")
    public static void initialiseVelocityEngine(final RuntimeInstance runtimeInstance) {
        for (final Tuple<String, String> property : VELOCITYENGINE_PROPERTIES_TOBESET) {
            runtimeInstance.setProperty(property.getT1(), property.getT2());
        }
        for (final Tuple<String, String> property : VELOCITYENGINE_PROPERTIES_TOBEADDED) {
            runtimeInstance.addProperty(property.getT1(), property.getT2());
        }
    }
}
