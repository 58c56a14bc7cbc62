/*
 * Reads the Eclipse extension registry for extension points under ModulePlugin.DOCGEN_PLUGIN_ID
 * and turns the contributed configuration elements into objects. Documentation writers and report
 * templates are read lazily on first access and cached in static maps that stay for the life of
 * the class. Later calls return copies of the cached lists, and they never re-read the registry.
 * Report data providers are not cached: each create method builds new provider instances on every
 * call and calls setup on each with a context built from that call's arguments. Every reader logs
 * a CoreException from a single element and then carries on with the remaining elements.
 */
package com.velrevia.cockpit.docgen;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.core.ProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.core.ReportRelatedReportContext;
import com.velrevia.cockpit.docgen.core.ReportTemplateRelatedReportContext;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.IReportRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IReportRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.IReportTemplateRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IReportTemplateRelatedReportProvider;
import com.velrevia.cockpit.docgen.writer.IDocumentationWriter;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IBuiltInReportOutputTemplate;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IBuiltInReportTemplate;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates.IReportTemplateProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;

public class ExtensionMgr {

	private static final ILogger logger = Logger.getLogger(ExtensionMgr.class);

	/**
	 * The registry is obtained once, when the class is initialized, and then reused by every
	 * lookup.
	 */
	static private IExtensionRegistry registry = Platform.getExtensionRegistry();

	/**
	 * This ID is paired with the docgen plugin ID to find the extension point that contributes
	 * writers.
	 */
	private static final String DOCUMENTATION_WRITER_EXTENSION_POINT_ID = "DocGenDocumentationWriter";

	/** documentation writers */
	private static Map<String, IDocumentationWriter> documentationWriters = null;

	/**
	 * @return - all documentation writers that are currently registered
	 */
	public static List<IDocumentationWriter> getDocumentationWriters() {
		// The null check makes the first caller fill the cache. After that, writers contributed
		// later are not seen. The caller receives a new list, so changing that list leaves the
		// cache unchanged.
		if (documentationWriters == null) {
			readDocumentationWriterExtensions();
		}
		return new ArrayList<>(documentationWriters.values());
	}

	public static IDocumentationWriter getDocumentationWriter(final String id) {
		if (documentationWriters == null) {
			readDocumentationWriterExtensions();
		}
		// An ID with no registered writer yields null, because this is a plain HashMap lookup.
		return documentationWriters.get(id);
	}

	/**
	 * The element name and the attribute share the same string. The attribute names the class that
	 * createExecutableExtension instantiates.
	 */
	private static final String DOCGEN_WRITER_ELEMENT_NAME = "DocumentationWriter"; //$NON-NLS-1$
	private static final String DOCGEN_WRITER_ATTRIBUTE = "DocumentationWriter"; //$NON-NLS-1$

	private static final String REPORT_DATA_PROVIDER_EXTENSION_POINT_ID = "ReportDataProvider";
	private static final String REPORT_DATA_PROVIDER_REPORT_RELATED_ELEMENT = "ReportRelatedReportDataProvider"; //$NON-NLS-1$
	private static final String REPORT_DATA_PROVIDER_REPORT_TEMPLATE_RELATED_ELEMENT = "ReportTemplateRelatedReportDataProvider"; //$NON-NLS-1$
	private static final String REPORT_DATA_PROVIDER_PROJECT_RELATED_ELEMENT = "ProjectRelatedReportDataProvider"; //$NON-NLS-1$
	/**
	 * Elements of this kind are accepted by both the report-related and the project-related
	 * creators, but only when their includingGlobalProviders argument is true.
	 */
	private static final String REPORT_DATA_PROVIDER_POTENTIONALLY_PROJECT_RELATED_ELEMENT = "PotentionallyProjectRelatedReportDataProvider"; //$NON-NLS-1$
	private static final String REPORT_DATA_PROVIDER_ATTRIBUTE = "provider"; //$NON-NLS-1$
	/**
	 * The value of this attribute becomes the map key under which the provider is returned.
	 * Eclipse returns null for a missing attribute, and HashMap accepts null as a key.
	 */
	private static final String REPORT_DATA_PROVIDER_CONTEXT_ATTRIBUTE = "contextKey"; //$NON-NLS-1$

