/*
 * Loads document generators from the Eclipse extension registry once, when the class is first
 * loaded. It indexes what each generator contributes (report types, report template types, output
 * template types and output formats) into static maps keyed by ID, and answers lookups from those
 * maps. getPossibleReportTypes classifies a template file by running each report type's
 * template-type validators, caching each verdict. getAvailableOutputTemplates merges output
 * templates found in a project folder and its ancestor folders with the generators' built-in ones.
 * The frame data manager contract is otherwise met with no-ops, false or null results, or
 * UnsupportedOperationException; construct must run before any folder lookup because that path
 * uses the project agent.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportOutputtemplateRW;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.DynamicReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * All registries are static and shared by every instance; an instance adds only the project agent,
 * which is needed for walking report template folders.
 */
public class DocGeneratorManager implements IFrameDataManager{

	private static final ILogger logger = Logger.getLogger(DocGeneratorManager.class);

	/**
	 * Null until construct is called; only addReportOutputTemplatesOfFolder reads it, so construct
	 * must run before getAvailableOutputTemplates is called with a non-null folder.
	 */
	private IFrameProjectAgent projectAgent;

	/**
	 * Generators that were created and initialised, in extension-registry order; the built-in
	 * template queries iterate this list in that order.
	 */
	private static final List<IFrameDocGenerator> docGenerators = new ArrayList<IFrameDocGenerator>();
	
	/**
	 * Like the maps below, keyed by the contribution's ID; when two generators contribute the same
	 * ID, the later one in registry order replaces the earlier.
	 */
	private static final Map<String, IReportTemplateType> reportTemplateTypes = new HashMap<String, IReportTemplateType>();
	private static final Map<String, IReportOutputTemplateType> reportOutputTemplateTypes = new HashMap<String, IReportOutputTemplateType>();
	private static final Map<String, IReportOutputFormat> fixOutputFormats = new HashMap<String, IReportOutputFormat>();
	
	
	/**
	 * Formats registered at runtime through registerReportOutputFormat, kept apart from the
	 * extension-contributed ones so getFixReportOutputFormats can return only the latter.
	 */
	private static final Map<String, DynamicReportOutputFormat> dynamicOutputFormats = new HashMap<String, DynamicReportOutputFormat>();
	
	private static final Map<String, IReportType> reportTypes = new HashMap<String, IReportType>();	// reportTypeID, reportType
	/**
	 * Filled in step with reportTypes, so every registered report type ID maps to the generator
	 * whose contribution is kept for it.
	 */
	private static final Map<String, IFrameDocGenerator> map_reportTypeID_docGenerator = new HashMap<String, IFrameDocGenerator>();

	static{
		// Runs once per class load, so the registries are filled before any static lookup or
		// instance method can read them.
		readDocGeneratorExtensionPoint();
	}


	public void construct(final IFrameProjectAgent projectAgent_) {
		this.projectAgent = projectAgent_;
	}


