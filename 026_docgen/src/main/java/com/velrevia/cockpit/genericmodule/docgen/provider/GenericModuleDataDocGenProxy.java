/*
 * Wraps one generic-module data item as a document-generation proxy, so report templates can read
 * its attributes as HTML-encoded text and walk to its parent, children, ancestors, related items
 * and linked model elements. Each navigation call asks the DataFacade for raw items under the
 * stored filters and locale, and may first validate IDs through ReportDataProvider. The raw items
 * may then be sorted, and each is wrapped in a new proxy that inherits the same facade, filters,
 * locale, graphics helper and workbench page. The static helpers near the end do that sorting and
 * wrapping. The class also builds a relation-graph graphic provider from the module specification
 * and flattens the item into a record for export.
 */
package com.velrevia.cockpit.genericmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.AbstractAttributeOwnerDocGenProxy;
import com.velrevia.cockpit.docgen.provider.HistoryEntry;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.UniqueElementDocGenProxy;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.frame.client.lib.relationviews.GraphNodeLayoutProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphNodeLayoutProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IRelationGraphProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.ITextExtendCalculator;
import com.velrevia.cockpit.frame.client.lib.relationviews.LabelCreator;
import com.velrevia.cockpit.frame.client.lib.relationviews.RelationViewGraphicProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.RelationViewViewPartFactory;
import com.velrevia.cockpit.frame.client.lib.relationviews.ViewPartTextExtendCalculator;
import com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet.DependencyNetGraphBuilder;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementComparator;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.gui.relationgraph.RelationGraphDependencyModel;
import com.velrevia.cockpit.genericmodule.client.gui.relationgraph.RelationGraphLayoutProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DocumentGeneration;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.GraphicalRepresentation;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecificFacade;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.docgen.Messages;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.AbstractGraphicsProvidingModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