	/**
	 * Builds one ReportRelatedReportContext from the arguments and passes it to setup on every
	 * matching provider, so all providers in the result share that context. Two elements with the
	 * same contextKey keep only the one read last, because put replaces the earlier entry.
	 */
	public static HashMap<String, IReportRelatedReportProvider> createReportRelatedReportDataProviders(
			final Map<String, Collection<AbstractFilter>> filters, final PresentationContext presentationContext,
			final GraphicsAndFilesHelper graphicsProvider, final boolean includingGlobalProviders, IWorkbenchPage currentPage) {
		final IReportRelatedReportContext reportContext = new ReportRelatedReportContext(filters, presentationContext,
				graphicsProvider, currentPage);

		final HashMap<String, IReportRelatedReportProvider> reportRelatedReportDataProvider = new HashMap<>();

		final IExtensionPoint extensionPoint = ExtensionMgr.registry.getExtensionPoint(ModulePlugin.DOCGEN_PLUGIN_ID,
				ExtensionMgr.REPORT_DATA_PROVIDER_EXTENSION_POINT_ID);
		for (final IExtension currentExtension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement currentConfigElement : currentExtension.getConfigurationElements()) {
				// Report-related elements always match. Potentially project-related elements match
				// only when includingGlobalProviders is true.
				if (ExtensionMgr.REPORT_DATA_PROVIDER_REPORT_RELATED_ELEMENT.equals(currentConfigElement.getName())
						|| (includingGlobalProviders && ExtensionMgr.REPORT_DATA_PROVIDER_POTENTIONALLY_PROJECT_RELATED_ELEMENT
								.equals(currentConfigElement.getName()))) {
					// A CoreException while reading or instantiating one element skips that
					// element only, and the loop moves on to the next.
					try {
						final String contextKey = currentConfigElement
								.getAttribute(ExtensionMgr.REPORT_DATA_PROVIDER_CONTEXT_ATTRIBUTE);
						final IReportRelatedReportProvider reportProvider = (IReportRelatedReportProvider) currentConfigElement
								.createExecutableExtension(ExtensionMgr.REPORT_DATA_PROVIDER_ATTRIBUTE);
						// setup runs before the provider is stored, so a provider enters the map
						// already configured.
						reportProvider.setup(reportContext);
						reportRelatedReportDataProvider.put(contextKey, reportProvider);
					} catch (final CoreException e) {
						logger.error("Unable to instantiate registered Report data provider", e);
					}
				}
			}
		}