	/**
	 * Walks every configuration element of every extension of the "documentGenerators" point,
	 * instantiates the generator class it names, initialises it and copies its contributions into
	 * the static maps.
	 */
	private static void readDocGeneratorExtensionPoint() {
		final String extensionPointID = "documentGenerators";
		final String attributeName = "Class";

		final IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
		final IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.velrevia.cockpit.frame.client", extensionPointID);
		for (final IExtension currentExtension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement currentConfigElement : currentExtension.getConfigurationElements()){
				try {
					// The "Class" attribute names the implementing class;
					// createExecutableExtension throws CoreException when it cannot be created.
					final IFrameDocGenerator generator = (IFrameDocGenerator) currentConfigElement.createExecutableExtension(attributeName);

					// init runs before the generator is stored or asked for its contributions.
					generator.init();
					docGenerators.add(generator);

					for (final IReportType reportType : generator.getSupportedReportTypes()) {
						reportTypes.put(reportType.getID(), reportType);
						// Written right after reportTypes with the same key, so a duplicate ID
						// moves both entries to the later generator together.
						map_reportTypeID_docGenerator.put(reportType.getID(), generator);
					}
					
					for (final IReportTemplateType reportTemplateType : generator.getRelevantReportTemplateTypes()) {
						reportTemplateTypes.put(reportTemplateType.getID(), reportTemplateType);
					}
					
					for (final IReportOutputTemplateType reportOutputTemplateType : generator.getRelevantReportOutputTemplateTypes()) {
						reportOutputTemplateTypes.put(reportOutputTemplateType.getID(), reportOutputTemplateType);
					}
					
					for (final IReportOutputFormat outputFormat : generator.getRelevantOutputFormats()) {
						fixOutputFormats.put(outputFormat.getID(), outputFormat);
					}

				} catch (final CoreException e){
					// A failing element is logged and skipped; the remaining elements and
					// extensions are still processed.
					logger.warn("Couldn't create a doc generator: " + currentConfigElement.getName(), e);
				}
			}
		}
	}


	/**
	 * Returns null for an ID no generator contributed.
	 */
	public static IReportTemplateType getReportTemplateType(final String reportTemplateTypeID){
		return reportTemplateTypes.get(reportTemplateTypeID);
	}
	
	public Collection<IReportOutputTemplateType> getAllReportOutputTemplateTypes() {
		// Returns the map's live values view, not a copy.
		return reportOutputTemplateTypes.values();
	}


	public IReportOutputTemplateType getReportOutputTemplateType(final String reportOutputTemplateTypeID) {
		return reportOutputTemplateTypes.get(reportOutputTemplateTypeID);
	}
	
	
	public Collection<IReportOutputFormat> getAllReportOutputFormats() {
		// A HashSet removes duplicates when an equal format appears in both maps; iteration order
		// is unspecified.
		Collection<IReportOutputFormat> outputFormats = new HashSet<IReportOutputFormat>();
		outputFormats.addAll(fixOutputFormats.values());
		outputFormats.addAll(dynamicOutputFormats.values());
		return outputFormats;
	}
	
	
	public Collection<IReportOutputFormat> getFixReportOutputFormats() {
		return fixOutputFormats.values();
	}
	

	/**
	 * Fixed formats are checked first, so a fixed format shadows a dynamic one with the same ID;
	 * returns null when neither map has the ID.
	 */
	public static IReportOutputFormat getReportOutputFormat(final String reportOutputFormatID) {
		if(fixOutputFormats.containsKey(reportOutputFormatID)){
			return fixOutputFormats.get(reportOutputFormatID);
		}
		if(dynamicOutputFormats.containsKey(reportOutputFormatID)){
			return dynamicOutputFormats.get(reportOutputFormatID);
		}
		return null;
	}


	public static Collection<IReportType> getAllReportTypes() {
		// Live values view of the registry; its size is also used to presize the result list in
		// getPossibleReportTypes.
		return reportTypes.values();
	}


	public static IReportType getReportType(final String reportTypeID) {
		return reportTypes.get(reportTypeID);
	}


	/**
	 * Returns null when no generator declared the report type ID.
	 */
	public IFrameDocGenerator getReportGeneratorForReportType(final String reportTypeID) {
		return map_reportTypeID_docGenerator.get(reportTypeID);
	}
	
	
	/**
	 * Classifies the template's report file, then deletes that file whether or not any type
	 * matched, so callers must not use the file afterwards.
	 */
	public static Collection<IReportType> getPossibleReportTypes(final IReportTemplate reportTemplate, final boolean exact) {
		final File reportTemplateFile = reportTemplate.getReportFile();

		final Collection<IReportType> possibleReportTypesOfFile = getPossibleReportTypes(reportTemplateFile, exact);

		try {
			FileHelper.deleteExistingFileOrDirectory(reportTemplateFile);
		} catch (final JvmExternalResourceInteractionException e) {
			// A failed delete is only logged; the computed types are still returned.
			logger.warn("Could not delete report template file.", e);
		}

		return possibleReportTypesOfFile;
	}
	

	/**
	 * A report type qualifies when at least one of its applicable report template types accepts
	 * the file; the result is sorted by display name, ignoring case.
	 */
	public static Collection<IReportType> getPossibleReportTypes(final File reportTemplateFile, final boolean exact) {

		// Presized to the number of report types, the most that can qualify.
		final List<IReportType> possibleReportTypes = new ArrayList<IReportType>(getAllReportTypes().size());
		// Caches each template type's verdict for this call. If report types A and B both list
		// template type T, T's validator runs once for A and B reuses the stored result.
		final Map<String, Boolean> map_reportTemplateTypeID_templateIsOfThisType = new HashMap<String, Boolean>();

		for (final IReportType reportType : getAllReportTypes()) {
			for (final String reportTemplateTypeID : reportType.getApplicableReportTemplateTypes()){
				Boolean templateIsOfThisType = map_reportTemplateTypeID_templateIsOfThisType.get(reportTemplateTypeID);

				if(templateIsOfThisType == null){
					final IReportTemplateType reportTemplateType = getReportTemplateType(reportTemplateTypeID);
					// exact selects the thorough validator; otherwise the faster high-performance
					// validator is used.
					final IFileValidator fileValidator = exact ? reportTemplateType.getThoroughFileValidator() : reportTemplateType.getHighPerformanceFileValidator();
					templateIsOfThisType = fileValidator.isValid(reportTemplateFile);
					map_reportTemplateTypeID_templateIsOfThisType.put(reportTemplateTypeID, templateIsOfThisType);
				}

				if(templateIsOfThisType){
					possibleReportTypes.add(reportType);
					// One accepting template type is enough, so the report type is added once and
					// its other template types are not validated.
					break;// continue with next report type
				}
			}
		}

		// Case-insensitive sort: display names "beta" and "Alpha" come out as "Alpha", "beta".
		Collections.sort(possibleReportTypes,
						new Comparator<IReportType>() {

							@Override
							public int compare(final IReportType o1, final IReportType o2) {
								return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
							}
						});
		return possibleReportTypes;
	}

	/**
	 * Concatenates each generator's built-in templates in generator order, without removing
	 * duplicates.
	 */
	public Collection<? extends IReportTemplate> getBuiltInReportTemplates(final Locale locale) {
		final Collection<IReportTemplate> additionalTemplates = new ArrayList<IReportTemplate>();
		for (final IFrameDocGenerator docGenerator : docGenerators) {
			additionalTemplates.addAll(docGenerator.getBuiltInReportTemplates(locale));
		}
		return additionalTemplates;
	}


	/**
	 * Asks every generator, so a generator contributes nothing here unless it returns templates
	 * for the given type ID.
	 */
	public Collection<? extends IReportOutputTemplate> getBuiltInOutputTemplates(final String reportOutputTemplateTypeID, final Locale locale) {
		final Collection<IReportOutputTemplate> outputTemplates = new ArrayList<IReportOutputTemplate>();

		for (final IFrameDocGenerator docGenerator : docGenerators) {
			outputTemplates.addAll(docGenerator.getBuiltInOutputTemplates(reportOutputTemplateTypeID, locale));
		}
		return outputTemplates;
	}
	
	
	/**
	 * An unknown type ID yields an empty immutable set. Otherwise templates from the folder
	 * hierarchy come first, then built-in ones; a null folder skips the first source and a null
	 * locale skips the second.
	 */
	public Collection<? extends IReportOutputTemplate> getAvailableOutputTemplates(final String reportOutputTemplateTypeID,
							final IReportTemplateFolder reportTemplateFolder, final Locale locale) {
		final IReportOutputTemplateType outputTemplateType = getReportOutputTemplateType(reportOutputTemplateTypeID);
		if(outputTemplateType == null){
			return Collections.emptySet();
		}

		final Collection<IReportOutputTemplate> outputTemplates = new ArrayList<IReportOutputTemplate>();

		if(reportTemplateFolder != null){
			addReportOutputTemplatesOfFolder(reportOutputTemplateTypeID, reportTemplateFolder, outputTemplates);
		}
		if(locale != null){
			outputTemplates.addAll(getBuiltInOutputTemplates(reportOutputTemplateTypeID, locale));
		}
		
		return outputTemplates;
	}
	
	
	/**
	 * Collects children of the folder whose output template type ID matches, then recurses to the
	 * parent while the parent is a report template folder. Templates from nearer folders are
	 * therefore added before those of ancestors.
	 */
	private void addReportOutputTemplatesOfFolder(final String reportOutputTemplateTypeID, final IReportTemplateFolder folder, final Collection<IReportOutputTemplate> outputTemplates) {
		// Children and the parent are resolved through the data manager registered for the
		// folder's type ID, not through this manager.
		final IFrameDataManager dataManager = projectAgent.getDataManager(folder.getTypeID());
		for (final IAttributeOwner child : dataManager.getChildren(folder)) {
			if(child instanceof IReportOutputtemplateRW){
				final IReportOutputtemplateRW outputTemplate = (IReportOutputtemplateRW)child;
				if(outputTemplate.getReportOutputTemplateTypeID().equals(reportOutputTemplateTypeID)){
					// Skips a template already in the list, as judged by its equals method.
					if(!outputTemplates.contains(outputTemplate)){
						outputTemplates.add(outputTemplate);
					}
				}
			}
		}

		final IAttributeOwner parent = dataManager.getParent(folder);
		if(parent instanceof IReportTemplateFolderRW){
			addReportOutputTemplatesOfFolder(reportOutputTemplateTypeID, (IReportTemplateFolderRW) parent, outputTemplates);
		}
	}


	/**
	 * Registration replaces any dynamic format with the same ID; nothing here removes a registered
	 * format.
	 */
	public static void registerReportOutputFormat(final DynamicReportOutputFormat reportOutputFormat) {
		dynamicOutputFormats.put(reportOutputFormat.getID(), reportOutputFormat);
	}


	@Override
	public String getLocalizedManagerName() {
		// Returns a fixed English string regardless of locale.
		return "Documentation Generation Manager";
	}


	@Override
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer)
			throws EXCorruptProjectData {
		// nothing to do
	}

	@Override
	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer)
			throws EXCorruptProjectData {
		// nothing to do
	}


	@Override
	public void finishInitialization(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) {
		// nothing to do
	}


	@Override
	public void discardLocalModifications() {
		// nothing to do
	}


	/**
	 * Holds no project data, so there are never local modifications to report.
	 */
	@Override
	public boolean hasLocalModifications() {
		return false;
	}


	/**
	 * Claims no data type, so no project data item is handled by this manager.
	 */
	@Override
	public boolean handlesDataType(final String cockpitDataTypeID) {
		return false;
	}


	@Override
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		// Existence checks are not supported and always throw.
		throw new UnsupportedOperationException();
	}


	@Override
	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		// Holds no project data, so every UID lookup returns null.
		return null;
	}


	@Override
	public IDataLabelProvider getDataLabelProvider() {
		return null;
	}


	@Override
	public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
		return null;
	}


	@Override
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		return null;
	}


	@Override
	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {
		return null;
	}


	@Override
	public void requestDataDeletePermission(final IAttributeOwner data, final ILocksAndPermissionsTransactionController transactionController) {
		// Deletion is unsupported: both the permission request and deleteData throw
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}


	@Override
	public void deleteData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}


	@Override
	public void applySynchronousModification(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do
	}


	@Override
	public void applyAsynchronousModifications(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do
	}


	@Override
	public Collection<? extends IAttributeOwner> getData() {
		return null;
	}


	@Override
	public IAttributeOwner getParent(final IAttributeOwner child) {
		return null;
	}


	@Override
	public Collection<? extends IAttributeOwner> getChildren(final IAttributeOwner parent) {
		// Returns null even for report template folders; their children come from the folder's own
		// data manager, as in addReportOutputTemplatesOfFolder.
		return null;
	}


	@Override
	public void requestAddPermission(final String name, final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes, final IAttributeOwner parent,
			final boolean forImport, final ILocksAndPermissionsTransactionController transactionController) {
		// not implemented
	}


	@Override
	public Collection<? extends IAttributeOwner> addData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		return null;
	}


	@Override
	public boolean managesChildrenForType(final String dataTypeID) {
		// Returns false for every type ID, so it never claims to manage children.
		return false;
	}


	@Override
	public void requestMovePermission(final IAttributeOwner dataToMove, final IAttributeOwner newParent,
			final ILocksAndPermissionsTransactionController transactionController) {
		// not implemented
	}


	@Override
	public void moveData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		// not implemented
	}


	@Override
	public void dataModified(final IAttributeOwner modifiedData) {
		// nothing to do
	}


	@Override
	public List<IFrameDataRW> importDataFromEO(final List<EOFrameData> eos) {
		return null;
	}

	@Override
	public boolean isLocallyModified(final String dataUID) {
		return false;
	}

	@Override
	public boolean isLocallyAdded(final String dataUID) {
		return false;
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		return null;
	}

	@Override
	public IAttributeOwner getServerState(final String dataUID) {
		return null;
	}

	@Override
	public void visitAllAttributeOwnerRWs(final IAttributeOwnerRW.IVisitor visitor) {
		// nothing to do
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return null;
	}

}
