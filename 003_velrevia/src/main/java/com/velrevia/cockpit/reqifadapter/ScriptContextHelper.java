/*
 * Builds string-keyed maps of objects, and each method returns a fresh HashMap holding one group
 * of entries. The groups are a JSON schema sample of the repository types, import helpers, report
 * data providers, a log directory, or a JSON rendering of arbitrary values. The report group takes
 * the most work. The static entry creates a ReportInterfaceProvider, whose short overload fills in
 * defaults for locale, file-snippet format, image size and image type. It hands these to the full
 * overload, which sets up a ReportJob, collects providers from three ExtensionMgr sources and adds
 * the temporary image directory.
 */
package com.velrevia.cockpit.reqifadapter;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.ExtensionMgr;
import com.velrevia.cockpit.docgen.consoleui.util.DummyReportTemplate;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.graphicsandfiles.IRawReportFormatSnippetProviderForFiles;
import com.velrevia.cockpit.docgen.graphicsandfiles.PlanImageSizeHint;
import com.velrevia.cockpit.docgen.provider.IAbstractReportProvider;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.lib.codec.data.json.JSONCoDecForData;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.importexport.schema.DTRepositorySchemaSample;
import com.velrevia.repository.interFace.importexport.schema.RepositorySchemaSample;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public class ScriptContextHelper {

	/**
	 * Private constructor, so callers reach the helpers statically.
	 */
	private ScriptContextHelper() {
	}

	/**
	 * Serialises a schema sample built from the repository's type manager to JSON and returns it
	 * under the single key repositorySchemaSampleJSONString; the same type manager supplies both
	 * the sample and its JSON data type, so both describe the same types.
	 */
	public static HashMap<String, Object> getShemaProviderContextObjects(final IRepositoryInterfaceRO repositoryInterface) {
		final IRepositoryTypeManagerRO typeManager = repositoryInterface.getTypeManager();
		final HashMap<String, Object> contextObjects = new HashMap<>();
		final RepositorySchemaSample repositorySchemaSample = new RepositorySchemaSample(typeManager, true);
		final String repositorySchemaSampleJSONString = JSONCoDecForData
				.encodeIntoJSONString(DTRepositorySchemaSample.getInstance(typeManager), repositorySchemaSample);
		contextObjects.put("repositorySchemaSampleJSONString", repositorySchemaSampleJSONString);
		return contextObjects;
	}

	/**
	 * Returns two new helper objects under ImportJobFactory and UUIDGenerator; the factory keeps
	 * the repository and UI context given here, so each call ties its factory to those arguments.
	 */
	public static HashMap<String, Object> getImportInterfaceContextObjects(final IRepositoryInterfaceRO repositoryInterface,
			final ScriptCommandContext uiContext) {
		final HashMap<String, Object> contextObjects = new HashMap<>();
		contextObjects.put("ImportJobFactory", new ImportJobFactory(repositoryInterface, uiContext));
		contextObjects.put("UUIDGenerator", new UUIDGenerator());
		return contextObjects;
	}

	/**
	 * Builds a provider for the agent and page and uses its default locale, snippet format and
	 * image settings; IO and report errors from the job setup propagate unchanged.
	 */
	public static HashMap<String, Object> getReportProviderContextObjects(final IDocGeneratorProjectAgent projectAgent,
			final Map<String, List<IFilterItemProvider>> filterItems, final IWorkbenchPage currentPage)
			throws IOException, ReportGenerationException {
		final ReportInterfaceProvider reportInterfaceProvider = new ReportInterfaceProvider(projectAgent, currentPage);
		return reportInterfaceProvider.getReportProviderContextObjects(filterItems);
	}

	/**
	 * Holds the project agent and workbench page used to build one report job's set of data
	 * providers.
	 */
	public static class ReportInterfaceProvider {

		/**
		 * Width and height of the square Dimension passed to PlanImageSizeHint, together with the
		 * resolution below; both are used only by the default overload.
		 */
		private static final int PREFERRED_IMAGE_SIZE = 2400;
		private static final double PREFERRED_IMAGE_RESOLUTION = 192.0;

		private final IDocGeneratorProjectAgent projectAgent;
		private final IWorkbenchPage currentPage;

		public ReportInterfaceProvider(final IDocGeneratorProjectAgent projectAgent, final IWorkbenchPage currentPage) {
			this.projectAgent = projectAgent;
			this.currentPage = currentPage;
		}

		/**
		 * Default overload: it uses the running VM's user locale, a snippet provider that writes
		 * only the file name, the computed size hint, .svg as the preferred type, and this
		 * provider's own page field.
		 */
		public HashMap<String, Object> getReportProviderContextObjects(final Map<String, List<IFilterItemProvider>> filterItems)
				throws IOException, ReportGenerationException {
			return getReportProviderContextObjects(PresentationContext.getVirtualMachineUserLocaleForNow(),
					new IRawReportFormatSnippetProviderForFiles() {

						@Override
						public String getSnippetForFileInRawReportFormat(final String fileName, final String displayName,
								final String format, final double width_mm, final double height_mm) {
							// Display name, format and sizes are ignored, so a file named plan.svg
							// yields url="plan.svg".
							return new StringBuilder("url=\"").append(fileName).append("\"").toString();
						}
					}, PlanImageSizeHint.getSizeHintInPixel(new Dimension(PREFERRED_IMAGE_SIZE, PREFERRED_IMAGE_SIZE), PREFERRED_IMAGE_RESOLUTION), ".svg",
					filterItems, this.currentPage);
		}

		/**
		 * Full overload, where every setting comes from the arguments; the currentPage parameter
		 * shadows the field and is what reaches the three provider sources.
		 */
		public HashMap<String, Object> getReportProviderContextObjects(final PresentationContext presentationContext,
				final IRawReportFormatSnippetProviderForFiles rawReportFormatSnippetProviderForFiles, final PlanImageSizeHint imageSizeHint,
				final String preferredImageType, final Map<String, List<IFilterItemProvider>> filterItems, final IWorkbenchPage currentPage)
				throws IOException, ReportGenerationException {
			// The job's template, type and filter settings are set here before its filters and
			// engine configuration are read below.
			final ReportJob reportJob = new ReportJob(this.projectAgent, presentationContext);

			// The template only needs a file path, so an empty temp file with prefix dummy and
			// suffix .rpttpl is created and deleted when the JVM exits.
			final File dummyTemplateFile = File.createTempFile("dummy", ".rpttpl");
			dummyTemplateFile.deleteOnExit();
			reportJob.setReportTemplate(new DummyReportTemplate(dummyTemplateFile.toString(), this.projectAgent.getProjectUID()));

			final String DOCBOOK_XML = "DOCBOOK_XML";
			// The report type is looked up by the joined name VelocityDOCBOOK_XML.
			final IReportType reportType = this.projectAgent.getReportType("Velocity" + DOCBOOK_XML);
			reportJob.setReportType(reportType);

			reportJob.setFilterSettings(filterItems);

			final Map<String, Collection<AbstractFilter>> filters = reportJob.getFilters();

			final DocGenConfigurationItem docGeneratorEngineConfiguration = reportJob.getDocGeneratorEngineConfiguration();

			// One store backs the graphics helper given to all three provider sources and also
			// yields the temporary directory returned at the end.
			final GraphicsAndFilesStore graphicsAndFilesStore = new GraphicsAndFilesStore();
			final GraphicsAndFilesHelper graphicsProvider = new GraphicsAndFilesHelper(graphicsAndFilesStore, preferredImageType, imageSizeHint,
					rawReportFormatSnippetProviderForFiles, null);

			final String contextKey = "parameterStore";
			// Ensures a parameterStore child exists in the engine configuration, adding an empty
			// one if absent, so the template-related providers receive a non-null configuration
			// item.
			DocGenConfigurationItem reportProviderConfiguration = docGeneratorEngineConfiguration.getChild(contextKey);
			if (reportProviderConfiguration == null) {
				reportProviderConfiguration = new DocGenConfigurationItem(contextKey);
				docGeneratorEngineConfiguration.addChild(reportProviderConfiguration);
			}

			// Later putAll calls overwrite entries with the same name, so on a name clash a
			// project-related provider wins over a template-related one, which in turn wins over a
			// report-related one.
			final Map<String, IAbstractReportProvider> reportDataProviders = new HashMap<>();
			reportDataProviders.putAll(ExtensionMgr.createReportRelatedReportDataProviders(filters, presentationContext, graphicsProvider, false,
					currentPage));
			reportDataProviders.putAll(ExtensionMgr.createReportTemplateRelatedReportDataProviders(reportProviderConfiguration, filters,
					presentationContext, graphicsProvider, currentPage));
			reportDataProviders.putAll(ExtensionMgr.createProjectRelatedReportDataProviders(graphicsProvider, filters, presentationContext,
					this.projectAgent, true, currentPage));

			{
				final HashMap<String, Object> contextObjects = new HashMap<>();
				// Copies the providers into an Object-valued map so that the non-provider entry
				// below can be added.
				for (final Map.Entry<String, IAbstractReportProvider> entry : reportDataProviders.entrySet()) {
					final String providerName = entry.getKey();
					final IAbstractReportProvider reportProvider = entry.getValue();
					contextObjects.put(providerName, reportProvider);
				}

				// A temporary file is created only to learn where the store puts such files; the
				// absolute path of its parent directory is returned as tempImageDirectory, and the
				// file itself is not put in the map.
				final File temporaryFileForGraphicOrFileObject = graphicsAndFilesStore.createTemporaryFileForGraphicOrFileObject("js-dummy-pefix",
						"extension");
				contextObjects.put("tempImageDirectory", temporaryFileForGraphicOrFileObject.getParentFile().getAbsolutePath());

				return contextObjects;
			}
		}
	}

	/**
	 * Stores the File object itself, not its path string, under the key logDir.
	 */
	public static HashMap<String, Object> getLogDirContextObjects(final File logDir) {
		final HashMap<String, Object> contextObjects = new HashMap<>();
		contextObjects.put("logDir", logDir);
		return contextObjects;
	}

	/**
	 * Serialises the whole map with a new Jackson ObjectMapper, so a map holding count=2 becomes
	 * the text {"count":2}, and returns that text under varargsJSONString; a value Jackson cannot
	 * serialise raises the declared exceptions.
	 */
	public static HashMap<String, Object> getVarargsContextObjects(final Map<String, Object> value)
			throws JsonGenerationException, JsonMappingException, IOException {
		final ObjectMapper objectMapper = new ObjectMapper();
		final StringWriter stringWriter = new StringWriter();
		objectMapper.writeValue(stringWriter, value);
		final String varargsJSONString = stringWriter.toString();
		final HashMap<String, Object> contextObjects = new HashMap<>();
		contextObjects.put("varargsJSONString", varargsJSONString);
		return contextObjects;
	}

}
