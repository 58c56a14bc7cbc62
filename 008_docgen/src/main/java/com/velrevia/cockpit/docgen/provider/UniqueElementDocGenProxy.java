/*
 * Wraps one unique element of the project model as a document-generator model element, exposing
 * its name, description, type, plan occurrences, metadata and relationships as HTML-encoded
 * values. Relationship questions go through the project agent's relationship provider manager. The
 * containment and causality providers answer structural queries, while the access provider,
 * through UniqueElementRelationshipHelper, answers read, write, send and receive queries that
 * depend on whether the element's type is active or passive. Each relationship result is wrapped
 * back into proxies by the static transform method, which hands the same agent, filters, helper,
 * locale and page to every new proxy, so a whole graph of proxies shares one context. A
 * containment graphic is built lazily on first request, and its view-part factory is disposed when
 * the proxy is finalized.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlan;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.docgen.provider.utils.PlanComparator;
import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview.UniqueElementRelationGraphDependencyModel;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview.UniqueElementRelationGraphLayoutProvider;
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
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementComparator;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementRelationshipHelper;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipProviderManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

public class UniqueElementDocGenProxy extends AbstractGraphicsProvidingDocGenProxy implements IModelElement {

	/**
	 * The doc-generator agent is kept for plan and relationship queries, while the frame agent
	 * taken from it goes only to the base class.
	 */
	private final IDocGeneratorProjectAgent projectAgent;
	private final IUniqueElement uniqueElement;
	/**
	 * Used to restrict the plans returned by getPlansForUniqueElement, and forwarded unchanged to
	 * every plan proxy and element proxy this class creates.
	 */
	private final Collection<AbstractFilter> filters;
	private final Locale locale;
	/**
	 * Both stay null until the first call to createGraphicProvider; the factory is held separately
	 * so that finalize can dispose it.
	 */
	private RelationViewViewPartFactory viewPartFactory;
	private RelationViewGraphicProvider graphicProvider;
	/**
	 * Not read here except to forward it to the child proxies, so they can build graphics against
	 * the same page.
	 */
	private final IWorkbenchPage currentPage;
	
	public UniqueElementDocGenProxy(	final IUniqueElement uniqueElement,
										final IDocGeneratorProjectAgent projectAgent,
										final Collection<AbstractFilter> filters,
										final IGraphicsAndFilesHelper fileAttributeProvider,
										final Locale locale,
										final IWorkbenchPage currentPage) {
		// The agent's inner project agent is cast to IFrameProjectAgent before the fields are set,
		// so a different runtime type fails with ClassCastException at construction.
		super(uniqueElement, fileAttributeProvider, (IFrameProjectAgent) projectAgent.getProjectAgent(), locale);
		
		this.uniqueElement = uniqueElement;
		this.projectAgent = projectAgent;
		this.filters = filters;		
		this.locale = locale;
		this.currentPage = currentPage;
	}

	@Override
	public String getUniqueIdentifier() {
		// The same UID is the key for every containment, causality and access query below.
		return uniqueElement.getUID();
	}

	@Override
	public String getTypeID() {
		// A fixed proxy kind, the same for every instance; the element's own construction type is
		// reported by getElementTypeID instead.
		return "uniqueElement";
	}

	@Override
	public String getTypeName() {
		// The type name comes from the shared "com.velrevia.cockpit.uniqueelement" data type, so it
		// is the same for every element and depends only on the locale.
		return ((IFrameDataTypeDescription) FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement")).getDisplayName(locale);
	}

	@Override
	public String getDisplayName() {
		// Identical to getName; both HTML-encode the raw element name on every call.
		return HTMLEncoder.encode(uniqueElement.getElementName());
	}

	@Override
	public String getName() {
		// Also supplies the "name" entry that toRecord writes.
		return HTMLEncoder.encode(uniqueElement.getElementName());
	}

	@Override
	public boolean hasDescription() {
		// Expects getDescription to return a string, with an empty string counting as no
		// description.
		if (uniqueElement.getDescription().length() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public List<String> getDescription() {
		// The description is split into lines first, so the helper receives one entry per text
		// line and returns the encoded output lines in the same list form.
		final List<String> descriptionList = StringUtil.splitTextLines(uniqueElement.getDescription());
		return MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
	}
	
	@Override
	public String getElementTypeName() {
		try {
			// The localized type name comes from the ExtensionMgr registry; an unregistered type
			// ID yields an empty string instead of an exception.
			return HTMLEncoder.encode(ExtensionMgr.getDefault().getConstructionElementNameForType(uniqueElement.getElementTypeID(), locale));
		}
		catch (final EXConstructionElementTypeUnknown e) {
			return "";
		}
	}
	
	@Override
	public String getElementTypeID() {
		return uniqueElement.getElementTypeID();
	}

	
	@Override
	public List<? extends IPlan> getOccurrences() {
		// The frame-side IPlan is written out in full because the docgen IPlan interface is
		// imported under the same simple name. The filtered plans are copied into a mutable list
		// so that sorting does not touch the collection the agent returned.
		final List<com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan> allPlans = new ArrayList<com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan>(projectAgent.getPlansForUniqueElement(uniqueElement, filters));
		// Sorting with PlanComparator makes the occurrence order independent of the agent's
		// collection order.
		Collections.sort(allPlans, new PlanComparator());
		
		final List<PlanDocGenProxy> result = new ArrayList<PlanDocGenProxy>(allPlans.size());
		
		for (final com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan occurrence : allPlans) {
			// Each plan proxy receives this proxy's agent, filters, helper, locale and page, so
			// documents generated from it use the same settings.
			final PlanDocGenProxy planDescription = new PlanDocGenProxy(occurrence, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
			result.add(planDescription);
		}
		return result;
	}
	
	@Override
	public List<IModelElement> getContainedModelElements() {
		// Contained elements come from the containment provider's "next" direction, and containers
		// from its "previous" direction. The copy into an ArrayList is required because the
		// transform method sorts its argument in place.
		final List<IUniqueElement> containedUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getAllNextUniqueElements(uniqueElement.getUID()));

		// A null type ID tells the transform to keep every element, whatever its type.
		return transformListOfUniqueElementsToDocGenProxies(containedUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public List<IModelElement> getContainedModelElementsOnPlan(final IPlan plan) {
		// Reduces the plan to its UID so that the deprecated string-based overload can share the
		// same private implementation.
		return getContainedModelElementsOnPlan_internal(plan.getUniqueIdentifier());
	}
	
	private List<IModelElement> getContainedModelElementsOnPlan_internal(final String planUID) {
		// Same query as getContainedModelElements, restricted to relationships on the plan with
		// this UID.
		final List<IUniqueElement> containedUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getAllNextUniqueElementsOnPlan(uniqueElement.getUID(), planUID));

		return transformListOfUniqueElementsToDocGenProxies(containedUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getContainerModelElements() {
		// Uses the "All" query of the previous direction, while getDirectContainerModelElements
		// uses the plain getPreviousUniqueElements query.
		final List<IUniqueElement> containerUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getAllPreviousUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(containerUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getContainerModelElementsOnPlan(final IPlan plan) {
		final List<IUniqueElement> containerUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getAllPreviousUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUniqueIdentifier()));

		return transformListOfUniqueElementsToDocGenProxies(containerUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getDirectContainerModelElements() {
		// The plain previous-direction query, without the "All" prefix used by
		// getContainerModelElements.
		final List<IUniqueElement> containerUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getPreviousUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(containerUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getDirectContainerModelElementsOnPlan(final IPlan plan) {
		final List<IUniqueElement> containerUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getPreviousUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUniqueIdentifier()));

		return transformListOfUniqueElementsToDocGenProxies(containerUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getDirectlyContainedModelElements() {
		// The plain next-direction query, counterpart to the "All" query used by
		// getContainedModelElements.
		final List<IUniqueElement> containedUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getNextUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(containedUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public List<IModelElement> getDirectlyContainedModelElementsOnPlan(final IPlan plan) {
		return getDirectlyContainedModelElementsOnPlan_internal(plan.getUniqueIdentifier());
	}
	
	private List<IModelElement> getDirectlyContainedModelElementsOnPlan_internal(final String planUID) {
		final List<IUniqueElement> containedUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().getNextUniqueElementsOnPlan(uniqueElement.getUID(), planUID));

		return transformListOfUniqueElementsToDocGenProxies(containedUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public boolean isPartOfContainmentCycle() {
		// Asks the containment provider whether this element's UID lies on a cycle; no proxies are
		// built.
		return projectAgent.getUERelationshipProviderManager().getContainmentRelationshipProvider().isPartOfCycle(uniqueElement.getUID());
	}	
	
	/**
	 * The deprecated methods below are aliases that map the older names and the plan-UID string
	 * parameter onto the current model-element methods.
	 */
	@Deprecated
	public List<IModelElement> getContainedUniqueElements(final String planUID) {
		return getContainedModelElementsOnPlan_internal(planUID);
	}
	@Deprecated
	public List<IModelElement> getDirectlyContainedUniqueElements(final String planUID) {
		return getDirectlyContainedModelElementsOnPlan_internal(planUID);
	}
	@Deprecated
	public List<IModelElement> getContainedUniqueElements() {
		return getContainedModelElements();
	}
	@Deprecated
	public List<IModelElement> getContainerUniqueElements() {
		return getContainerModelElements();
	}
	@Deprecated
	public boolean hasContainedUniqueElements() {
		// Builds and sorts the full proxy list only to test whether it is empty.
		return !getContainedUniqueElements().isEmpty();
	}
	@Deprecated
	public boolean hasContainerUniqueElements() {
		return !getContainerUniqueElements().isEmpty();
	}

	@Override
	public List<IModelElement> getCommunicatingFunctions() {
		// Passes a null plan, which the OnPlan variant turns into a null plan UID for the helper.
		return getCommunicatingFunctionsOnPlan(null);
	}
	@Override
	public List<IModelElement> getCommunicatingFunctionsOnPlan(final IPlan plan) {
		// Only an active element type yields communicating functions; a passive or unknown type
		// gets an immutable empty list. Across all the access queries here, the first component of
		// the helper's pair (getT1) feeds the ...Functions lists and the second (getT2) feeds the
		// ...Infos lists.
		if (isActiveElement() == true) {
			// The raw List cast adapts the pair component to List<IUniqueElement> without a
			// compile-time check. The list goes to the transform without a copy, so it is sorted
			// in place.
			final List<IUniqueElement> communicatingFunctions = (List)UniqueElementRelationshipHelper.getActiveAndPassiveBidirectionallyRelatedElements(	uniqueElement.getUID(),
																																plan != null ? plan.getUniqueIdentifier() : null,
																																projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT1();
			return transformListOfUniqueElementsToDocGenProxies(communicatingFunctions, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}

	@Override
	public List<IModelElement> getInfluencedInfos() {
		return getInfluencedInfosOnPlan(null);
	}
	@Override
	public List<IModelElement> getInfluencedInfosOnPlan(final IPlan plan) {
		// For a passive element, influenced infos are the second component of the successor query,
		// whereas reading functions take the first component of that same call.
		if (isPassiveElement() == true) {
			final List<IUniqueElement> influencedInfos = (List)UniqueElementRelationshipHelper.getActiveAndPassiveSuccessorElements(	uniqueElement.getUID(),
																																	plan != null ? plan.getUniqueIdentifier() : null,
																																	projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT2();
			return transformListOfUniqueElementsToDocGenProxies(influencedInfos, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getInfluencingInfos() {
		return getInfluencingInfosOnPlan(null);
	}
	@Override
	public List<IModelElement> getInfluencingInfosOnPlan(final IPlan plan) {
		// Influencing infos mirror influenced infos: the same passive check and second component,
		// but taken from the predecessor query.
		if (isPassiveElement() == true) {
			final List<IUniqueElement> influencingInfos = (List)UniqueElementRelationshipHelper.getActiveAndPassivePredecessorElements(	uniqueElement.getUID(),
																																		plan != null ? plan.getUniqueIdentifier() : null,
																																		projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT2();
			return transformListOfUniqueElementsToDocGenProxies(influencingInfos, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getModifiedInfos() {
		return getModifiedInfosOnPlan(null);
	}
	@Override
	public List<IModelElement> getModifiedInfosOnPlan(final IPlan plan) {
		// For an active element, modified infos are the second component of the bidirectional
		// query, whose first component gives getCommunicatingFunctions.
		if (isActiveElement() == true) {
			final List<IUniqueElement> modifiedInfos = (List)UniqueElementRelationshipHelper.getActiveAndPassiveBidirectionallyRelatedElements(	uniqueElement.getUID(),
																																plan != null ? plan.getUniqueIdentifier() : null,
																																projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT2();
			return transformListOfUniqueElementsToDocGenProxies(modifiedInfos, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}

	@Override
	public List<IModelElement> getModifyingFunctions() {
		return getModifyingFunctionsOnPlan(null);
	}
	@Override
	public List<IModelElement> getModifyingFunctionsOnPlan(final IPlan plan) {
		// The same bidirectional first component as getCommunicatingFunctions, but guarded by the
		// passive check, so one element type never receives both lists.
		if (isPassiveElement() == true) {
			final List<IUniqueElement> modifyingFunctions = (List)UniqueElementRelationshipHelper.getActiveAndPassiveBidirectionallyRelatedElements(	uniqueElement.getUID(),
																																plan != null ? plan.getUniqueIdentifier() : null,
																																projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT1();
			return transformListOfUniqueElementsToDocGenProxies(modifyingFunctions, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getReadInfos() {
		return getReadInfosOnPlan(null);
	}
	@Override
	public List<IModelElement> getReadInfosOnPlan(final IPlan plan) {
		// An active element's read infos are the second component of the predecessor query; its
		// sending functions are the first component of that call.
		if (isActiveElement() == true) {
			final List<IUniqueElement> readInfos = (List)UniqueElementRelationshipHelper.getActiveAndPassivePredecessorElements(	uniqueElement.getUID(),
																																		plan != null ? plan.getUniqueIdentifier() : null,
																																		projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT2();
			return transformListOfUniqueElementsToDocGenProxies(readInfos, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getReadingFunctions() {
		return getReadingFunctionsOnPlan(null);
	}
	@Override
	public List<IModelElement> getReadingFunctionsOnPlan(final IPlan plan) {
		// A passive element's reading functions are the first component of the successor query.
		if (isPassiveElement() == true) {
			final List<IUniqueElement> readingFunctions = (List)UniqueElementRelationshipHelper.getActiveAndPassiveSuccessorElements(	uniqueElement.getUID(),
																																	plan != null ? plan.getUniqueIdentifier() : null,
																																	projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT1();
			return transformListOfUniqueElementsToDocGenProxies(readingFunctions, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getReceivingFunctions() {
		return getReceivingFunctionsOnPlan(null);
	}
	@Override
	public List<IModelElement> getReceivingFunctionsOnPlan(final IPlan plan) {
		// An active element's receiving functions are the first component of the successor query;
		// written infos take the second component.
		if (isActiveElement() == true) {
			final List<IUniqueElement> receivingFunctions = (List)UniqueElementRelationshipHelper.getActiveAndPassiveSuccessorElements(	uniqueElement.getUID(),
																																	plan != null ? plan.getUniqueIdentifier() : null,
																																	projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT1();
			return transformListOfUniqueElementsToDocGenProxies(receivingFunctions, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getRelatedInfos() {
		return getRelatedInfosOnPlan(null);
	}
	@Override
	public List<IModelElement> getRelatedInfosOnPlan(final IPlan plan) {
		// Related infos for a passive element take the second bidirectional component, mirroring
		// getModifiedInfos for active elements.
		if (isPassiveElement() == true) {
			final List<IUniqueElement> relatedInfos = (List)UniqueElementRelationshipHelper.getActiveAndPassiveBidirectionallyRelatedElements(	uniqueElement.getUID(),
																																	plan != null ? plan.getUniqueIdentifier() : null,
																																	projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT2();
			return transformListOfUniqueElementsToDocGenProxies(relatedInfos, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getSendingFunctions() {
		return getSendingFunctionsOnPlan(null);
	}
	@Override
	public List<IModelElement> getSendingFunctionsOnPlan(final IPlan plan) {
		// An active element's sending functions are the first component of the predecessor query.
		if (isActiveElement() == true) {
			final List<IUniqueElement> sendingFunctions = (List)UniqueElementRelationshipHelper.getActiveAndPassivePredecessorElements(	uniqueElement.getUID(),
																																		plan != null ? plan.getUniqueIdentifier() : null,
																																		projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT1();
			return transformListOfUniqueElementsToDocGenProxies(sendingFunctions, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	@Override
	public List<IModelElement> getWritingFunctions() {
		return getWritingFunctionsOnPlan(null);
	}
	@Override
	public List<IModelElement> getWritingFunctionsOnPlan(final IPlan plan) {
		// A passive element's writing functions are the first component of the predecessor query;
		// getWritingFunctions and getSendingFunctions differ only in the active or passive check.
		if (isPassiveElement() == true) {
			final List<IUniqueElement> writingFunctions = (List)UniqueElementRelationshipHelper.getActiveAndPassivePredecessorElements(	uniqueElement.getUID(),
																																		plan != null ? plan.getUniqueIdentifier() : null,
																																		projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT1();
			return transformListOfUniqueElementsToDocGenProxies(writingFunctions, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getWrittenInfos() {
		return getWrittenInfosOnPlan(null);
	}
	@Override
	public List<IModelElement> getWrittenInfosOnPlan(final IPlan plan) {
		// An active element's written infos are the second component of the successor query.
		if (isActiveElement() == true) {
			final List<IUniqueElement> writtenInfos = (List)UniqueElementRelationshipHelper.getActiveAndPassiveSuccessorElements(	uniqueElement.getUID(),
																																	plan != null ? plan.getUniqueIdentifier() : null,
																																	projectAgent.getUERelationshipProviderManager().getAccessRelationshipProvider()).getT2();
			return transformListOfUniqueElementsToDocGenProxies(writtenInfos, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
		}
		return Collections.emptyList();
	}
	
	@Override
	public List<IModelElement> getCausallyDirectlyPrecedingModelElements() {
		// The causality methods follow the containment pattern: "previous" gives preceding
		// elements, "next" gives succeeding ones, and the plain queries are the direct variants of
		// the "All" queries.
		final List<IUniqueElement> causallyPrecedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getPreviousUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(causallyPrecedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getCausallyDirectlyPrecedingModelElementsOnPlan(final IPlan plan) {
		final List<IUniqueElement> causallyPrecedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getPreviousUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUniqueIdentifier()));

		return transformListOfUniqueElementsToDocGenProxies(causallyPrecedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getCausallyDirectlySucceedingModelElements() {
		final List<IUniqueElement> causallySucceedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getNextUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(causallySucceedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public List<IModelElement> getCausallyDirectlySucceedingModelElementsOnPlan(final IPlan plan) {
		final List<IUniqueElement> causallySucceedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getNextUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUniqueIdentifier()));

		return transformListOfUniqueElementsToDocGenProxies(causallySucceedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public List<IModelElement> getCausallyPrecedingModelElements() {
		// Uses the "All" previous-direction causality query, unlike the direct variant's
		// getPreviousUniqueElements.
		final List<IUniqueElement> causallyPrecedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getAllPreviousUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(causallyPrecedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getCausallyPrecedingModelElementsOnPlan(final IPlan plan) {
		final List<IUniqueElement> causallyPrecedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getAllPreviousUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUniqueIdentifier()));

		return transformListOfUniqueElementsToDocGenProxies(causallyPrecedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}

	@Override
	public List<IModelElement> getCausallySucceedingModelElements() {
		// Uses the "All" next-direction causality query.
		final List<IUniqueElement> causallySucceedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getAllNextUniqueElements(uniqueElement.getUID()));

		return transformListOfUniqueElementsToDocGenProxies(causallySucceedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public List<IModelElement> getCausallySucceedingModelElementsOnPlan(final IPlan plan) {
		final List<IUniqueElement> causallySucceedingUniqueElements = new ArrayList<IUniqueElement>(projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().getAllNextUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUniqueIdentifier()));

		return transformListOfUniqueElementsToDocGenProxies(causallySucceedingUniqueElements, null, projectAgent, filters, getGraphicsAndFilesHelper(), locale, currentPage);
	}
	
	@Override
	public boolean isPartOfCausalityCycle() {
		// Asks the causality provider, not the containment provider, whether this element's UID
		// lies on a cycle.
		return projectAgent.getUERelationshipProviderManager().getCausalityRelationshipProvider().isPartOfCycle(uniqueElement.getUID());
	}
	
	

	

	@Override
	protected IGraphicProvider createGraphicProvider() {
		// The provider is cached, so repeated calls return the same instance and only one
		// view-part factory is ever created for finalize to dispose.
		if(graphicProvider == null) {
			
			// Text extents feed the node layout, the layout feeds the label creator, and the
			// builder uses those labels together with a dependency model over the element
			// relationships.
			final ITextExtendCalculator textExtendCalculator = new ViewPartTextExtendCalculator();
			
			final IRelationGraphProvider relationGraphProvider = new UniqueElementRelationGraphLayoutProvider();
			final IGraphNodeLayoutProvider layoutProvider = new GraphNodeLayoutProvider(textExtendCalculator, relationGraphProvider);
			final LabelCreator labelCreator = new LabelCreator(layoutProvider);
			// The anonymous dependency model overrides fetchRelationshipProvider to return the
			// containment provider, so the graph is drawn from containment relationships.
			final DependencyNetGraphBuilder graphBuilder = new DependencyNetGraphBuilder(new UniqueElementRelationGraphDependencyModel() {
				@Override
				protected IUniqueElementRelationshipProvider fetchRelationshipProvider(final UniqueElementRelationshipProviderManager relationshipProviderManager) {
					return relationshipProviderManager.getContainmentRelationshipProvider();
				}
			}, labelCreator);
			
			viewPartFactory = new RelationViewViewPartFactory();				
			// The graph is built around this element and receives its raw element name, not the
			// HTML-encoded form returned by getName.
			graphicProvider = new RelationViewGraphicProvider(graphBuilder, viewPartFactory, labelCreator, uniqueElement, uniqueElement.getElementName());
		}
		
		return graphicProvider;
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (viewPartFactory != null){
			viewPartFactory.dispose();
		}
	}

	/**
	 * Sorts the caller's list in place with UniqueElementComparator, so the argument must be
	 * mutable and its order changes for the caller as well. Each kept element gets a new proxy
	 * that shares the given context. For example, with typeID "t", only elements whose type ID
	 * equals "t" are wrapped; with null, all are. Every call in this class passes null.
	 */
	public static List<IModelElement> transformListOfUniqueElementsToDocGenProxies(	final List<IUniqueElement> uniqueElements,
																					final String typeID,
																					final IDocGeneratorProjectAgent projectAgent,
																					final Collection<AbstractFilter> filters,
																					final IGraphicsAndFilesHelper graphicsAndFilesHelper,
																					final Locale projectLocale,
																					final IWorkbenchPage currentPage) {
		Collections.sort(uniqueElements, new UniqueElementComparator(1));
		
		final List<IModelElement> docGenProxies = new ArrayList<IModelElement>(uniqueElements.size());
		
		for (final IUniqueElement uniqueElement : uniqueElements) {
			// Calling equals on typeID means that an element with a null type ID is skipped rather
			// than causing an exception.
			if (typeID == null || typeID.equals(uniqueElement.getElementTypeID())) {
				final UniqueElementDocGenProxy ueDocGenProxy = new UniqueElementDocGenProxy(uniqueElement, projectAgent, filters, graphicsAndFilesHelper, projectLocale, currentPage);
				
				docGenProxies.add(ueDocGenProxy);
			}
		}
		
		return docGenProxies;
	}
	
	/**
	 * Active and passive are read from the registered type description. An unknown type ID is
	 * caught and treated as neither, which makes every access-relationship method return an empty
	 * list.
	 */
	private boolean isActiveElement() {
		try {
			final IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(uniqueElement.getElementTypeID());
			// 0 marks an active construction element type
			if (typeDescription.getActiveOrPassiveConstructionElementType() == 0) {
				return true;
			}
		}
		catch (final EXConstructionElementTypeUnknown eCETU) {
		}
		return false;
	}
	
	/**
	 * Mirrors isActiveElement for the passive marker; a value other than 0 or 1 leaves an element
	 * neither active nor passive.
	 */
	private boolean isPassiveElement() {
		try {
			final IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(uniqueElement.getElementTypeID());
			// 1 marks a passive construction element type
			if (typeDescription.getActiveOrPassiveConstructionElementType() == 1) {
				return true;
			}
		}
		catch (final EXConstructionElementTypeUnknown eCETU) {
		}
		return false;
	}
	
	

	@Override
	public String getCommitVersion() {
		// The version text is derived only from the element's commit count by HistoryEntry.
		final int commitCount = uniqueElement.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}

	@Override
	public String getDateOfLastModification() {
		// Returns "-" when the element has no last-edit-date attribute, as with the other
		// attribute-based getters below.
		final String lastModDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		// The millisecond variant looks the value up by the string key "lastEditDate" through the
		// base-class helper, not by the attribute ID used by getDateOfLastModification.
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate");
	}

	@Override
	public String getLastModifier() {
		final String lastModifierHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		return lastModifierHTML;
	}

	@Override
	public String getCreationDate() {
		final String creationDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		return creationDateHTML;
	}

	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate");
	}


	@Override
	public String getCreator() {
		final String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}
	

	/**
	 * Starts from "-" and replaces it only when the element has both the attribute and its
	 * attribute type. The data type then formats the value as a single line, using the attribute
	 * type's value range and the proxy locale, and the result is HTML-encoded.
	 */
	private String getHTMLEncodeSingleLineAttributeValue(final IAttributeTypeID attrType) {
		String htmlString="-";
		
		final IAttribute attribute = uniqueElement.getAttribute(attrType);
		if(attribute!=null){
			final IAttributeType attributeType = uniqueElement.getAttributeType(attrType);
			if(attributeType!=null){
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), null, locale));
			}
		}
		return htmlString;
	}

	
	@Override
	public String getModificationCount() {
		// The modification count is returned as its decimal string, for example 3 becomes "3".
		return String.valueOf(uniqueElement.getModificationCount());
	}

	

	@Override
	protected <T> Map<String, T> createMapOfPresentationElements(final Map<String, T> mapOfRepresentedElements, final boolean representedElementsArePresentationElements) {
		return mapOfRepresentedElements;
	}

	@Override
	public IRecord toRecord(final Set<String> keyWhiteList) {
		// The base record comes first. With a null whitelist, both name and description are added;
		// with a whitelist of {"name"}, only the encoded name is added and the description lines
		// are never computed.
		final IRecord record = super.toRecord(keyWhiteList);
		if(keyWhiteList==null || keyWhiteList.contains("name")) {
			record.set("name", getName());
		}
		if(keyWhiteList==null || keyWhiteList.contains("description")) {
			record.set("description", getDescription());
		}		
		return record;		
	}
}
