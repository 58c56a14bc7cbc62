/*
 * Supplies the details view with the rows shown for a selected unique element. These are a
 * draggable title, the description and type name, then a section of plans on which the element
 * occurs, info links, containment, access and causality relationships, and same-named occurrences
 * in other open projects. The framework calls init first, which wires up the link-view
 * contribution and content provider that the later list builders use for labels and images. The
 * nested DetailsElementContainingPlans builds its own SWT tree of plans in createWidget and fills
 * it in fillWidget. From that tree the user can open a plan editor or projector with the element
 * highlighted.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.detailsprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.OpenEditorAction;
import com.velrevia.cockpit.frame.client.global.gui.actions.OpenProjectorAction;
import com.velrevia.cockpit.frame.client.global.gui.views.details.CockpitProjectDataSelector;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementExpandableList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementExpandableListStateCache;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.CompareLabelIgnoreCaseCockpitProjectDataComparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.FrameDetailsProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.InfolinkDetailsProviderPlugin;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValue;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.dnd.ViewItemDragSourceListener;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.LinkViewContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ModuleLinkViewContribution;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.Messages;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.OccurrenceList;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementRelationshipHelper;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.projectoccurrences.IUniqueElementProjectOccurrence;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.projectoccurrences.UniqueElementProjectOccurrenceMgr;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.modules.UniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;
import com.velrevia.lib.eclipse.gui.viewers.CachingLabelProvider;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.gui.DecoratingLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class UniqueElementsDetailsProvider extends FrameDetailsProvider {

	private static final ILogger logger = Logger.getLogger(UniqueElementsDetailsProvider.class);

	/**
	 * Created with the provider and set up in init; it appends the info-link rows to the
	 * additional-information list.
	 */
	private final InfolinkDetailsProviderPlugin infolinkDetailsProviderPlugin = new InfolinkDetailsProviderPlugin();
	/**
	 * Both this and the contribution below are null until init runs, and every list builder reads
	 * labels and images from this provider, so details must not be requested before init.
	 */
	private LinkViewContentProvider infoLinkLabelAndContentProvider;
	private ModuleLinkViewContribution moduleLinkViewContribution;

	public UniqueElementsDetailsProvider() {
	}

	@Override
	protected void init(IWorkbenchPartSite site, IMemento memento){
		// Order matters: the content provider is built on this contribution, and the plugin setup
		// needs both, so these three steps cannot be reordered.
		this.moduleLinkViewContribution = new ModuleLinkViewContribution(site);
		this.infoLinkLabelAndContentProvider = new LinkViewContentProvider(this.moduleLinkViewContribution, false); 
		this.infolinkDetailsProviderPlugin.setup(this.infoLinkLabelAndContentProvider, this.moduleLinkViewContribution);
	}

	/**
	 * Fixed identifier of this provider; the same string is returned on every call.
	 */
	public String getID() {
		return "frame.detailsprovider.uniqueElementOccurence"; //$NON-NLS-1$
	}

	@Override
	protected List<DetailsElement> getTitleDetailsElements(ICockpitProjectData itemToShow) {
		// Callers must pass an IUniqueElement; with assertions disabled, a different type fails at
		// the cast below with a ClassCastException.
		assert itemToShow instanceof IUniqueElement;
		IUniqueElement item = (IUniqueElement) itemToShow;

		// Makes the title draggable: dragging it offers the shown element as a copy, through a
		// selection provider built for that element.
		ViewItemDragSourceListener listener = new ViewItemDragSourceListener(createSelectionProvider(itemToShow), DND.DROP_COPY);
		return Collections.<DetailsElement>singletonList(new DetailsElementTitle(null, new DetailsValueTitle(item.getElementName(), getTitleImage(item), listener)));
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(ICockpitProjectData itemToShow){
		assert itemToShow instanceof IUniqueElement;
		IUniqueElement item = (IUniqueElement)itemToShow;

		List<DetailsElement> detailsElements= new ArrayList<DetailsElement>(9);

		// Resolved from the extension registry by the element's type ID in the default locale; an
		// unregistered type yields the placeholder "-" instead of failing the whole details view.
		String typeName;
		try {
			IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(item.getElementTypeID());
			typeName = typeDescription.getConstructionElementTypeName(Locale.getDefault());
		} catch (EXConstructionElementTypeUnknown eCETU) {
			typeName = "-"; //$NON-NLS-1$
		}

		// Rows appear in this order: the description, a separator, then the element type name.
		detailsElements.add(new DetailsElementMulti(null, UniqueElementAttributeTypesProvider.ATTRNAME_DESCRIPTION, new DetailsValueMulti(item.getDescription()), false));
		detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
		detailsElements.add(new DetailsElementSingle(null, UniqueElementAttributeTypesProvider.ATTRNAME_ELEMENT_TYPE, new DetailsValueSingle(typeName)));

		return detailsElements;
	}

	@Override
	protected List<DetailsElement> getAdditionalInformationDetailsElements(ICockpitProjectData itemToShow){
		assert itemToShow instanceof IUniqueElement;
		IUniqueElement item = (IUniqueElement)itemToShow;

		// One caching wrapper per call is shared by the comparator and the relation lists, so each
		// related element's label is computed once and reused for both sorting and display.
		CachingLabelProvider cachingInfoLinkLabelProvider = new CachingLabelProvider(this.infoLinkLabelAndContentProvider);
		CompareLabelIgnoreCaseCockpitProjectDataComparator ueLinkedDataComparator = new CompareLabelIgnoreCaseCockpitProjectDataComparator(cachingInfoLinkLabelProvider);

		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>(9);

		// The containing-plans row comes first; it counts the element's plans only when its widget
		// is created.
		detailsElements.add(new DetailsElementContainingPlans(null, new DetailsValueContainingPlans(item), this.moduleLinkViewContribution));

		DetailsView containingDetailsView = getContainingDetailsView();
		// Info-link rows are appended to the same list, directly after the plans row.
		this.infolinkDetailsProviderPlugin.addInfoLinkDetailsElement(containingDetailsView, itemToShow, cachingInfoLinkLabelProvider, ueLinkedDataComparator, detailsElements);

		// The agent of the element's own project supplies all three relationship providers used
		// below.
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID());

		IUniqueElementRelationshipProvider ueRelationshipProvider;

		// ************ CONTAINMENT ****************
		ueRelationshipProvider = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
		// Containment and causality share one generic builder and differ only in the message key
		// prefix; access has its own builder because its labels depend on whether the element type
		// is active or passive.
		getModellElementRelationDetailsElements("UniqueElementsDetailProvider.Containment", item, detailsElements, ueRelationshipProvider, //$NON-NLS-1$
				cachingInfoLinkLabelProvider, ueLinkedDataComparator);

		// ************ ACCESS ****************
		ueRelationshipProvider = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getAccessRelationshipProvider();
		getModellElementRelationAccessDetailsElements(item, detailsElements, ueRelationshipProvider, ueLinkedDataComparator);

		// ************ CAUSALITY ****************
		ueRelationshipProvider = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getCausalityRelationshipProvider();
		getModellElementRelationDetailsElements("UniqueElementsDetailProvider.Causality", item, detailsElements, ueRelationshipProvider, cachingInfoLinkLabelProvider, ueLinkedDataComparator); //$NON-NLS-1$

		// ************ RELATED OCCURENCES in other open projects ****************	

		getModellElementOccurrencesInOpenProjects(item, detailsElements);

		// The finished list is ordered as plans, info links, containment, access, causality, then
		// occurrences in other open projects; each relation group is left out when it has no
		// members.
		return detailsElements;
	}

	/**
	 * Appends a separator and up to two expandable lists for one relationship kind, previous
	 * elements first, then next elements. List IDs and message keys are key plus ".prev" or
	 * ".next", and the count is bound into the message as {0}. For example, two predecessors and
	 * no successors under the containment key give a separator and one list titled from
	 * "UniqueElementsDetailProvider.Containment.prev" with 2.
	 */
	private void getModellElementRelationDetailsElements(String key, IUniqueElement item, List<DetailsElement> detailsElements, IUniqueElementRelationshipProvider ueRelationshipProvider, ILabelProvider infoLinkLabelProvider, CompareLabelIgnoreCaseCockpitProjectDataComparator ueLinkedDataComparator){

		Collection<IUniqueElement> nextElements = ueRelationshipProvider.getNextUniqueElements(item.getUID());
		Collection<IUniqueElement> previousElements = ueRelationshipProvider.getPreviousUniqueElements(item.getUID());

		// The separator is added only when at least one of the two lists will follow, so an
		// element without this relationship leaves no empty gap.
		if(!nextElements.isEmpty() || !previousElements.isEmpty()){
			detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
		}

		if (!previousElements.isEmpty()) {
			DetailsValueList valueList = new DetailsValueList();
			// The cast requires the provider to return List instances; sorting reorders that
			// returned list in place, case-insensitively by label.
			Collections.sort((List<IUniqueElement>)previousElements, ueLinkedDataComparator);
			for (Iterator<IUniqueElement> iter = previousElements.iterator(); iter.hasNext();) {
				IUniqueElement previous = iter.next();
				ViewItemDragSourceListener listener = new ViewItemDragSourceListener(createSelectionProvider(previous), DND.DROP_COPY);
				// Each entry shows the cached label and image, selects the related element in the
				// containing details view when activated, and can be dragged as a copy.
				valueList.addListElement(infoLinkLabelProvider.getText(previous), infoLinkLabelProvider.getImage(previous), new ListEntryParameter(new CockpitProjectDataSelector(previous, getContainingDetailsView()), null, listener));
			}
			detailsElements.add(new DetailsElementExpandableList(key+".prev", NLS.bind(Messages.getString(key + ".prev"), new Integer(previousElements.size())), valueList)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (!nextElements.isEmpty()) {
			DetailsValueList valueList = new DetailsValueList();
			Collections.sort((List<IUniqueElement>)nextElements, ueLinkedDataComparator);
			for (Iterator<IUniqueElement> iter = nextElements.iterator(); iter.hasNext();) {
				IUniqueElement next = iter.next();
				ViewItemDragSourceListener listener = new ViewItemDragSourceListener(createSelectionProvider(next), DND.DROP_COPY);
				valueList.addListElement(infoLinkLabelProvider.getText(next), infoLinkLabelProvider.getImage(next), new ListEntryParameter(new CockpitProjectDataSelector(next, getContainingDetailsView()), null, listener));
			}
			detailsElements.add(new DetailsElementExpandableList(key+".next", NLS.bind(Messages.getString(key + ".next"), new Integer(nextElements.size())), valueList)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Builds the access-relationship rows: up to six lists, one pair each for predecessors,
	 * bidirectionally related elements and successors. They are collected in a local list first,
	 * so one separator is added only when at least one list is non-empty. The shown element's own
	 * type decides which label key each list uses.
	 */
	private void getModellElementRelationAccessDetailsElements(IUniqueElement item, List<DetailsElement> detailsElements, IUniqueElementRelationshipProvider ueRelationshipProvider, Comparator<? super IUniqueElement> comparator){

		try {
			List<DetailsElement> newDetailsElements = new ArrayList<DetailsElement>(6);

			IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(item.getElementTypeID());
			// Read from the shown element's type, not from the related elements;
			// addDetailsElementListForAccessRelatedUEs treats 0 as active and 1 as passive.
			int activeOrPassiveItem = typeDescription.getActiveOrPassiveConstructionElementType();

			// The helper splits the predecessors into the two lists of the tuple. The first goes
			// to the active-predecessors row and the second to the passive one; bidirectional
			// relations and successors below are split the same way.
			Tuple<List<IUniqueElement>, List<IUniqueElement>> predecessors = UniqueElementRelationshipHelper.getActiveAndPassivePredecessorElements(item.getUID(), null, ueRelationshipProvider); 
			// An active shown element uses the first label key and a passive one the second; e.g.
			// an active element with three related elements in this list gets a title from
			// "...FunctionPrevFunction" with 3.
			addDetailsElementListForAccessRelatedUEs("frame.uniqueelement.accessrelation.activepredecessors", newDetailsElements, predecessors.getT1(), comparator, activeOrPassiveItem, //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.FunctionPrevFunction", //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.FunctionPrevInfo"); //$NON-NLS-1$
			addDetailsElementListForAccessRelatedUEs("frame.uniqueelement.accessrelation.passivepredecessors", newDetailsElements, predecessors.getT2(), comparator, activeOrPassiveItem, //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.InfoPrevFunction", //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.InfoPrevInfo"); //$NON-NLS-1$

			Tuple<List<IUniqueElement>, List<IUniqueElement>> bidirectionallyRelatedItems = UniqueElementRelationshipHelper.getActiveAndPassiveBidirectionallyRelatedElements(item.getUID(), null, ueRelationshipProvider); 
			addDetailsElementListForAccessRelatedUEs("frame.uniqueelement.accessrelation.activebidirectionallyrelateditems", newDetailsElements, bidirectionallyRelatedItems.getT1(), comparator, activeOrPassiveItem, //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.FunctionFunction", //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.InfoFunction"); //$NON-NLS-1$
			addDetailsElementListForAccessRelatedUEs("frame.uniqueelement.accessrelation.passivebidirectionallyrelateditems", newDetailsElements, bidirectionallyRelatedItems.getT2(), comparator, activeOrPassiveItem, //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.FunctionInfo", //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.InfoInfo"); //$NON-NLS-1$

			Tuple<List<IUniqueElement>, List<IUniqueElement>> successors = UniqueElementRelationshipHelper.getActiveAndPassiveSuccessorElements(item.getUID(), null, ueRelationshipProvider); 
			addDetailsElementListForAccessRelatedUEs("frame.uniqueelement.accessrelation.activesuccessors", newDetailsElements, successors.getT1(), comparator, activeOrPassiveItem, //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.FunctionNextFunction", //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.InfoNextFunction"); //$NON-NLS-1$
			addDetailsElementListForAccessRelatedUEs("frame.uniqueelement.accessrelation.passivesuccessors", newDetailsElements, successors.getT2(), comparator, activeOrPassiveItem, //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.FunctionNextInfo", //$NON-NLS-1$
					"UniqueElementsDetailProvider.Access.InfoNextInfo"); //$NON-NLS-1$


			if(!newDetailsElements.isEmpty()){
				detailsElements.add(new DetailsElementSeparator("frame.uniqueelements.accessrelation.separator", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator())); //$NON-NLS-1$
				detailsElements.addAll(newDetailsElements);
			}

		} catch (EXConstructionElementTypeUnknown eCETU) {
			// The type lookup is the first call that can throw, so an unknown type aborts before
			// anything reaches detailsElements; the access section is then left out and a warning
			// is logged.
			logger.warn("Unique element with unknown type: " + item.getElementTypeID(), eCETU); //$NON-NLS-1$
		}

	}

	/**
	 * Lists elements with the same name and type found in open projects, passing the shown
	 * element's project UID along with them. Each entry's text binds the found element's name as
	 * {0} and its project name as {1}. Entries can be activated to select that element but, unlike
	 * the relation lists, carry no drag listener; nothing is added when no occurrence is found.
	 */
	private void getModellElementOccurrencesInOpenProjects(IUniqueElement item, List<DetailsElement> detailsElements) {
		String key1 = "UniqueElementsDetailProvider.OccurrencesInOpenProjects"; //$NON-NLS-1$
		String key2 = "UniqueElementsDetailProvider.OccurrencesInOpenProjects.linklabel"; //$NON-NLS-1$

		List<IUniqueElementProjectOccurrence> occurencesInOpenProjects = 
				UniqueElementProjectOccurrenceMgr.findUniqueElementOccurrencesInOpenProjects(item.getElementName(), item.getElementTypeID(), item.getProjectUID());

		int count = occurencesInOpenProjects.size();
		if(count > 0){
			DetailsValueList detailsValue = new DetailsValueList();

			for (IUniqueElementProjectOccurrence uniqueElementOccurrence : occurencesInOpenProjects) {
				detailsValue.addListElement(
						NLS.bind(Messages.getString(key2), uniqueElementOccurrence.getUniqueElement().getElementName(), uniqueElementOccurrence.getProjectName()), 
						this.infoLinkLabelAndContentProvider.getImage(uniqueElementOccurrence.getUniqueElement()), 
						new ListEntryParameter(new CockpitProjectDataSelector(uniqueElementOccurrence.getUniqueElement(), getContainingDetailsView()), null, null));
			}

			// The list title binds the occurrence count as {0}; e.g. two matches give the key1
			// message with 2.
			detailsElements.add(
					new DetailsElementExpandableList(
							key1, 
							NLS.bind(Messages.getString(key1), new Integer(count)),
							detailsValue));

		}
	}

	/**
	 * Adds one expandable list of related elements sorted by the given comparator, or nothing when
	 * the list is empty. The sort reorders the caller's list in place. Text and image come from
	 * the uncached content provider, while the comparator passed in by the access builder sorts
	 * through the cached labels.
	 */
	private void addDetailsElementListForAccessRelatedUEs(String detailsElementID, Collection<DetailsElement> detailsElements, List<IUniqueElement> relatedUniqueElements, Comparator<? super IUniqueElement> ueComparator, int activeOrPassive, String labelForActiveCase, String labelForPassiveCase){

		int count = relatedUniqueElements.size();
		if(count > 0){
			DetailsValueList detailsValue = new DetailsValueList();

			Collections.sort(relatedUniqueElements, ueComparator);
			for (Iterator<IUniqueElement> accessUEsIterator = relatedUniqueElements.iterator(); accessUEsIterator.hasNext();) {
				IUniqueElement relatedUniqueElement = accessUEsIterator.next();
				ViewItemDragSourceListener listener = new ViewItemDragSourceListener(createSelectionProvider(relatedUniqueElement), DND.DROP_COPY);
				detailsValue.addListElement(
						this.infoLinkLabelAndContentProvider.getText(relatedUniqueElement),
						this.infoLinkLabelAndContentProvider.getImage(relatedUniqueElement), 
						new ListEntryParameter(new CockpitProjectDataSelector(relatedUniqueElement, getContainingDetailsView()), null, listener));
			}

			// 0: active element type, 1: passive element type
			String listLabel = ""; //$NON-NLS-1$
			// A value other than 0 or 1 selects neither label key, so the title is looked up with
			// listLabel's initial value.
			if(activeOrPassive == 0){
				listLabel = labelForActiveCase;
			} else if(activeOrPassive == 1){
				listLabel = labelForPassiveCase;
			}
			// The detailsElementID keeps each list's expansion state apart, and the count is bound
			// into the chosen message as {0}.
			detailsElements.add(
					new DetailsElementExpandableList(
							detailsElementID, 
							NLS.bind((Messages.getString(listLabel)), new Integer(count)),
							detailsValue));

		}
	}

	/**
	 * Extends the superclass's refresh triggers with sections, plans, unique element occurrences
	 * and relationship objects, so a change to any of them rebuilds these details; a new
	 * LinkedList is built on each call.
	 */
	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		List<Class<?>> types = new LinkedList<Class<?>>();
		types.addAll(super.getDataTypesThatTriggerRefresh());
		types.add(ISection.class);
		types.add(IPlan.class);
		types.add(IUniqueElementOccurrence.class);
		types.add(EOUniqueElementRelationship.class);
		return types;
	}

	/**
	 * Only occurrences and relationship objects are registered for property-change events;
	 * Arrays.asList returns a fixed-size list.
	 */
	public Collection<Class<?>> getDataTypesToBeRegisteredForPropertyChangeEvents() {
		return Arrays.<Class<?>>asList(IUniqueElementOccurrence.class, EOUniqueElementRelationship.class);
	}

	/**
	 * Details row showing the plans on which the element occurs as a tree of project items.
	 * createWidget must run before fillWidget: it stores the plan count and creates the tree
	 * viewer, and fillWidget does nothing when that count is zero. The row also serves as the
	 * tree's open listener.
	 */
	static class DetailsElementContainingPlans extends DetailsElement implements IOpenListener{

		/**
		 * Shared by all instances: maps a plan type UID to the plan image with the refinement
		 * decorator added. Each decorated image is created once per plan type and reused for every
		 * refining plan of that type.
		 */
		static Map<String, Image> plansDecoratedWithRefiningDecore = new HashMap<String, Image>();

		private final ModuleLinkViewContribution moduleLinkViewContribution;

		private final DetailsValueContainingPlans detailsValue;

		private IWorkbenchPartSite site;
		private Composite base;
		/**
		 * Created only when the element occurs on at least one plan; otherwise it stays null.
		 */
		TreeViewer occurenceTreeViewer;
		private GridData occurenceListGridData;
		/**
		 * Set by fillWidget and read by the open listener, the refinement decorator and both menu
		 * actions to know which element to highlight.
		 */
		IUniqueElement itemShown;
		private ExpandableComposite expandableBase;
		private Composite detailsField;

		/**
		 * Captured once in createWidget; fillWidget uses it to decide whether there is a tree to
		 * fill.
		 */
		private int numberOfPlans;



		public DetailsElementContainingPlans(String id, DetailsValueContainingPlans detailsValue, ModuleLinkViewContribution moduleLinkViewContribution){
			super(id);
			this.detailsValue = detailsValue;
			this.moduleLinkViewContribution = moduleLinkViewContribution;
		}

		/**
		 * Builds a white composite holding either an expandable section with a hint label and the
		 * plan tree, or, when the element is on no plans, a single read-only label saying so. The
		 * section title binds the plan count as {0}.
		 */
		public Control createWidget(final Composite parent, IWorkbenchPartSite partSite, final IDetailsResourceProvider resourceProvider) {

			this.site = partSite;

			this.detailsField = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(1,false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.marginTop = 4;
			layout.marginBottom = 4;
			layout.horizontalSpacing = 14;
			this.detailsField.setLayout(layout);
			this.detailsField.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

			this.numberOfPlans = detailsValue.getNumberOfPlans();

			if(this.numberOfPlans > 0){


				this.expandableBase = new ExpandableComposite(this.detailsField, ExpandableComposite.CLIENT_INDENT);
				GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
				gridData.verticalSpan = 2;
				this.expandableBase.setLayoutData(gridData);
				this.expandableBase.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				layout = new GridLayout(1,false);
				layout.marginHeight = 0;
				layout.marginWidth = 0;
				layout.horizontalSpacing = 8;
				this.expandableBase.setLayout(layout);
				this.expandableBase.setText(NLS.bind(Messages.getString("UniqueElementsDetailProvider._is_shown_on_the_following_plans__4"), new Integer(numberOfPlans)));				 //$NON-NLS-1$
				this.expandableBase.setFont(resourceProvider.getLabelFont());

				final DetailsElementExpandableListStateCache expandableStateCache = DetailsElementExpandableListStateCache.getExpandableListStateCache();
				// The expanded state is restored from, and saved to, a shared cache keyed by this
				// element's ID, so it survives the widget being rebuilt.
				this.expandableBase.setExpanded(expandableStateCache.isExpanded(getId()));
				this.expandableBase.addExpansionListener(new ExpansionAdapter() {
					@Override
					public void expansionStateChanged(ExpansionEvent e) {
						if(e.getState()){
							expandableStateCache.addExpandedList(getId());
						} else {
							expandableStateCache.addCollapsedList(getId());
						}
						// After a toggle, the parent is resized to its preferred height at its
						// current width, e.g. keeping width 300 and growing to fit the opened
						// tree. The resource provider is then notified so the surrounding layout
						// can follow.
						Point oldSize = parent.getSize();
						Point newSize = parent.computeSize(oldSize.x, SWT.DEFAULT);
						parent.setSize(newSize);
						resourceProvider.resourceResized();
					}

				});

				this.base = new Composite(this.expandableBase, SWT.NONE);
				// The base composite must be the section's client so that expanding and collapsing
				// shows and hides it.
				this.expandableBase.setClient(this.base);

				gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
				this.base.setLayoutData(gridData);
				this.base.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				layout = new GridLayout();
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				this.base.setLayout(layout);

				String sublabel = Messages.getString("UniqueElementsDetailProvider.(double_click_to_open)__4"); //$NON-NLS-1$
				StyledText subLabelWidget = new StyledText(this.base, SWT.READ_ONLY | SWT.WRAP);
				subLabelWidget.setText(sublabel);
				subLabelWidget.setFont(resourceProvider.getValueFont());
				final StyleRange styleRange = new StyleRange();
				styleRange.start = 0;
				styleRange.length = sublabel.length();
				styleRange.fontStyle = SWT.NORMAL;
				subLabelWidget.setStyleRange(styleRange);


				this.occurenceTreeViewer = new TreeViewer(this.base, SWT.NONE);
				// Hash lookup speeds up finding tree items by element; the singleton project
				// sorter orders the items, and all levels are auto-expanded so every plan is
				// visible at once.
				this.occurenceTreeViewer.setUseHashlookup(true);
				this.occurenceListGridData = new GridData(GridData.FILL_BOTH);
				this.occurenceListGridData.minimumWidth = 150;
				this.occurenceTreeViewer.getTree().setLayoutData(this.occurenceListGridData);
				this.occurenceTreeViewer.setSorter(ProjectViewSorter.getSingleton());
				this.occurenceTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

				this.occurenceTreeViewer.addOpenListener(this);

				final MenuManager contextMenuMgr = new MenuManager("UniqueElementsDetailsContextMenu"); //$NON-NLS-1$
				// The menu is cleared before each showing; the listener re-adds the projector and
				// editor actions only when every selected item is a plan.
				contextMenuMgr.setRemoveAllWhenShown(true);

				final OpenProjectorForUEAction openProjectorAction = new OpenProjectorForUEAction();
				final OpenEditorForUEAction openEditorAction = new OpenEditorForUEAction();

				contextMenuMgr.add(new Separator("additions")); //$NON-NLS-1$
				contextMenuMgr.addMenuListener(new IMenuListener() {
					public void menuAboutToShow(IMenuManager manager) {
						if(selectionContainsOnlyPlans(occurenceTreeViewer.getSelection())){
							openProjectorAction.update();
							contextMenuMgr.add(openProjectorAction);
							openEditorAction.update();
							contextMenuMgr.add(openEditorAction);
						}
					}
				});
				// Registering the menu with the part site lets other workbench contributions add
				// items for the tree's selection.
				partSite.registerContextMenu(contextMenuMgr, this.occurenceTreeViewer);
				Menu menu = contextMenuMgr.createContextMenu(this.occurenceTreeViewer.getControl());
				this.occurenceTreeViewer.getControl().setMenu(menu);

			} else {
				// With no plans no tree viewer exists, which is why fillWidget checks the plan
				// count before touching occurenceTreeViewer.
				StyledText labelWidget = new StyledText(this.detailsField, SWT.READ_ONLY | SWT.WRAP);
				GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
				gridData.verticalSpan = 2;
				labelWidget.setLayoutData(gridData);
				labelWidget.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

				String label = Messages.getString("UniqueElementsDetailProvider._is_not_shown_on_plans"); //$NON-NLS-1$
				labelWidget.setText(label);
				labelWidget.setFont(resourceProvider.getValueFont());
				StyleRange styleRange = new StyleRange();
				styleRange.start = 0;
				styleRange.length = label.length();
				styleRange.fontStyle = SWT.NORMAL;
				labelWidget.setStyleRange(styleRange);
			}

			return this.detailsField;
		}

		/**
		 * Connects the tree to the element's project through three parts: a content provider built
		 * for the shown element, a label provider with the refinement decorator, and the project
		 * agent as input. The tree's height is then fixed to the summed height of all listed
		 * items, so it shows without scrolling. When the value's parameter is not a unique
		 * element, the input is cleared and itemShown reset to null.
		 */
		public void fillWidget(IDetailsResourceProvider resourceProvider) {
			//TODO has to be executed on GUI Thread?
			if(this.numberOfPlans > 0){
				if (detailsValue.getParameter() instanceof IUniqueElement) {
					this.itemShown = (IUniqueElement)detailsValue.getParameter();

					occurenceTreeViewer.setContentProvider(new ContainingPlansContentProvider(this.itemShown));
					DecoratingLabelProvider labelProvider = new DecoratingLabelProvider(new ProjectTreeContentProvider(moduleLinkViewContribution));
					ILabelDecorator refinementDecorator = new ILabelDecorator() {

						// Refining plans get the cached decorated image of their plan type; other
						// elements and non-refining plans keep the undecorated image.
						public Image decorateImage(Image image, Object element) {
							if(element instanceof IPlan){
								IPlan plan = (IPlan) element;
								if(itemShown != null && ProjectMgr.getProjectMgr().getProjectAgent(itemShown.getProjectUID()).getUniqueElementRelationshipManager().isRefiningPlan(itemShown, plan)){
									String plantypeUID = plan.getPlantypeUID();
									// The decorated image is built from the first image seen for
									// this plan type plus the refinement decorator at position 3;
									// later plans of the same type reuse it.
									if(!plansDecoratedWithRefiningDecore.containsKey(plantypeUID)){
										DecoratedImageDescriptor dd = new DecoratedImageDescriptor(image);
										ImageDescriptor refineSymbol = Icons.getImageDescriptorRefinementDecorator();
										dd.addDecorator(refineSymbol, 3);

										plansDecoratedWithRefiningDecore.put(plantypeUID, dd.createImage());
									}
									return plansDecoratedWithRefiningDecore.get(plantypeUID);
								}
							}
							return image;
						}

						public String decorateText(String text, Object element) {
							return text;
						}

						public void addListener(ILabelProviderListener listener) {
						}

						public void dispose() {
						}

						// Reports every property as affecting the label.
						public boolean isLabelProperty(Object element, String property) {
							return true;
						}

						public void removeListener(ILabelProviderListener listener) {
						}

					};
					labelProvider.addLabelDecorator(refinementDecorator);

					occurenceTreeViewer.setLabelProvider(labelProvider);
					occurenceTreeViewer.setInput(ProjectMgr.getProjectMgr().getProjectAgent(this.itemShown.getProjectUID()));

					// Measured after setInput and auto-expansion so the items exist; e.g. one
					// 18-pixel parent item with two 18-pixel child items sums to 54.
					int totalHeightOfListedItems = getHeightOfItemsRecursivly(occurenceTreeViewer.getTree().getItems());
					// A positive height sets both minimum and hint, with a 10-pixel indent; an
					// empty tree shrinks to a hint of 1 with no indent.
					if(totalHeightOfListedItems > 0){
						((GridData)occurenceTreeViewer.getTree().getLayoutData()).minimumHeight = totalHeightOfListedItems;
						((GridData)occurenceTreeViewer.getTree().getLayoutData()).heightHint = totalHeightOfListedItems;
						((GridData)occurenceTreeViewer.getTree().getLayoutData()).verticalIndent = 10;
					} else {
						((GridData)occurenceTreeViewer.getTree().getLayoutData()).minimumHeight = 0;
						((GridData)occurenceTreeViewer.getTree().getLayoutData()).heightHint = 1;
						((GridData)occurenceTreeViewer.getTree().getLayoutData()).verticalIndent = 0;
					}
					// Laying out the parent again applies the new height hints.
					occurenceTreeViewer.getControl().getParent().layout();
				} else {
					this.itemShown = null;
					occurenceTreeViewer.setInput(null);
				}
			}
		}

		/**
		 * Sums the column-0 bounds height of each item and, recursively, of all its child items,
		 * so nested plans count toward the total.
		 */
		private static int getHeightOfItemsRecursivly(TreeItem[] treeItems) {
			int height = 0;
			for (TreeItem currentItem : treeItems) {
				height += currentItem.getBounds(0).height + getHeightOfItemsRecursivly(currentItem.getItems());
			}
			return height;
		}

		public int getMinimumWidth() {
			return 300;
		}

		/**
		 * This operation and showsEqualValues below are not supported by this element; both throw
		 * UnsupportedOperationException.
		 */
		public void setHighlighted(boolean highlighted) {
			throw new UnsupportedOperationException();
		}

		public boolean showsEqualValues(DetailsElement detailsElement) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Handles an open event in the tree, such as a double-click. When the first selected item
		 * is a plan, it opens a single plan editor on the part's page with the shown element
		 * highlighted; other items are ignored. It relies on fillWidget having set itemShown.
		 */
		public void open(OpenEvent event) {
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			Object obj = selection.getFirstElement();

			if(obj instanceof IPlan){
				IPlan plan = (IPlan)obj;

				ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.itemShown.getProjectUID());
				projectAgent.getPlanEditorManager().openSinglePlanEditorAndHighlightUniqueElement(this.site.getPage(), plan, this.itemShown);
			}
		}

		/**
		 * Opens the selected plans through the inherited projector action, then asks the element's
		 * project agent to highlight the shown element in the workbench window.
		 */
		class OpenProjectorForUEAction extends OpenProjectorAction{
			OpenProjectorForUEAction(){
				super(occurenceTreeViewer, site.getPage());
			}

			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				super.run();
				IUniqueElementHighlightRequest request = new UniqueElementHighlightRequest(itemShown.getUID());
				ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(itemShown.getProjectUID());
				projectAgent.highlightElements(site.getWorkbenchWindow(), Collections.singletonList(request));
			}
		}

		/**
		 * Works like the projector action, but first opens the selected plans through the
		 * inherited editor action.
		 */
		class OpenEditorForUEAction extends OpenEditorAction{

			OpenEditorForUEAction(){
				super(occurenceTreeViewer, site.getPage());
			}

			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				super.run();
				IUniqueElementHighlightRequest request = new UniqueElementHighlightRequest(itemShown.getUID());
				ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(itemShown.getProjectUID());
				projectAgent.highlightElements(site.getWorkbenchWindow(), Collections.singletonList(request));
			}
		}

		/**
		 * Returns true only for a structured selection whose items are all plans; an empty
		 * structured selection also returns true, and any other selection type returns false.
		 */
		final boolean selectionContainsOnlyPlans(ISelection selection) {
			if(selection instanceof IStructuredSelection){
				for (Iterator<?> iter = ((IStructuredSelection) selection).toList().iterator(); iter.hasNext();) {
					Object selectedItem = iter.next();
					if (!(selectedItem instanceof IPlan)){
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Value for the containing-plans row: it keeps the shown element and also hands it to the
	 * superclass constructor, and fillWidget expects getParameter to return an IUniqueElement.
	 */
	private static class DetailsValueContainingPlans extends DetailsValue{

		private final IUniqueElement uniqueElement;

		public DetailsValueContainingPlans(IUniqueElement shownItem) {
			super(null, null, 0, 100, shownItem);
			this.uniqueElement = shownItem;
		}

		/**
		 * Recomputed on every call from the element's project: the agent's occurrence list for the
		 * element's UID supplies its plans, and their count is returned.
		 */
		public int getNumberOfPlans() {
			ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.uniqueElement.getProjectUID());
			OccurrenceList uniqueElementOccurrences = projectAgent.getFrameUniqueElementMgr().getUniqueElementOccurrences(this.uniqueElement.getUID());
			int numberOfPlans = uniqueElementOccurrences.getPlans().size();
			return numberOfPlans;
		}
	}

}
