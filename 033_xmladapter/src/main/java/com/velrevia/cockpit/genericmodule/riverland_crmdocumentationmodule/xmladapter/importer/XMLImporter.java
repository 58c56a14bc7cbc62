/*
 * Reads an XML file whose tags carry the "rcrmd:" prefix and turns it into one repository snippet
 * for import. getImportableData parses the file, then runs two passes, each inside a current
 * repository snapshot: handleObjects walks the first Objects container recursively to build object
 * samples, and handleRelations walks the first Relations container to build cross-link relation
 * samples. Both passes write into the same snippet and the same warning list; tag names with the
 * prefix cut off serve as object, property, relation and role type IDs. Text values are parsed by
 * createRepositoryDataFromSample. construct must run before getWizardContribution, which uses the
 * fields construct sets.
 */
package com.velrevia.cockpit.genericmodule.riverland_crmdocumentationmodule.xmladapter.importer;

import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleImportableData;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.IGenericModuleImportAdapter;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AttributeAndEnumValueMappings;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AttributeMappingPageContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportAdapter;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportWizardContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportableData;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.lib.generic.AbstractElementaryDataType;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.RepositorySnippetForImport;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLImporter implements IGenericModuleImportAdapter {

	/**
	 * Every tag the importer reads carries this prefix; the prefixed constants below are matched
	 * against the qualified tag name that the namespace-aware parser reports, so the container
	 * tags must use this prefix, differing at most in letter case.
	 */
	private static final String NAMESPACE = "rcrmd"; //$NON-NLS-1$
	private static final String NAMESPACE_PREFIX = NAMESPACE+":"; //$NON-NLS-1$

	private static final String TAG_NAME_OBJECTS = NAMESPACE_PREFIX+"Objects"; //$NON-NLS-1$
	private static final String TAG_NAME_PROPERIES = NAMESPACE_PREFIX+"Properties"; //$NON-NLS-1$	

	/**
	 * Attribute on each property element holding its value as text; it is parsed with the
	 * property's data type by createRepositoryDataFromSample.
	 */
	private static final String ATTRIBUTE_NAME_PROPERTY_VALUESAMPLE = "valueSample"; //$NON-NLS-1$
	
	/**
	 * Container under an object element whose element children become child objects of that
	 * object, through a recursive handleObjects call.
	 */
	private static final String TAG_NAME_CHILDREN = NAMESPACE_PREFIX+"Children"; //$NON-NLS-1$

	/**
	 * Top-level container, a direct child of the root like Objects, whose element children each
	 * describe one cross-link relation.
	 */
	private static final String TAG_NAME_RELATIONS = NAMESPACE_PREFIX+"Relations"; //$NON-NLS-1$
	
	/**
	 * The three attributes below sit on each role element inside a relation: objectType names the
	 * related object's type, idType must equal "cockpit-id", the only value handled, and idSample
	 * holds the ID value parsed with that type's ID property.
	 */
	private static final String ATTRIBUTE_NAME_CONTRIBUTION_OBJECTTYPE = "objectType"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_CONTRIBUTION_IDTYPE = "idType"; //$NON-NLS-1$
	private static final String ATTRIBUTE_VALUE_CONTRIBUTION_IDTYPE_COCKPITID = "cockpit-id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME_CONTRIBUTION_IDSAMPLE = "idSample"; //$NON-NLS-1$
	
	/**
	 * Set by construct and handed to the wizard contribution when it is first created.
	 */
	private String moduleID;
	private ModuleSpecification moduleSpecification;
	
	/**
	 * Created lazily by getWizardContribution and reused afterwards.
	 */
	private ImportWizardContribution importWizardContribution;

	/**
	 * Stores the module ID and looks up its specification; the object type ID argument is not
	 * kept. Must run before getWizardContribution, which passes both values on.
	 */
	@Override
	public void construct(String moduleID_, String objectTypeID) {
		moduleID = moduleID_;
		moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
	}

	@Override
	public IImportWizardContribution getWizardContribution() {
		// The first call creates the contribution from the fields set by construct; later calls
		// return the same instance.
		if (importWizardContribution == null) {
			importWizardContribution = new ImportWizardContribution(moduleID, moduleSpecification);
		}
		return importWizardContribution;
	}

	/**
	 * No attribute mapping is used, which is why getAttributeMappingPageContributions returns
	 * null.
	 */
	@Override
	public boolean isUsingAttributeMapping() {
		return false;
	}

	@Override
	public List<AttributeMappingPageContribution> getAttributeMappingPageContributions(
			List<?> parameterList, Locale expectedLocale,
			IProgressDisplay monitor, Shell shell)
			throws ExportOrImportFailedException {
		return null;
	}

	/**
	 * Parses the file at parameterList.get(0), builds objects and then relations into one
	 * RepositorySnippetForImport, and asks the user to confirm when warnings occurred. The
	 * returned data always carries canImport, while the snippet is attached only when canImport is
	 * true.
	 */
	@Override
	public IImportableData getImportableData(
			final List<?> parameterList,
			List<AttributeAndEnumValueMappings> configuredAttributeMappings,
			Locale expectedLocale,
			IRepositoryInterfaceRO repositoryInterface,
			final IImportAdapter.ICockpitObjectIDGenerator idGenerator,
			final IProgressDisplay progressMonitor,
			final Shell shell) throws ExportOrImportFailedException {
		
		final GenericModuleImportableData dataToBeImported = new GenericModuleImportableData(true);
		
		// Holds the fatal error; in this method it is set only when parsing fails, and any
		// non-null value blocks the import. It is wrapped so the anonymous snapshot processors
		// below can reach it.
		final ObjectWrapper<String> errorMessage = new ObjectWrapper<>(null);
		// Collects non-fatal messages from every stage: each skipped object, property or relation
		// adds one entry, and a non-empty list leads to the confirmation dialog.
		final List<String> warningMessages = new ArrayList<>();
		
		// Shared output of both passes, so the relations and context objects added later land in
		// the same snippet as the objects.
		final RepositorySnippetForImport repositorySnippet = new RepositorySnippetForImport();

		// The first parameter must be the file path as a String; the cast fails for any other
		// type.
		final File xmlFile = new File((String)parameterList.get(0));

		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Comments are dropped and namespaces recognised, so getTagName returns qualified
			// names such as "rcrmd:Objects", whose prefix later code cuts off by length.
			factory.setIgnoringComments(true);
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			// do not resolve external entities or DTDs of the imported file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
					
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			
			// When parsing throws, document stays null, so the whole processing block is skipped
			// and only the error dialog follows.
			document = documentBuilder.parse(xmlFile);
		} catch (IOException e) {
			errorMessage.setWrappedObject("Error: IOException when parsing XML file: " + e.getMessage() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SAXException e) {
			errorMessage.setWrappedObject("Error: SAXException when parsing XML file: " + e.getMessage() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ParserConfigurationException e) {
			errorMessage.setWrappedObject("Error: ParserConfigurationException when parsing XML file: " + e.getMessage() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$			
		}

		if (document != null){
			// Two progress units: step 0 for the object pass, step 1 for the relation pass.
			progressMonitor.beginQuantifiedTask(Messages.getString("XMLImporter.TaskName"), 2, false); //$NON-NLS-1$

			final String taskNameObjects = Messages.getString("XMLImporter.SubTaskName.Objects"); //$NON-NLS-1$
			progressMonitor.reportQuantifiedProgress(0, taskNameObjects);
			// Only direct children of the root element are searched, so Objects and Relations must
			// sit right under the root.
			final List<Element> objectsElementList = getChildrenByTag(document.getDocumentElement(), TAG_NAME_OBJECTS);

			if (objectsElementList.size()>1){
				warningMessages.add("More than one \"" +TAG_NAME_OBJECTS+ "\" node. Ignoring all but the first.");
			}
			// Without an Objects container no objects are added, but relations are still read and
			// can link objects already in the repository.
			if (!objectsElementList.isEmpty()){				
				// The object pass runs inside one current snapshot, so its type lookups and
				// existing-object searches all see the same repository state.
				RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor(){

					@Override
					public void doWithCurrentSnapshot(
							IRepositorySnapshotRO repositorySnapshot)
							throws EXNotReproducibleSnapshot {
						// The top-level call passes a null parent reference, which makes
						// handleObjects check each object against the project object type.
						handleObjects(objectsElementList.get(0).getChildNodes(), null, repositorySnapshot, idGenerator, repositorySnippet, errorMessage, warningMessages, progressMonitor, taskNameObjects);
					}					
				});
			}
			
			// Relations are read only while no error is recorded.
			if (errorMessage.getWrappedObject()==null){
				final String taskNameRelations = Messages.getString("XMLImporter.SubTaskName.Relations"); //$NON-NLS-1$
				progressMonitor.reportQuantifiedProgress(1, taskNameRelations);
				final List<Element> relationsElementList = getChildrenByTag(document.getDocumentElement(), TAG_NAME_RELATIONS);

				if (relationsElementList.size()>1){
					warningMessages.add("More than one \"" +TAG_NAME_RELATIONS+ "\" node. Ignoring all but the first.");
				}
				
				if (!relationsElementList.isEmpty()){
					// The relation pass takes its own current snapshot, separate from the one used
					// for the objects.
					RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor(){
	
						@Override
						public void doWithCurrentSnapshot(
								IRepositorySnapshotRO repositorySnapshot)
								throws EXNotReproducibleSnapshot {
							handleRelations(relationsElementList.get(0).getChildNodes(), repositorySnapshot, repositorySnippet, warningMessages, progressMonitor, taskNameRelations);
							
						}
					});
				}
			}

			progressMonitor.endTask();
		}
		boolean canImport;
		// Errors take precedence over warnings: the error dialog is shown and the import refused
		// even if warnings were collected too.
		if (errorMessage.getWrappedObject() != null){
			// The error text, which ends in a newline, is bound into the localized message's
			// placeholder.
			MessageDialog.openError(shell, Messages.getString("ErrorDuringImport.Title"), //$NON-NLS-1$
					NLS.bind(Messages.getString("ErrorDuringImport.Message"), errorMessage.getWrappedObject())); //$NON-NLS-1$
			canImport = false;
		} else if (!warningMessages.isEmpty()){
			// Each warning becomes one line starting with "- ", so two warnings A and B give "-
			// A\n- B\n".
			final StringBuilder warningMessagesText = new StringBuilder();
			for (String warningMessage : warningMessages) {
				warningMessagesText.append("- ").append(warningMessage).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Yes is button 0 and also the default button; the custom area below shows the warning
			// list.
			final MessageDialog messageDialog = new MessageDialog(shell, Messages.getString("WarningsDuringImport.Title"), //$NON-NLS-1$
					null,
					Messages.getString("WarningsDuringImport.Message"), //$NON-NLS-1$
					MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
							IDialogConstants.NO_LABEL }, 0) {

				@Override
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					setShellStyle(getShellStyle() | 0x10000000);
				}

				@Override
				protected Point getInitialSize() {
					// A fixed 400 by 400 start size keeps long warning lists scrolling inside the
					// text box rather than growing the dialog.
					return new Point(400, 400);
				}

				@Override
				protected Control createCustomArea(Composite parent) {
					GridLayoutFactory.fillDefaults().applyTo(parent);
					// Read-only, wrapping, multi-line text with scroll bars so any number of
					// warnings stays readable.
					final StyledText text = new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
					// The text box fills and grabs all free space of the custom area.
					GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(text);
					text.setText(warningMessagesText.toString());
					return text;
				}				
			};
			// Only pressing Yes (index 0) allows the import; No or any other close result refuses
			// it.
			canImport = messageDialog.open() == 0;
		} else {
			canImport = true;
		}
		
		// canImport is set in every case, while the snippet stays unset when the import is
		// refused.
		dataToBeImported.canImport = canImport;
		if (canImport) {
			dataToBeImported.repositorySnippet = repositorySnippet;
		}
		return dataToBeImported;
	}

	@Override
	public void abortImport() {
		// NOP
	}

	
	/**
	 * Turns each element child of one container into an object sample under parentReference and
	 * recurses into its Children container. An object whose type is unknown, not instantiable or
	 * not allowed under the parent is skipped with a warning, together with its whole subtree.
	 * Progress is reported only when progressMonitor is non-null, which the top-level call
	 * supplies and the recursive calls do not. errorMessage is passed along but not written here.
	 */
	private static void handleObjects(NodeList childrenNodes, IRepositoryObjectReference parentReference, IRepositorySnapshotRO repositorySnapshot, IImportAdapter.ICockpitObjectIDGenerator idGenerator, RepositorySnippetForImport repositorySnippet, ObjectWrapper<String> errorMessage, List<String> warningMessages, IProgressDisplay progressMonitor, String taskName) throws EXNotReproducibleSnapshot {
		final Object objectTypeID;
		// The allowed child types come from the parent's type; at top level the project object
		// type acts as the parent.
		if (parentReference != null){
			objectTypeID = parentReference.getObjectTypeID();
		} else {
			objectTypeID = COTIDsProject.OBJECT_TYPE_ID;
		}
		final IRepositoryObjectType parentObjectType = repositorySnapshot.getTypeManager().getObjectType((IRepositoryObjectTypeID) objectTypeID);

		// Counts element nodes at this level only, for the progress label; text and whitespace
		// nodes between elements are not counted.
		int objectCount = 0;
		
		for (int objectNodeIndex=0; objectNodeIndex<childrenNodes.getLength(); objectNodeIndex++){
			Node objectNode = childrenNodes.item(objectNodeIndex);
			if (objectNode instanceof Element){
				final Element objectElement = (Element)objectNode;

				objectCount++;
				if (progressMonitor != null){
					// Gives a label such as "<task> (<element word> 3)" for the third element.
					progressMonitor.beginUnquantifiedTask(taskName + " (" + Messages.getString("XMLImporter.TaskName.Element") + " " + objectCount + ")", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				
				final String objectTagName = objectElement.getTagName();
				// Tags shorter than the six characters of "rcrmd:" cannot hold a type ID and are
				// skipped; longer tags lose their first six characters.
				if (objectTagName.length() < NAMESPACE_PREFIX.length()){
					warningMessages.add("Warning: Ignored object with invalid tag name: " + objectTagName + ".");
					continue;
				}
				// For example "rcrmd:Requirement" gives the type ID "Requirement".
				final String objectTypeIDAsString = objectTagName.substring(NAMESPACE_PREFIX.length());
				
				// The type ID is a wrapper returning the stripped tag text as its canonical
				// string.
				IRepositoryObjectTypeID elementObjectTypeID = new IRepositoryObjectTypeID(){
					@Override
					public String toCanonicalString() {
						return objectTypeIDAsString;
					}					
				};
				IRepositoryObjectType objectType = repositorySnapshot.getTypeManager().findObjectType(elementObjectTypeID);
				
				// Needs an instantiable type, and then a parent relation contribution on the
				// parent type that accepts this child type.
				if (objectType != null && objectType.canBeInstanciated()){
					// is this object type allowed as a child of parent?
					if (parentObjectType.findParentRelationContributionTypeOfChildObjectType(objectType) != null){
						// Property samples are keyed by property type ID and compared through the
						// given hasher, since each ID built here is a fresh anonymous instance.
						final HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
						
						// Only the first Properties container of an object is read.
						final List<Element> propertiesElementList = getChildrenByTag(objectElement, TAG_NAME_PROPERIES);
						if (propertiesElementList.size()>1){
							warningMessages.add("Warning: More than one \"" +TAG_NAME_PROPERIES+ "\" node. Ignoring all but the first one.");
						}
						if (!propertiesElementList.isEmpty()){
							final NodeList propertyNodes = propertiesElementList.get(0).getChildNodes();
							for (int propertyNodeIndex=0; propertyNodeIndex<propertyNodes.getLength(); propertyNodeIndex++){
								final Node propertyNode = propertyNodes.item(propertyNodeIndex);
								if (propertyNode instanceof Element){
									final Element propertyElement = (Element)propertyNode;

									// The tag of each property element, prefix cut off, names the
									// property type: "rcrmd:Title" gives "Title".
									final String propertyTypeIDAsString = propertyElement.getTagName().substring(NAMESPACE_PREFIX.length());
									final IRepositoryPropertyTypeID propertyTypeID = new IRepositoryPropertyTypeID(){
										@Override
										public String toCanonicalString() {
											return propertyTypeIDAsString;
										}
									};
									// The property type is looked up on the object's own type; an
									// unknown name is skipped with a warning.
									IRepositoryPropertyType propertyType = RepositoryObjectTypes.getPropertyType(objectType, propertyTypeID);
									
									if (propertyType != null){
										// A missing valueSample attribute reaches the parser as an
										// empty string rather than null.
										final Tuple<IRepositoryData, String> dataAndErrorMessage = createRepositoryDataFromSample(propertyType, propertyElement.getAttribute(ATTRIBUTE_NAME_PROPERTY_VALUESAMPLE));
										
										final IRepositoryData data;
										// A null first element means parsing failed; the second
										// element then holds the reason used in the warning.
										if (dataAndErrorMessage.getT1() != null){
											data = dataAndErrorMessage.getT1();											
										} else {
											data = null;
											warningMessages.add("Warning: Ignored property of type "+propertyTypeIDAsString+" for object of type " + objectTypeIDAsString + ", because " + dataAndErrorMessage.getT2()+ ".");											
										}
										
										if (data != null){
											propertySamples.put(propertyTypeID, new RepositoryPropertySample(data));
										}
									} else {
										warningMessages.add("Warning: Ignored property of type "+propertyTypeIDAsString+" for object of type " + objectTypeIDAsString + ", because no such property type exists.");
									}
									
								}
							}
						}
									
						// Looks for an existing repository object with the same ID property value,
						// so the sample reuses that object's ID instead of a new one.
						final IRepositoryObject existingObject;
						{
							final IRepositoryObject existingObjectTmp;
							final IRepositoryPropertyTypeID idPropertyTypeID = RepositoryObjectTypes.findIDPropertyTypeID(objectType);
							// No lookup is made when the type has no ID property or the file gave
							// no value for it; the object then gets a newly generated UID.
							if (idPropertyTypeID != null){
								final IRepositoryPropertySample idPropertySample = propertySamples.getByKey(idPropertyTypeID);
								final IRepositoryData idSample = idPropertySample != null ? idPropertySample.getValue() : null;
								if (idSample != null){
									existingObjectTmp = repositorySnapshot.findObjectByIDProperty(RepositoryObjectTypes.getPropertyType(objectType, idPropertyTypeID), idSample);
								} else {
									existingObjectTmp = null;
								}
									
							} else {
								existingObjectTmp = null;
							}
							existingObject = existingObjectTmp;						
						}
						
						// The object ID is either that of the matching existing object or a fresh
						// UID; it feeds both the UID property and the parent reference handed to
						// the children.
						final IRepositoryPropertySetSample objectID;
						if (existingObject != null){
							objectID = RepositoryObjects.getObjectID(existingObject);
						} else {
							objectID = idGenerator.generateNewCockpitObjectUID();
						}
						// Only the first property sample of the ID set is stored, under the
						// generator's UID property type ID.
						propertySamples.put(idGenerator.getCockpitObjectUIDPropertyTypeID(), objectID.getPropertySamples().iterator().next());
						
						// The sample is built from the type ID and all collected properties, then
						// added to the snippet with its parent reference, which is null at top
						// level.
						final IRepositoryObjectSample objectSample = new RepositoryObjectSample(elementObjectTypeID, null, propertySamples);
						final RepositoryObjectSampleWithParentObjectReference objectSampleWithParentReference = new RepositoryObjectSampleWithParentObjectReference(objectSample, parentReference);
						repositorySnippet.addExplicitObject(objectSampleWithParentReference);

						
						// Child objects sit in a Children container; only the first one is used.
						final List<Element> childObjectsElementList = getChildrenByTag(objectElement, TAG_NAME_CHILDREN);
						if (childObjectsElementList.size()>1){
							warningMessages.add("Warning: More than one \"" +TAG_NAME_CHILDREN+ "\" node. Ignoring all but the first one.");
						}
						if (!childObjectsElementList.isEmpty()){
							final NodeList childrenChildNodes = childObjectsElementList.get(0).getChildNodes();
							
							// Passes a reference built from this object's type and ID, so children
							// are placed under it even when it is new, and null progress
							// arguments, so nested objects report no progress.
							handleObjects(childrenChildNodes, new RepositoryObjectReference(elementObjectTypeID, objectID), repositorySnapshot, idGenerator, repositorySnippet, errorMessage, warningMessages, null, null);
						}
					} else {
						// The children of a skipped object are not visited.
						warningMessages.add("Warning: Ignored object of type " + objectTypeIDAsString + ", because it can not be a child of an object of type " + parentObjectType.getRepositoryObjectTypeID().toCanonicalString() + ".");
					}
				} else if (objectType == null){
					warningMessages.add("Warning: Ignored object of unknown type: " + objectTypeIDAsString + ".");
				} else {
					warningMessages.add("Warning: Ignored object of not instantiable type: " + objectTypeIDAsString + ".");
				}

			}
		}		
	}	

	/**
	 * Builds cross-link relation samples from the element children of the Relations container.
	 * Each relation element's tag names the relation type, and its element children each name one
	 * role; every role of the type must be given once, and each related object must be found in
	 * the snapshot by its Cockpit ID. A relation is added only if no equal relation exists;
	 * otherwise, or on any failed check, it is skipped with a warning. progressMonitor is used
	 * without a null check, so the caller must supply one.
	 */
	private static void handleRelations(
			NodeList relationNodes, IRepositorySnapshotRO repositorySnapshot,
			RepositorySnippetForImport repositorySnippet, List<String> warningMessages, IProgressDisplay progressMonitor, String taskName) throws EXNotReproducibleSnapshot {
		// Object IDs already added as context objects, compared by property set content, so each
		// related object enters the snippet once even when several relations refer to it.
		final HashSet_<IRepositoryPropertySetSample> contextObjectIDs = new HashSet_<IRepositoryPropertySetSample>(IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER);
		
		int relationCount = 0;

		for (int relationNodeIndex=0; relationNodeIndex<relationNodes.getLength(); relationNodeIndex++){
			final Node relationNode = relationNodes.item(relationNodeIndex);
			if (relationNode instanceof Element){
				final Element relationElement = (Element)relationNode;
				
				relationCount++;

				progressMonitor.beginUnquantifiedTask(taskName + " (" + Messages.getString("XMLImporter.TaskName.Element") + " " + relationCount + ")", false);
			
				// For example "rcrmd:Traces" gives the relation type ID "Traces".
				final String relationTypeIDAsString = relationElement.getTagName().substring(NAMESPACE_PREFIX.length());
				final IRepositoryRelationTypeID relationTypeID = new IRepositoryRelationTypeID(){
					@Override
					public String toCanonicalString() {
						return relationTypeIDAsString;
					}
				};
				
				final ICrossLinkRepositoryRelationType relationType = repositorySnapshot.getTypeManager().findCrossLinkRelationType(relationTypeID);
				
				if (relationType != null && relationType.canBeInstanciated()){
					// Role ID to related-object ID pairs that make up the relation sample.
					final HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> contributionSamples = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
					// Entries "role: id" kept only to describe the relation in the warning for an
					// already existing relation.
					final List<String> idSamples = new ArrayList<String>();
					final ICollection_<? extends ICrossLinkRepositoryRelationContributionType> allRelationContributionTypes = relationType.getAllRelationContributionTypes();
					// Starts with every role of the relation type; each matched role element
					// removes its entry, so the map ends empty exactly when all roles were given.
					final HashMap_<IRepositoryRelationContributionRoleID, ICrossLinkRepositoryRelationContributionType> unmatchedContributionTypes = new HashMap_<IRepositoryRelationContributionRoleID, ICrossLinkRepositoryRelationContributionType>(allRelationContributionTypes.size(), IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER); 
					for (ICrossLinkRepositoryRelationContributionType contributionType : allRelationContributionTypes) {
						unmatchedContributionTypes.put(contributionType.getRepositoryRelationContributionRoleID(), contributionType);
					}
					
					boolean canImportRelation = true;
					
					final NodeList relationContributionNodes = relationNode.getChildNodes();
					
					
					// The loop stops at the first failed contribution, so one relation yields at
					// most one contribution warning.
					for (int relationContributionNodeIndex=0; relationContributionNodeIndex<relationContributionNodes.getLength() && canImportRelation; relationContributionNodeIndex++){
						final Node relationContributionNode = relationContributionNodes.item(relationContributionNodeIndex);
						if (relationContributionNode instanceof Element){
							final Element relationContributionElement = (Element)relationContributionNode;

							final String relationContributionRoleIDAsString = relationContributionElement.getTagName().substring(NAMESPACE_PREFIX.length());
							final IRepositoryRelationContributionRoleID relationContributionRoleID = new IRepositoryRelationContributionRoleID(){
								@Override
								public String toCanonicalString() {
									return relationContributionRoleIDAsString;
								}
							};
							// Because the role is removed, a second element with the same role
							// finds nothing and is reported as an unknown role, which rejects the
							// relation.
							final ICrossLinkRepositoryRelationContributionType contributionType = unmatchedContributionTypes.removeAsValue(relationContributionRoleID);
							if (contributionType != null){
								final String relatedObjectTypeIDAsString = relationContributionElement.getAttribute(ATTRIBUTE_NAME_CONTRIBUTION_OBJECTTYPE);
								final IRepositoryObjectTypeID relatedObjectTypeID = new IRepositoryObjectTypeID(){
									@Override
									public String toCanonicalString() {
										return relatedObjectTypeIDAsString;
									}					
								};
								final IRepositoryObjectType relatedObjectType = repositorySnapshot.getTypeManager().findObjectType(relatedObjectTypeID);
								if (relatedObjectType != null && relatedObjectType.canBeInstanciated()){
									// The object type given in the file must be the role's related
									// type or a subtype of it.
									if (contributionType.getRelatedObjectType().isSuperTypeOf(relatedObjectType)){
										final String idSample = relationContributionElement.getAttribute(ATTRIBUTE_NAME_CONTRIBUTION_IDSAMPLE);
										final String idType = relationContributionElement.getAttribute(ATTRIBUTE_NAME_CONTRIBUTION_IDTYPE);
										
										// Only "cockpit-id" is handled; any other value, including
										// a missing idType attribute, rejects the relation.
										if (idType.equals(ATTRIBUTE_VALUE_CONTRIBUTION_IDTYPE_COCKPITID)){
											final IRepositoryPropertyTypeID idPropertyTypeID = RepositoryObjectTypes.findIDPropertyTypeID(relatedObjectType);
											if (idPropertyTypeID != null){
												final IRepositoryPropertyType idPropertyType = RepositoryObjectTypes.getPropertyType(relatedObjectType, idPropertyTypeID);
												// The ID text is parsed with the related type's ID
												// property type, the same way object properties are
												// parsed.
												final Tuple<IRepositoryData, String> dataAndErrorMessage = createRepositoryDataFromSample(idPropertyType, idSample);
												if (dataAndErrorMessage.getT1() != null){
													final IRepositoryData data = dataAndErrorMessage.getT1();
													// The related object must already exist in the
													// snapshot; without it the relation is rejected.
													final IRepositoryObject relatedObject = repositorySnapshot.findObjectByIDProperty(idPropertyType, data);
													if (relatedObject != null){
														final IRepositoryPropertySetSample objectID = RepositoryObjects.getObjectID(relatedObject);
														
														contributionSamples.put(relationContributionRoleID, objectID);
														idSamples.add(relationContributionRoleIDAsString + ": " + idSample);
														
														// Adds the related object as a context object
														// carrying only its type and ID, once per object ID
														// across the whole pass.
														if (!contextObjectIDs.contains(objectID)){
															repositorySnippet.addContextObject(new RepositoryObjectSample(relatedObjectTypeID, null, objectID));															
															contextObjectIDs.add(objectID);
														}
													} else {
														canImportRelation = false;
														warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " identifies the related object by Cockpit ID, but an object with the given Cockpit ID does not exist: " + idSample + ".");
													}
												} else {
													canImportRelation = false;
													warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " identifies the related object by Cockpit ID, but the given Cockpit ID can not be parsed, because: " + dataAndErrorMessage.getT2() + ".");
													
												}
											} else {
												canImportRelation = false;
												warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " identifies the related object by Cockpit ID, but the related object type does not have an id attribute.");
											}
										} else {
											canImportRelation = false;
											warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " does not specify a supported id type: " + idType + ".");
										}
									} else {
										canImportRelation = false;
										warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " references an object of invalid type: " + relatedObjectTypeIDAsString + ".");										
									}
								} else if (relatedObjectType == null){
									canImportRelation = false;
									warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " references object of unknown type: " + relatedObjectTypeIDAsString + ".");										
								} else {
									canImportRelation = false;
									warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + ", because contribution with role: " + relationContributionRoleIDAsString + " references object of not instantiable type: " + relatedObjectTypeIDAsString + ".");										
								}
							} else {
								canImportRelation = false;
								warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + " due to contribution with unknown role: " + relationContributionRoleIDAsString + ".");
							}							
						}
					}
					
					if (canImportRelation){	
						// An incomplete role list rejects the relation even when every given
						// contribution was valid.
						if (unmatchedContributionTypes.isEmpty()){
							final CrossLinkRepositoryRelationSample sample = new CrossLinkRepositoryRelationSample(relationTypeID, contributionSamples);
							boolean relationExists;
							
							try {
								// Searches for a relation of this type with the same
								// contributions; any hit means it already exists, and the
								// iteration is then stopped early.
								final IRepositoryIterator_ICrossLinkRepositoryRelation existingRelationIterator = repositorySnapshot.findCrossLinkRelations(relationType, contributionSamples);
								relationExists = existingRelationIterator.hasNext();
								if (relationExists){
									existingRelationIterator.abortIteration();
								}
							} catch (EXMissingCrossLinkTarget e) {
								// A missing cross-link target counts as no existing relation, so
								// the sample is added.
								relationExists = false;
							}
							
							if (!relationExists){
								repositorySnippet.addCrossLinkRelation(sample);
							} else {
								// Joins the "role: id" entries with "/ ", for example "source: 12/
								// target: 34".
								String objectIDsString = "";
								boolean first = true;
								for (String objectIDString : idSamples) {
									if (first) {
										first = false;
									} else {
										objectIDsString = objectIDsString + "/ ";
									}
									objectIDsString = objectIDsString + objectIDString;									
								}
								warningMessages.add("Warning: Ignored already existing relation of type: " + relationTypeIDAsString + " with contributions " + objectIDsString);
							}
						} else {
							canImportRelation = false;
							warningMessages.add("Warning: Ignored relation of type: " + relationTypeIDAsString + " because the list of contributions is incomplete.");
						}
					}
				} else if (relationType == null){
					warningMessages.add("Warning: Ignored relation of unknown type: " + relationTypeIDAsString + ".");
				} else {
					warningMessages.add("Warning: Ignored relation of not instantiable type: " + relationTypeIDAsString + ".");
				}				
			}
		}
	}

	/**
	 * Parses a text sample into repository data for the property's data type and returns (data,
	 * null) on success or (null, reason) on failure, so callers test the first element and put the
	 * second into warnings. Only elementary data types are parsed; file types and other
	 * non-elementary types return a reason instead.
	 */
	private static Tuple<IRepositoryData, String> createRepositoryDataFromSample(IRepositoryPropertyType propertyType, String sample) {
		IRepositoryData data;
		String errorMessage;
		
		final IRepositoryDataType dataType = propertyType.getDataType();

		// File-typed properties are never parsed and always return a reason.
		if (dataType instanceof RDTFile){
			errorMessage = "file properties are not yet implemented";
			data = null;
		} else {
			// The codec is obtained with the property's type parameters; only elementary codecs
			// offer a factory that reads plain characters.
			final IDataType deserialiser = dataType.getDataTypeOfRepositoryData(propertyType.getDataTypeParameters(), false);
			
			if (deserialiser instanceof AbstractElementaryDataType){
				final IElementaryDataFactory dataFactory = ((AbstractElementaryDataType)deserialiser).createDataFactory();
				// The whole sample becomes the characters of one data element; createDataElement
				// throws EXDataCreationFailed when the text does not fit the type, which becomes
				// the reason.
				dataFactory.setCharacters(sample);
				try {
					data = (IRepositoryData) dataFactory.createDataElement();
					errorMessage = null;
				} catch (EXDataCreationFailed e) {
					errorMessage = "the value sample could not be parsed: " + sample;
					data = null;
				}
			} else {
				// Non-elementary types report the same reason text as an unknown property type.
				errorMessage = "no such property type exists";
				data = null;
			}
		}
		
		return new Tuple<IRepositoryData, String> (data, errorMessage);
	}


	/**
	 * Returns the direct element children of element whose qualified tag name equals tagName
	 * ignoring case, in document order, and an empty list when none match. Deeper descendants are
	 * not searched.
	 */
	private static List<Element> getChildrenByTag(final Element element, final String tagName){
		// The count of all child nodes is an upper bound on the matches, so the list never needs
		// to grow.
		final List<Element> children = new ArrayList<Element>(element.getChildNodes().getLength());
		for (int index=0; index<element.getChildNodes().getLength(); index++){
			final Node node = element.getChildNodes().item(index);
			if (node instanceof Element){
				if (((Element)node).getTagName().equalsIgnoreCase(tagName)){
					children.add((Element)node);
				}
			}
		}
		return children;
	}

}