public class GenericModuleDataDocGenProxy extends AbstractGraphicsProvidingModuleDataDocGenProxy
																				implements IGenericModuleData, IModuleDataDocGenProxy {
	
	/**
	 * Source of parent, child and related-item lookups, sorting, specification and history data;
	 * every proxy derived from this one is handed the same facade.
	 */
	private DataFacade				dataFacade		= null;
	/**
	 * The wrapped item whose attributes and IDs this proxy exposes; it is also passed to the
	 * superclass constructor and returned by getWrappedExportableItem.
	 */
	private ImExGenericModuleData				item	= null;
	/**
	 * Passed unchanged to each facade navigation call, so derived proxies see the same filtered
	 * view of the data.
	 */
	private Collection<AbstractFilter>	filters			= null;
	/**
	 * Kept here as well as in the superclass so it can be handed to the facade and to each derived
	 * proxy.
	 */
	private final Locale locale;
	/**
	 * Not read by this class itself; it is only forwarded to each derived proxy and to each linked
	 * model element proxy.
	 */
	private final IWorkbenchPage currentPage;
	
	/**
	 * Builds a proxy for one item; the same arguments are reused whenever this proxy creates
	 * proxies for related items, so they form the shared context of a whole navigation tree.
	 */
	@Deprecated
	public GenericModuleDataDocGenProxy(ImExGenericModuleData item, DataFacade dataFacade, IGraphicsAndFilesHelper graphicsProvider, Collection<AbstractFilter> filters, final Locale locale, final IWorkbenchPage currentPage) {
		super(item, graphicsProvider, locale);
		this.item = item;
		this.dataFacade = dataFacade;
		this.filters = filters;
		this.locale = locale;
		this.currentPage = currentPage;
	}
	
	/**
	 * Creates a proxy over the same item and context as baseProxy; the fields are assigned by
	 * reference, so both proxies share the facade, the filters collection and the page.
	 */
	protected GenericModuleDataDocGenProxy(GenericModuleDataDocGenProxy baseProxy) {
		super(baseProxy.item, baseProxy.getGraphicsAndFilesHelper(), baseProxy.locale);
		this.item = baseProxy.item;
		this.dataFacade = baseProxy.dataFacade;
		this.filters = baseProxy.filters;
		this.locale = baseProxy.locale;
		this.currentPage = baseProxy.currentPage;
	}


	/* Basics */

	@Override
	public String getUniqueIdentifier() {
		return item.getUniqueIdentifier();
	}

	public String getDisplayName() {
		// Escapes HTML in the display name so the text can go straight into generated HTML output.
		return HTMLEncoder.encode(item.getDisplayName());
	}

	public String getTypeID() {
			// Delegates to the static getTypeID, built from the item's module ID and object type
			// ID.
			return GenericModuleDataDocGenProxy.getTypeID(item.getModuleID(), item.getObjectTypeID());
	}

	public String getTypeName() {
		return item.getTypeName();
	}

	/* Attribute access */

	@Override
	public Object getAttribute(String attributeID) {
		// Validates the attribute against this item's object type before the value is read, as the
		// other public attribute getters here also do.
		ReportDataProvider.checkAttributeType(this.item.getObjectTypeID(), attributeID, this.dataFacade);

		String rawPropertyValue = this.item.getAttributeValueAsString(attributeID);
		
		// format 1 is multiline text
		boolean multiline = this.item.getAttributeFormat(attributeID)==1;
		// Multiline values come back as a List of encoded paragraphs and all others as one encoded
		// String, so callers of this Object-typed method must handle both.
		if (multiline) {
			return getAttributeValue_asParagraphList (rawPropertyValue);
		} else {
			return getAttributeValue_asSingleLine(rawPropertyValue);
		}
	}

	@Override
	public String getAttribute_asSingleLine(String attributeID) {
		ReportDataProvider.checkAttributeType(this.item.getObjectTypeID(), attributeID, this.dataFacade);
		String attributeValue = this.item.getAttributeValueAsString(attributeID);
		return getAttributeValue_asSingleLine(attributeValue);
	}
	
	private String getAttributeValue_asSingleLine(String rawValue) {
		// Single-line values are only HTML-encoded, with no splitting into lines.
		return HTMLEncoder.encode(rawValue);
	}

	@Override
	public Long getAttribute_asTimestamp_MilliSecondsSince_01_01_1970(String attributeID) {
		ReportDataProvider.checkAttributeType(this.item.getObjectTypeID(), attributeID, this.dataFacade);
		// Returns the value the item reports as an integer attribute; toRecord treats a null
		// result as having no value.
		return this.item.getAttributeValueAsInteger(attributeID);
	}
	
	@Override
	public List<String> getAttribute_asParagraphList(String attributeID) {
		ReportDataProvider.checkAttributeType(this.item.getObjectTypeID(), attributeID, this.dataFacade);
		String attributeValue = this.item.getAttributeValueAsString(attributeID);
		return getAttributeValue_asParagraphList(attributeValue);
	}
	
	private List<String> getAttributeValue_asParagraphList(String rawValue) {
		// Splits the raw text into lines first, then lets MultilineTextOutputHelper encode and
		// normalise that list, so encoding is applied per paragraph.
		List<String> unencodedParagraphList = StringUtil.splitTextLines(rawValue);
		List<String> encodedParagraphList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(unencodedParagraphList);
		return encodedParagraphList;
	}

	/* Navigation */

	@Override
	public GenericModuleDataDocGenProxy getParentObject() {
		// The facade resolves the parent under the same filters and locale; when it returns null
		// there is no parent and null is returned instead of a proxy.
		ImExGenericModuleData parentItem = dataFacade.getParentObject(item, filters, locale);
		GenericModuleDataDocGenProxy itemDocGenProxy = null;
		
		if (parentItem != null) {
			itemDocGenProxy = new GenericModuleDataDocGenProxy(parentItem, dataFacade, getGraphicsAndFilesHelper(), filters, locale, currentPage);
		}
		
		return itemDocGenProxy;
	}

	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjects(String objectType) {
		// Unlike the sorted variant, no sort attribute is checked or applied; children keep the
		// order the facade returns them in.
		ReportDataProvider.checkObjectType(objectType, dataFacade);

		// Copying into a new ArrayList gives this proxy its own list, independent of the
		// collection the facade returned.
		List<ImExGenericModuleData>	children = new ArrayList<ImExGenericModuleData>(dataFacade.getChildObjects(item, objectType, filters, locale));
		
		return transformItemList(children, dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}

	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjectsOfTypeRank(int typeRank) {
		// Selects children by type rank rather than by type ID, with no ID validation, and keeps
		// the facade's order.
		List<ImExGenericModuleData> children = new ArrayList<ImExGenericModuleData>(dataFacade.getChildObjects(item, typeRank, filters, locale));
		
		return transformItemList(children, dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjectsWithCategory(String objectType, String categoryID) {
		// Fetches all children of the type, wraps them, then keeps those matching categoryID
		// through the category filter helper.
		return GenericModuleDataDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getChildObjects(objectType),categoryID);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjectsWithDefaultCategory(String objectType) {
		// Passes null as the category ID; what null selects is decided by the category filter
		// helper.
		return getChildObjectsWithCategory(objectType,null);
	}

	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjects(String objectType, String attributeToSortBy) {
		// Both the child object type and the sort attribute are validated before the facade is
		// queried.
		ReportDataProvider.checkObjectType(objectType, dataFacade);
		ReportDataProvider.checkAttributeType(objectType, attributeToSortBy, dataFacade);

		List<ImExGenericModuleData> children = new ArrayList<ImExGenericModuleData>(dataFacade.getChildObjects(item, objectType, filters, locale));
		// Sorting is done against the child object type, not this item's type, so the attribute
		// must belong to the children.
		return sortAndTransformItemList_sortByAttribute(children, objectType, attributeToSortBy, dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjectsWithCategory(String objectType, String categoryID, String attributeToSortBy) {
		return GenericModuleDataDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getChildObjects(objectType,attributeToSortBy),categoryID);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getChildObjectsWithDefaultCategory(String objectType, String attributeToSortBy) {
		return getChildObjectsWithCategory(objectType,null, attributeToSortBy);
	}

	@Override
	public List<GenericModuleDataDocGenProxy> getAncestorObjects() {
		// Ancestors are wrapped in the order the facade returns them, without any sorting.
		List<ImExGenericModuleData>	ancestors = new ArrayList<ImExGenericModuleData>(dataFacade.getAncestorObjects(item, filters, locale));

		return transformItemList(ancestors, dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	/* Navigation to LO */

	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedLOObjects(String relationTypeID) {
		// The relation type is validated against this item's object type before any lookup.
		ReportDataProvider.checkLORelationType(this.item.getObjectTypeID(), relationTypeID, dataFacade);
		
		List<ImExGenericModuleData> relatedLOObjects = new ArrayList<ImExGenericModuleData>(dataFacade.getRelatedLOObjects(item, relationTypeID, filters, locale));
		
		ModuleDataRelationType relationType = (ModuleDataRelationType) dataFacade.getModuleSpecification().getModuleDataSpecification().getRelationType(relationTypeID);
		// Items reached by this call are sorted by the object type of participant 1 of the
		// relation, whereas the MD navigation below uses participant 0.
		MDRelationParticipant loParticipant = relationType.getMDRelationParticipant(1);
		
		return sortAndTransformItemList_defaultSort(relatedLOObjects, loParticipant.getObjectTypeIDOfParticipant(), dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedLOObjectsWithCategory(String relationTypeID, String categoryID) {
		return GenericModuleDataDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getRelatedLOObjects(relationTypeID),categoryID);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedLOObjectsWithDefaultCategory(String relationTypeID) {
		return getRelatedLOObjectsWithCategory(relationTypeID,null);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedLOObjects(String relationTypeID, String attributeToSortBy) {
		ReportDataProvider.checkLORelationType(this.item.getObjectTypeID(), relationTypeID, dataFacade);
		
		List<ImExGenericModuleData> relatedLOObjects = new ArrayList<ImExGenericModuleData>(dataFacade.getRelatedLOObjects(item, relationTypeID, filters, locale));
		
		ModuleDataRelationType relationType = (ModuleDataRelationType) dataFacade.getModuleSpecification().getModuleDataSpecification().getRelationType(relationTypeID);
		MDRelationParticipant loParticipant = relationType.getMDRelationParticipant(1);
		
		// This check must come after the participant lookup, because the sort attribute is
		// validated against that participant's object type, not against this item's.
		ReportDataProvider.checkAttributeType(loParticipant.getObjectTypeIDOfParticipant(), attributeToSortBy, dataFacade);			// check that the attribute is ok
			
		return sortAndTransformItemList_sortByAttribute(relatedLOObjects, loParticipant.getObjectTypeIDOfParticipant(), attributeToSortBy, dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedLOObjectsWithCategory(String relationTypeID, String categoryID, String attributeToSortBy) {
		return GenericModuleDataDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getRelatedLOObjects(relationTypeID, attributeToSortBy),categoryID);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedLOObjectsWithDefaultCategory(String relationTypeID, String attributeToSortBy) {
		return getRelatedLOObjectsWithCategory(relationTypeID,null, attributeToSortBy);
	}
	
	
	/* Navigation to MD */

	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedMDObjects(String relationTypeID) {
		// Same flow as the LO navigation, but default sorting uses participant 0's object type.
		ReportDataProvider.checkMDRelationType(this.item.getObjectTypeID(), relationTypeID, dataFacade);
		
		List<ImExGenericModuleData> relatedLOObjects = new ArrayList<ImExGenericModuleData>(dataFacade.getRelatedMDObjects(item, relationTypeID, filters, locale));
		ModuleDataRelationType relationType = (ModuleDataRelationType) dataFacade.getModuleSpecification().getModuleDataSpecification().getRelationType(relationTypeID);
		MDRelationParticipant mdParticipant = relationType.getMDRelationParticipant(0);

		return sortAndTransformItemList_defaultSort(relatedLOObjects, mdParticipant.getObjectTypeIDOfParticipant(), dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedMDObjectsWithCategory(String relationTypeID, String categoryID) {
		return GenericModuleDataDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getRelatedMDObjects(relationTypeID),categoryID);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedMDObjectsWithDefaultCategory(String relationTypeID) {
		return getRelatedMDObjectsWithCategory(relationTypeID,null);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedMDObjects(String relationTypeID, String attributeToSortBy) {
		ReportDataProvider.checkMDRelationType(this.item.getObjectTypeID(), relationTypeID, dataFacade);
		
		List<ImExGenericModuleData> relatedMDObjects = new ArrayList<ImExGenericModuleData>(dataFacade.getRelatedMDObjects(item, relationTypeID, filters, locale));
		
		ModuleDataRelationType relationType = (ModuleDataRelationType) dataFacade.getModuleSpecification().getModuleDataSpecification().getRelationType(relationTypeID);
		MDRelationParticipant mdParticipant = relationType.getMDRelationParticipant(0);
		
		// As in the LO variant, the sort attribute is checked against the participant's object
		// type, here participant 0.
		ReportDataProvider.checkAttributeType(mdParticipant.getObjectTypeIDOfParticipant(), attributeToSortBy, dataFacade);			// check that the attribute is ok
			
		return sortAndTransformItemList_sortByAttribute(relatedMDObjects, mdParticipant.getObjectTypeIDOfParticipant(), attributeToSortBy, dataFacade, filters, locale, getGraphicsAndFilesHelper(), currentPage);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedMDObjectsWithCategory(String relationTypeID, String categoryID, String attributeToSortBy) {
		return GenericModuleDataDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getRelatedMDObjects(relationTypeID, attributeToSortBy),categoryID);
	}
	
	@Override
	public List<GenericModuleDataDocGenProxy> getRelatedMDObjectsWithDefaultCategory(String relationTypeID, String attributeToSortBy) {
		return getRelatedMDObjectsWithCategory(relationTypeID,null, attributeToSortBy);
	}

	
	/* Navigation to ME */

	@Override
	public boolean isLinkedToAnyModelElement() {
		// Answered entirely by the facade from the wrapped item.
		return dataFacade.isItemLinkedWithModelElements(item);
	}

	@Override
	public List<UniqueElementDocGenProxy> getLinkedModelElements() {
		// Model elements are sorted with UniqueElementComparator before wrapping, so the returned
		// proxies follow that comparator's order.
		ArrayList<IUniqueElement> modelElements = new ArrayList<IUniqueElement>(dataFacade.getLinkedModelElements(item));
		Collections.sort(modelElements, new UniqueElementComparator());
		
		ArrayList<UniqueElementDocGenProxy> modelElementDocGenProxies = new ArrayList<UniqueElementDocGenProxy>(modelElements.size());
		for (IUniqueElement modelElement : modelElements) {
			// Each element gets its own DocGeneratorProjectAgent over the model controller's
			// project agent and an empty filter list; the cast throws ClassCastException if that
			// agent is not an IFrameProjectAgent.
			UniqueElementDocGenProxy modelElementDocGenProxy = new UniqueElementDocGenProxy(modelElement, new DocGeneratorProjectAgent((IFrameProjectAgent) dataFacade.getModelController().getProjectAgent()), Collections.emptyList(),
					getGraphicsAndFilesHelper(), locale, currentPage);
			modelElementDocGenProxies.add(modelElementDocGenProxy);
		}
		
		return modelElementDocGenProxies;
	}
	
	
	/* Data exchange */
	
	@Override
	public String getChildrenIDPrefix(String childObjectTypeID) {
		return item.getChildrenIDPrefix(childObjectTypeID);
	}
	

	/* Object Type */ 

	@Override
	public String getObjectType() {
		return item.getObjectTypeID();
	}
	
	/**
	 * Reads the module specification through SpecificationProvider rather than the facade, and
	 * throws ReportDataProviderException with one shared message when document generation is not
	 * specified, when its interface is not a ModuleSpecificFacade, or when the item's object type
	 * has no graphical representation.
	 */
	protected IGraphicProvider createGraphicProvider() {
		ModuleSpecification moduleSpec = SpecificationProvider.getDefault().getModuleSpecification(item.getModuleID());
		
		DocumentGeneration docGenSpec = moduleSpec.getModuleUISpecification().getDocumentGeneration();
		if (docGenSpec == null) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.ItemDoesNotHaveAGraphicalRepresentation")); //$NON-NLS-1$
		}
		
		if (!(docGenSpec.getDocumentGenerationInterface() instanceof ModuleSpecificFacade)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.ItemDoesNotHaveAGraphicalRepresentation")); //$NON-NLS-1$
		}
		ModuleSpecificFacade moduleSpecificInterfaceSpec = (ModuleSpecificFacade) docGenSpec.getDocumentGenerationInterface();
		
		
		GraphicalRepresentation graphicalRepresentationSpec = moduleSpecificInterfaceSpec.getGraphicalRepresentation(item.getObjectTypeID());
		if (graphicalRepresentationSpec == null) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.ItemDoesNotHaveAGraphicalRepresentation")); //$NON-NLS-1$
		}
		
		// The text extent calculator and the module's relation graph provider feed the node layout
		// provider, which the label creator uses; that one label creator is then shared by the
		// graph builder and the returned provider.
		ITextExtendCalculator textExtendCalculator = new ViewPartTextExtendCalculator();
		IRelationGraphProvider relationGraphProvider = new RelationGraphLayoutProvider(item.getModuleID());
		IGraphNodeLayoutProvider layoutProvider = new GraphNodeLayoutProvider(textExtendCalculator, relationGraphProvider);
		
		LabelCreator labelCreator = new LabelCreator(layoutProvider);
	

		// The relation type named by the graphical representation decides the graph: participant 0
		// gives the link start type and participant 1 the link end type.
		ModuleDataRelationType relationType = (ModuleDataRelationType) moduleSpec.getModuleDataSpecification().getRelationType(graphicalRepresentationSpec.getModuleDataRelationTypeID());
		
		String linkStartObjectTypeID = relationType.getMDRelationParticipant(0).getObjectTypeIDOfParticipant();
		String linkEndObjectTypeID = relationType.getMDRelationParticipant(1).getObjectTypeIDOfParticipant();
		
		String linkTypeID = GMLinkTypeHelper_Shared.getDefault(item.getModuleID()).getRelationLinkTypeID(relationType.getRelationTypeID());
		
		// Object type IDs are mapped to data type IDs for the dependency model, alongside the link
		// type ID taken from the relation type.
		String linkStartDataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(item.getModuleID(), linkStartObjectTypeID);
		String linkEndDataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(item.getModuleID(), linkEndObjectTypeID);
		
		DependencyNetGraphBuilder graphBuilder = new DependencyNetGraphBuilder(new RelationGraphDependencyModel(item.getModuleID(), linkTypeID, linkStartDataTypeID, linkEndDataTypeID), labelCreator);
		RelationViewViewPartFactory viewPartFactory = new RelationViewViewPartFactory();
		
		// The provider gets the item's underlying module data item and its raw display name, not
		// the HTML-encoded one returned by getDisplayName.
		return new RelationViewGraphicProvider(graphBuilder, viewPartFactory, labelCreator, item.getModuleDataItem(), item.getDisplayName());
	}
	
	
	/* creation utilities */
	
	protected static List<GenericModuleDataDocGenProxy> transformItemList(List<ImExGenericModuleData> itemList, DataFacade dataFacade, Collection<AbstractFilter> filters,
			final Locale locale, IGraphicsAndFilesHelper graphicsProvider, IWorkbenchPage currentPage) {
		// Wraps each raw item in list order, one new proxy per item, all sharing the given
		// context; an empty input yields an empty mutable list.
		List<GenericModuleDataDocGenProxy> result = new ArrayList<GenericModuleDataDocGenProxy>();
		
		for (ImExGenericModuleData imExItem : itemList) {
			GenericModuleDataDocGenProxy itemDocGenProxy = new GenericModuleDataDocGenProxy(imExItem, dataFacade, graphicsProvider, filters, locale, currentPage);
			result.add(itemDocGenProxy);
		}
		
		return result;
	}
	
	protected static List<GenericModuleDataDocGenProxy> sortAndTransformItemList_defaultSort(List<ImExGenericModuleData> rawList, String objectTypeID, DataFacade dataFacade, Collection<AbstractFilter> filters,
			final Locale locale, IGraphicsAndFilesHelper graphicsProvider, IWorkbenchPage currentPage) {
		// Passes null as the sort attribute, leaving the default order to the facade; its return
		// value is not used, and the list is wrapped in whatever order the call leaves it.
		dataFacade.sortItemList(rawList, objectTypeID, null, 1);		// sorts the list already
		return transformItemList(rawList, dataFacade, filters, locale, graphicsProvider, currentPage);
	}
	
	/**
	 * Chooses the sort path: when the object type defines attributeToSortBy, the facade sorts the
	 * raw items; otherwise the name is treated as a custom property and the wrapped proxies are
	 * sorted. For example, with a type that declares "priority", sorting by "priority" takes the
	 * first path, while an undeclared "customRank" takes the second.
	 */
	protected static List<GenericModuleDataDocGenProxy> sortAndTransformItemList_sortByAttribute(List<ImExGenericModuleData> rawList, String objectTypeID, String attributeToSortBy, DataFacade dataFacade, 
			Collection<AbstractFilter> filters, final Locale locale, IGraphicsAndFilesHelper graphicsProvider, IWorkbenchPage currentPage) {		
		ObjectType objectType = dataFacade.getModuleSpecification().getModuleDataSpecification().getObjectType(objectTypeID);
		if (objectType.getAttribute(attributeToSortBy) != null) {
			return sortAndTransformItemList_sortByFixAttribute(rawList, objectTypeID, attributeToSortBy, dataFacade, filters, locale, graphicsProvider, currentPage);
		} else {
			return sortAndTransformItemList_sortByCustomProperty(rawList, attributeToSortBy, dataFacade, filters, locale, graphicsProvider, currentPage);
		}
	}

	private static List<GenericModuleDataDocGenProxy> sortAndTransformItemList_sortByFixAttribute(List<ImExGenericModuleData> rawList, String objectTypeID, String attributeToSortBy, DataFacade dataFacade, 
			Collection<AbstractFilter> filters, final Locale locale, IGraphicsAndFilesHelper graphicsProvider, IWorkbenchPage currentPage) {	
		// Sorts by the given fixed attribute with the same final argument 1 as the default sort,
		// then wraps.
		dataFacade.sortItemList(rawList, objectTypeID, attributeToSortBy, 1);		// sorts the list already
		return transformItemList(rawList, dataFacade, filters, locale, graphicsProvider, currentPage);
	}

	private static List<GenericModuleDataDocGenProxy> sortAndTransformItemList_sortByCustomProperty(List<ImExGenericModuleData> rawList, String attributeToSortBy, DataFacade dataFacade, 
			Collection<AbstractFilter> filters, final Locale locale, final IGraphicsAndFilesHelper graphicsProvider, IWorkbenchPage currentPage) {
		// Wrapping comes first on this path because sortArray works on the proxies, reading the
		// custom property through them.
		GenericModuleDataDocGenProxy[] transformedItems = transformItemList(rawList, dataFacade, filters, locale, graphicsProvider, currentPage).toArray(new GenericModuleDataDocGenProxy[0]);
		AbstractAttributeOwnerDocGenProxy.sortArray(transformedItems, attributeToSortBy);
		// Arrays.asList returns a fixed-size list backed by the sorted array, so add and remove on
		// the result throw UnsupportedOperationException.
		return Arrays.asList(transformedItems);
	}

	/* exchange interface utilities */
	
	public AbstractImExModuleData getWrappedExportableItem() {
		// Returns the wrapped item itself rather than a copy.
		return item;
	}
	
	/**
	 * Joins the parts with dots after the prefix "gm"; for module "m1" and object type "req" the
	 * result is "gm.m1.req".
	 */
	public static String getTypeID(String moduleID, String objectTypeID) {
		return "gm." + moduleID + "." + objectTypeID; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/* history information */

	public String getCommitVersion() {
		// Converts the item's current commit count to a version string through HistoryEntry.
		int commitCount = this.item.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}

	public List<String> getCommitVersions() {
		String objectTypeID = getObjectType();
		// Looks up all versions by object type and unique identifier rather than by the item
		// object.
		int [] commitCountsOfAllVersions = dataFacade.getCommitCountsOfAllVersions(objectTypeID, getUniqueIdentifier());
		// A null array from the facade is passed on as null, not as an empty list; an empty array
		// gives an empty list.
		if (commitCountsOfAllVersions == null) {
			return null;
		}
		List<String> commitVersions = new ArrayList<String>(commitCountsOfAllVersions.length);
		// Keeps the facade's order, producing one version string per commit count.
		for (int i = 0; i < commitCountsOfAllVersions.length; i++) {
			commitVersions.add(HistoryEntry.getVersionForCommitCount(commitCountsOfAllVersions[i]));
		}
		return commitVersions;
	}

	/**
		Returns the given map unchanged; module data adds no further presentation elements.
	*/
	protected <T> Map<String, T> createMapOfPresentationElements(Map<String, T> mapOfRepresentedElements, boolean representedElementsArePresentationElements) {
		return mapOfRepresentedElements;
	}

	@Override
	public IRecord toRecord(Set<String> keyWhiteList) {
		// The superclass fills the common keys first; this method only adds the object type and
		// attribute values under the same whitelist rule, where a null whitelist admits every key.
		IRecord record = super.toRecord(keyWhiteList);
		
		String objectTypeID = getObjectType();

		if(keyWhiteList == null || keyWhiteList.contains("objectType")) { //$NON-NLS-1$
			record.set("objectType", objectTypeID); //$NON-NLS-1$
		}
		
		// Attribute IDs come from the module data's type description, so the loop walks the
		// attributes that description lists.
		IModuleDataTypeDescription typeDescription = item.getModuleDataItem().getModuleData().getTypeDescription();
		
		for(String attributeID : typeDescription.getAttributeIDs()) {
			if (keyWhiteList == null || keyWhiteList.contains(attributeID)) {
				//Do not process internal and administrative attributes
				if(!AbstractModuleData.ADMINISTRATIVE_MODULE_DATA_ATTRIBUTES.contains(attributeID)
					&& dataFacade.isExistingAttributeType(objectTypeID, attributeID)) {
					List<String> values;
					int format = item.getAttributeFormat(attributeID);
					// formats 4 and 5 hold timestamps, format 1 is multiline text
					if(format == 4
						|| format == 5) {
						// A null timestamp becomes an empty value list, and a present one becomes
						// its decimal millisecond count, for example "86400000" for one day after
						// the epoch.
						Long milliSecondsSince_01_01_1970 = getAttribute_asTimestamp_MilliSecondsSince_01_01_1970(attributeID);
						values = milliSecondsSince_01_01_1970 == null ? Collections.<String>emptyList() : Collections.singletonList(milliSecondsSince_01_01_1970.toString());
					} else if(format == 1) {
						// Each encoded paragraph becomes one value under the attribute key.
						values = getAttribute_asParagraphList(attributeID);
					} else {
						values = Collections.singletonList(getAttribute_asSingleLine(attributeID));
					}
					// Text values reach the record HTML-encoded because they come through the same
					// getters templates use, while timestamps stay plain numbers.
					record.addAll(attributeID, values);
				}
			}
		}
		
		return record;
	}
}