		return new HashMap<>(reportRelatedReportDataProvider);
	}

	/**
	 * Differs from the report-related variant in two ways: it accepts only report-template-related
	 * elements, with no flag for global providers, and its context also carries the given
	 * configuration item.
	 */
	public static HashMap<String, IReportTemplateRelatedReportProvider> createReportTemplateRelatedReportDataProviders(
			final DocGenConfigurationItem velocityConfigurationItem, final Map<String, Collection<AbstractFilter>> filters,
			final PresentationContext presentationContext, final GraphicsAndFilesHelper graphicsProvider, IWorkbenchPage currentPage) {
		final IReportTemplateRelatedReportContext reportContext = new ReportTemplateRelatedReportContext(velocityConfigurationItem,
				filters, presentationContext, graphicsProvider, currentPage);

		final HashMap<String, IReportTemplateRelatedReportProvider> reportTemplateRelatedReportDataProvider = new HashMap<>();

		final IExtensionPoint extensionPoint = ExtensionMgr.registry.getExtensionPoint(ModulePlugin.DOCGEN_PLUGIN_ID,
				ExtensionMgr.REPORT_DATA_PROVIDER_EXTENSION_POINT_ID);
		for (final IExtension currentExtension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement currentConfigElement : currentExtension.getConfigurationElements()) {
				if (ExtensionMgr.REPORT_DATA_PROVIDER_REPORT_TEMPLATE_RELATED_ELEMENT.equals(currentConfigElement.getName())) {
					try {
						final String contextKey = currentConfigElement
								.getAttribute(ExtensionMgr.REPORT_DATA_PROVIDER_CONTEXT_ATTRIBUTE);
						final IReportTemplateRelatedReportProvider reportProvider = (IReportTemplateRelatedReportProvider) currentConfigElement
								.createExecutableExtension(ExtensionMgr.REPORT_DATA_PROVIDER_ATTRIBUTE);
						reportProvider.setup(reportContext);
						reportTemplateRelatedReportDataProvider.put(contextKey, reportProvider);
					} catch (final CoreException e) {
						logger.error("Unable to instantiate registered Report data provider", e);
					}
				}
			}
		}

		return new HashMap<>(reportTemplateRelatedReportDataProvider);
	}

	/**
	 * Builds a ProjectRelatedReportContext, then instantiates and sets up every project-related
	 * provider. When includingGlobalProviders is true, it also includes the potentially
	 * project-related ones.
	 */
	public static HashMap<String, IProjectRelatedReportProvider> createProjectRelatedReportDataProviders(
			GraphicsAndFilesHelper graphicsProvider, Map<String, Collection<AbstractFilter>> filters,
			PresentationContext presentationContext, IDocGeneratorProjectAgent projectAgent, final boolean includingGlobalProviders, IWorkbenchPage currentPage) {

		final ProjectRelatedReportContext reportContext = new ProjectRelatedReportContext(graphicsProvider, filters,
				presentationContext, projectAgent, currentPage);

		final HashMap<String, IProjectRelatedReportProvider> projectRelatedReportDataProvider = new HashMap<>();

		final IExtensionPoint extensionPoint = ExtensionMgr.registry.getExtensionPoint(ModulePlugin.DOCGEN_PLUGIN_ID,
				ExtensionMgr.REPORT_DATA_PROVIDER_EXTENSION_POINT_ID);
		for (final IExtension currentExtension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement currentConfigElement : currentExtension.getConfigurationElements()) {

				if (ExtensionMgr.REPORT_DATA_PROVIDER_PROJECT_RELATED_ELEMENT.equals(currentConfigElement.getName())
						|| (includingGlobalProviders && ExtensionMgr.REPORT_DATA_PROVIDER_POTENTIONALLY_PROJECT_RELATED_ELEMENT
								.equals(currentConfigElement.getName()))) {
					try {
						final String contextKey = currentConfigElement
								.getAttribute(ExtensionMgr.REPORT_DATA_PROVIDER_CONTEXT_ATTRIBUTE);
						final IProjectRelatedReportProvider reportProvider = (IProjectRelatedReportProvider) currentConfigElement
								.createExecutableExtension(ExtensionMgr.REPORT_DATA_PROVIDER_ATTRIBUTE);
						// Each provider's setup runs while the context has not yet received the
						// provider map. That map is handed over only after the loop.
						reportProvider.setup(reportContext);
						projectRelatedReportDataProvider.put(contextKey, reportProvider);
					} catch (final CoreException e) {
						logger.error("Unable to instantiate registered Report data provider", e);
					}
				}

			}
		}

		HashMap<String, IProjectRelatedReportProvider> projectRelatedReportDataProviders = new HashMap<>(
				projectRelatedReportDataProvider);
		
		// The finished map is passed to the shared context. The context therefore holds the same
		// map object that this method returns.
		reportContext.setup(projectRelatedReportDataProviders);
		
		return projectRelatedReportDataProviders;
	}

	/**
	 * Templates are contributed through this extension point. Each element names an
	 * IReportTemplateProvider class in its "class" attribute.
	 */
	private static final String REPORT_TEMPLATE_PROVIDER_EXTENSION_POINT_ID = "ReportTemplateProvider";
	private static final String REPORT_TEMPLATE_PROVIDER_ELEMENT = "ReportTemplateProvider";
	private static final String REPORT_TEMPLATE_PROVIDER_ATTRIBUTE = "class"; //$NON-NLS-1$

	/** report templates */
	private static ListMap<Locale, IReportTemplate> reportTemplates = null;

	/**
	 * Both template caches are filled together by readTemplateProviderExtensions, so the null
	 * check on either one fills both. The result copies the entries stored for exactly the given
	 * locale.
	 */
	public static List<IReportTemplate> getReportTemplates(final Locale locale) {
		if (ExtensionMgr.reportTemplates == null) {
			readTemplateProviderExtensions();
		}
		return new ArrayList<>(ExtensionMgr.reportTemplates.get(locale));
	}

	/** output templates */
	private static Map<String, ListMap<Locale, IReportOutputTemplate>> reportOutputTemplates = null;

	/**
	 * Looks up in two levels: first by output template type ID, then by locale. An unknown type ID
	 * returns an empty list without a locale lookup.
	 */
	public static List<IReportOutputTemplate> getReportOutputTemplates(final String outputTemplateTypeID,
			final Locale locale) {
		if (ExtensionMgr.reportOutputTemplates == null) {
			readTemplateProviderExtensions();
		}
		final ListMap<Locale, IReportOutputTemplate> outputTemplatesOfType = ExtensionMgr.reportOutputTemplates
				.get(outputTemplateTypeID);
		if (outputTemplatesOfType != null) {
			return new ArrayList<>(outputTemplatesOfType.get(locale));
		}
		return Collections.emptyList();
	}

	private static void readDocumentationWriterExtensions() {
		// The map is assigned before reading. It therefore stays non-null even when no writer
		// loads, and the registry is never read a second time.
		ExtensionMgr.documentationWriters = new HashMap<>();

		final IExtensionPoint extensionPoint = ExtensionMgr.registry.getExtensionPoint(ModulePlugin.DOCGEN_PLUGIN_ID,
				ExtensionMgr.DOCUMENTATION_WRITER_EXTENSION_POINT_ID);
		for (final IExtension currentExtension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement currentConfigElement : currentExtension.getConfigurationElements()) {
				if (ExtensionMgr.DOCGEN_WRITER_ELEMENT_NAME.equals(currentConfigElement.getName())) {
					try {
						final IDocumentationWriter writer = (IDocumentationWriter) currentConfigElement
								.createExecutableExtension(ExtensionMgr.DOCGEN_WRITER_ATTRIBUTE);

						// Writers are keyed by their own getID value. If two writers report the
						// same ID, the one read last replaces the other.
						ExtensionMgr.documentationWriters.put(writer.getID(), writer);
					} catch (final CoreException e) {
						logger.error("Unable to create registered Documentation Writer Extension", e);
					}
				}
			}
		}
	}

	private static void readTemplateProviderExtensions() {
		// Both caches are created before any provider is read, so they exist even when the
		// extension point has no contributions.
		ExtensionMgr.reportTemplates = new ListMap<>();
		ExtensionMgr.reportOutputTemplates = new HashMap<>();

		final IExtensionPoint extensionPoint = ExtensionMgr.registry.getExtensionPoint(ModulePlugin.DOCGEN_PLUGIN_ID,
				ExtensionMgr.REPORT_TEMPLATE_PROVIDER_EXTENSION_POINT_ID);
		for (final IExtension currentExtension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement currentConfigElement : currentExtension.getConfigurationElements()) {
				if (ExtensionMgr.REPORT_TEMPLATE_PROVIDER_ELEMENT.equals(currentConfigElement.getName())) {
					try {
						final IReportTemplateProvider templateProvider = (IReportTemplateProvider) currentConfigElement
								.createExecutableExtension(ExtensionMgr.REPORT_TEMPLATE_PROVIDER_ATTRIBUTE);

						for (final IBuiltInReportTemplate reportTemplate : templateProvider.getReportTemplates()) {
							// Templates are grouped by the locale each one reports through
							// getLanguage. The public lookups then match that locale.
							ExtensionMgr.reportTemplates.add(reportTemplate.getLanguage(), reportTemplate);
						}

						for (final IBuiltInReportOutputTemplate reportOutputTemplate : templateProvider
								.getOutputTemplates()) {
							// Output templates are grouped first by type ID and then by locale.
							// For example, two templates of type "T" with languages en and de give
							// one ListMap under "T" with two locale entries.
							ListMap<Locale, IReportOutputTemplate> outputTemplatesOfType = ExtensionMgr.reportOutputTemplates
									.get(reportOutputTemplate.getReportOutputTemplateTypeID());
							// The ListMap for a type is created the first time that type ID
							// appears, and later templates of the same type reuse it.
							if (outputTemplatesOfType == null) {
								outputTemplatesOfType = new ListMap<>();
								ExtensionMgr.reportOutputTemplates.put(reportOutputTemplate
										.getReportOutputTemplateTypeID(), outputTemplatesOfType);
							}
							outputTemplatesOfType.add(reportOutputTemplate.getLanguage(), reportOutputTemplate);
						}

					} catch (final CoreException e) {
						// When a provider class cannot be instantiated, it contributes no
						// templates at all. Providers read earlier or later are unaffected.
						logger.error("Unable to instantiate registered report template provider", e);
					}
				}
			}
		}
	}

}
