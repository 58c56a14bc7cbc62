/*
 * Adapts one plan from the project model to the document generator's plan interface: it answers
 * metadata queries, lists the plan's folders and model elements, opens the plan in the workbench,
 * renders it to images and describes its geometry and structure. Text handed out is HTML-encoded,
 * and a missing single-line attribute becomes "-". Each image request builds a
 * PlanPresentationRule and turns it into PlanDisplayParameters, which carry name, description and
 * comment overrides, highlights, projections, and hidden and added elements. The private render
 * helpers then build a fresh PlanExporterControllerExtension from those parameters, render through
 * the inherited helpers and dispose it. Rules keyed by model element UIDs are first re-keyed to
 * plan element UIDs through the plan's element-to-model-element mapping.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IElementPresentationRule;
import com.velrevia.cockpit.docgen.provider.interfaces.IFolder;
import com.velrevia.cockpit.docgen.provider.interfaces.ILink;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlan;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlanElementInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlanInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlanPresentationRule;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.interfaces.IRectangle;
import com.velrevia.cockpit.docgen.provider.interfaces.IRequestFlowInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.ITextInfo;
import com.velrevia.cockpit.docgen.provider.planagent.ForcedViewRectangle;
import com.velrevia.cockpit.docgen.provider.planagent.PlanExporterControllerExtension;
import com.velrevia.cockpit.docgen.provider.planagent.PlanLoader;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementProjectionRequest;
import com.velrevia.cockpit.frame.client.project.planagents.OpenedPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planagents.PlanElementsCreationRequest;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.ICOCKPITEclipseClientController;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.XMLCoDec;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.geometry.TurnedRectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanElementRequestFlowInfo;
import com.velrevia.planagent.controllinginterface.planagent.IPlanElementTextInfo;
import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

import de.welreren.lib.util.HTMLEncoder;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Holds only final references set in the constructor, so every query is recomputed from the
 * project agent on each call and nothing is cached between calls. Folder and model element proxies
 * created here get the same project agent, filters, graphics helper, locale and page, so a whole
 * tree of proxies shares one view of the project.
 */
public class PlanDocGenProxy extends AbstractGraphicsProvidingDocGenProxy implements IPlan {
	private static final ILogger logger = Logger.getLogger(PlanDocGenProxy.class);

	/**
	 * Source of parent sections, unique elements, plan-element-to-model-element mappings,
	 * attribute type providers and plan editors; most lookups in this class go through it.
	 */
	private final IDocGeneratorProjectAgent projectAgent;
	/**
	 * The wrapped model plan, written with its full name because the simple name IPlan here means
	 * the document generator interface that this class implements.
	 */
	private final com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan plan;
	/**
	 * Passed to every filtered project-agent lookup and on to every child proxy, so parents and
	 * model elements are resolved under the same filtering as this plan.
	 */
	private final Collection<AbstractFilter> filters;
	private final Locale locale;
	/**
	 * May be null; open and openWithPresentationRule then only log an error and open nothing.
	 */
	private final IWorkbenchPage currentPage;

	public PlanDocGenProxy(final com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan plan, final IDocGeneratorProjectAgent projectAgent,
			final Collection<AbstractFilter> filters, final IGraphicsAndFilesHelper fileAttributeProvider, final Locale locale,
			final IWorkbenchPage currentPage) {
		// The wrapped agent's own project agent is cast to IFrameProjectAgent, so construction
		// fails with a ClassCastException if it is of another type.
		super(plan, fileAttributeProvider, (IFrameProjectAgent) projectAgent.getProjectAgent(), locale);

		this.plan = plan;
		this.projectAgent = projectAgent;
		this.filters = filters;
		this.locale = locale;
		this.currentPage = currentPage;
	}

	@Override
	public String getUniqueIdentifier() {
		// The plan UID also serves as the key for the plan itself in the role map and in the maps
		// handled by createMapOfPresentationElements, next to plan element and model element UIDs.
		return this.plan.getUID();
	}

	@Override
	public String getTypeID() {
		return "plan";
	}

	@Override
	public String getTypeName() {
		// Looks up the registered description of the plan data type and casts it, so the type name
		// shown is the localised display name for this proxy's locale.
		final IFrameDataTypeDescription typeDescriptionOfPlan = (IFrameDataTypeDescription) FrameDataTypes.getDataType("com.velrevia.cockpit.plan"); //$NON-NLS-1$

		final String typeName = typeDescriptionOfPlan.getDisplayName(this.locale);
		return typeName;
	}

	@Override
	public String getDisplayName() {
		// Display name and getName both return the same HTML-encoded plan name.
		return HTMLEncoder.encode(this.plan.getPlanName());
	}

	@Override
	public List<String> getDescription() {
		// The description is split into lines first, so the helper can normalise and HTML-encode
		// each line and the result is a list of lines rather than one string.
		final List<String> descriptionList = StringUtil.splitTextLines(this.plan.getDescription());
		final List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
		return resultAsList;
	}

	@Override
	public String getName() {
		return HTMLEncoder.encode(this.plan.getPlanName());
	}

	@Override
	public String getPlanType() {
		// Returns the plan type UID, HTML-encoded, not a display name.
		return HTMLEncoder.encode(this.plan.getPlantypeUID());
	}

	@Override
	public IFolder getFolder() {
		// Asks for a single parent section under the filters; when none is returned, the plan has
		// no folder and null is returned instead of a proxy.
		final ISection parent = this.projectAgent.getParent(this.plan, this.filters);
		if (parent != null) {
			final IFolder description = new SectionDocGenProxy(parent, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale,
					this.currentPage);
			return description;
		} else {
			return null;
		}
	}

	@Override
	public List<? extends IFolder> getAllFolders() {
		// A plan may sit in several sections; each parent becomes its own SectionDocGenProxy, in
		// the order the project agent returns them, and an empty collection gives an empty list.
		final Collection<ISection> parents = this.projectAgent.getParentsOfPlan(this.plan, this.filters);
		final List<SectionDocGenProxy> result = new ArrayList<>(parents.size());

		for (final ISection parent : parents) {
			final SectionDocGenProxy sectionDescription = new SectionDocGenProxy(parent, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale,
					this.currentPage);
			result.add(sectionDescription);
		}
		return result;
	}

	/**
	 * Kept for older templates; behaves exactly like getFolder.
	 */
	@Deprecated
	public IFolder getParent() {
		return getFolder();
	}

	/**
	 * Kept for older templates; behaves exactly like getAllFolders.
	 */
	@Deprecated
	public List<? extends IFolder> getAllParents() {
		return getAllFolders();
	}

	@Override
	public List<IModelElement> getAllModelElements() {
		// Copies the filtered unique elements into a list because the transformation helper takes
		// a list; the null second argument is passed unchanged to every proxy it creates.
		final List<IUniqueElement> uniqueElements = new ArrayList<>(this.projectAgent.getUEForPlan(this.plan, this.filters));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.locale, this.currentPage);
	}

	@Override
	public List<IModelElement> getLeafModelElementsOfCausalityRelationship() {
		// Leaf elements are the last elements on this plan along causality relations. The lookup
		// receives only the plan UID, and the filters are passed only to the proxies created from
		// its result.
		final List<IUniqueElement> uniqueElements = new java.util.ArrayList<>(this.projectAgent.getUERelationshipProviderManager()
				.getCausalityRelationshipProvider().getLastUniqueElementsOnPlan(this.plan.getUID()));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.locale, this.currentPage);
	}

	@Override
	public List<IModelElement> getLeafModelElementsOfContainmentRelationship() {
		// Same as the causality variant but follows containment relations, so it yields the
		// innermost elements on the plan.
		final List<IUniqueElement> uniqueElements = new java.util.ArrayList<>(this.projectAgent.getUERelationshipProviderManager()
				.getContainmentRelationshipProvider().getLastUniqueElementsOnPlan(this.plan.getUID()));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.locale, this.currentPage);
	}

	@Override
	public List<IModelElement> getRootModelElementsOfCausalityRelationship() {
		// Root elements are the first elements on this plan along causality relations, the
		// counterpart of the leaf query above.
		final List<IUniqueElement> uniqueElements = new java.util.ArrayList<>(this.projectAgent.getUERelationshipProviderManager()
				.getCausalityRelationshipProvider().getFirstUniqueElementsOnPlan(this.plan.getUID()));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.locale, this.currentPage);
	}

	@Override
	public List<IModelElement> getRootModelElementsOfContainmentRelationship() {
		// First elements along containment relations, so the outermost containers on the plan.
		final List<IUniqueElement> uniqueElements = new java.util.ArrayList<>(this.projectAgent.getUERelationshipProviderManager()
				.getContainmentRelationshipProvider().getFirstUniqueElementsOnPlan(this.plan.getUID()));
		return UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(uniqueElements, null, this.projectAgent, this.filters,
				getGraphicsAndFilesHelper(), this.locale, this.currentPage);
	}

	@Deprecated
	public IModelElement[] getContainedUniqueElements() {
		// Array form of getAllModelElements for callers of the old API; the zero-length array only
		// tells toArray the element type.
		return getAllModelElements().toArray(new IModelElement[0]);
	}

	@Deprecated
	public List<IModelElement> getContainedRootUniqueElements() {
		// Old name for the containment roots, kept as an alias.
		return getRootModelElementsOfContainmentRelationship();
	}

	@Override
	public String getCommitVersion() {
		// The version string is derived from the plan's commit count alone, through HistoryEntry.
		final int commitCount = this.plan.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}

	@Override
	public String getDateOfLastModification() {
		// Formatted for display via the attribute helper, so it reads "-" when the plan has no
		// last-edit-date attribute or no type for it.
		final String lastModDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		// Raw timestamp read by the inherited helper under the property key, for templates that
		// sort or compute with dates rather than display them.
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate"); //$NON-NLS-1$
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
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate"); //$NON-NLS-1$
	}

	@Override
	public String getCreator() {
		final String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}

	/**
	 * Starts from "-" and keeps it unless the plan has both an attribute value and an attribute
	 * type for the ID. The value is then formatted as one line by the type's data type, using the
	 * type's value range and this proxy's locale, and the result is HTML-encoded.
	 */
	private String getHTMLEncodeSingleLineAttributeValue(final IAttributeTypeID attrType) {
		String htmlString = "-"; //$NON-NLS-1$

		final IAttribute attribute = this.plan.getAttribute(attrType);
		if (attribute != null) {
			final IAttributeType attributeType = this.plan.getAttributeType(attrType);
			if (attributeType != null) {
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), null,
						this.locale));
			}
		}

		return htmlString;
	}

	@Override
	public String getModificationCount() {
		// Modification count as a decimal string, for example 7 becomes "7".
		return String.valueOf(this.plan.getModificationCount());
	}

	@Override
	public void open() {
		// A null rule makes calculatePlanDisplayParameters build parameters with every setting
		// null, so the plan opens without highlights, overrides or projections.
		openWithPresentationRule(null);
	}

	@Override
	public void openWithPresentationRule(final IPlanPresentationRule planPresentationRule) {
		// Opening needs a workbench page to show the editor in; without one the call only logs and
		// returns.
		if (this.currentPage != null) {

			// The cast needs the concrete PlanPresentationRule, because only that class exposes
			// the settings read by calculatePlanDisplayParameters; a null rule stays null.
			final PlanPresentationRule planRule = (PlanPresentationRule) planPresentationRule;
			PlanDisplayParameters planDisplayParameters = calculatePlanDisplayParameters(planRule);

			// The project agent may hand back several editors for the plan, and each of them gets
			// the same highlights and projections in the loop below.
			final Collection<IExternalPlanEditorControllerExtension> openEditors = this.projectAgent.openProjector(this.plan, this.currentPage, planDisplayParameters);

			for (final IExternalPlanEditorControllerExtension openEditor : openEditors) {
				final Collection<? extends IHighlightRequest> highlightRequests = planDisplayParameters.getHighlightRequests();
				// Highlights are applied at BUSINESS level, taken from the same display parameters
				// the projector was opened with.
				openEditor.highlightElements(HighlightLevel.BUSINESS, highlightRequests);

				final List<? extends IProjectionRequest> projectionRequests = planDisplayParameters.getProjectionRequests();
				// An empty projection list stops any projection already running in the editor
				// instead of projecting nothing, so a reopened editor does not keep stale
				// projections.
				if (projectionRequests.isEmpty()) {
					openEditor.stopProjection();
				} else {
					// Only plan element projection requests are passed; the unique element
					// projection list is always empty here.
					final List<? extends IUniqueElementProjectionRequest> uniqueElementProjectionRequests = Collections.emptyList();
					openEditor.project(projectionRequests, uniqueElementProjectionRequests);
				}
			}
		} else {
			logger.error("Cannot open plan " + this.plan.getPlanName() + ": No target window."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	protected IGraphicProvider createGraphicProvider() {
		// Default rule for the inherited graphics code: no meta information, links, roles or
		// element rules beyond what a new PlanPresentationRule holds.
		final IPlanPresentationRule planPresentationRule = new PlanPresentationRule();
		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);
		return graphicProvider;
	}

	@Override
	public String getImage(final Map<String, ILink> linkMapOfRepresentedElements, final Map<String, IElementPresentationRule> presentationMapOfRepresentedElements) {
		// Links and element rules come from the caller, while meta information and comments keep
		// the rule's defaults.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		planPresentationRule.setElementPresentationRules(presentationMapOfRepresentedElements);
		return getImage(planPresentationRule);
	}

	@Override
	public String getPNGFileWithMetaInformation() {
		final IPlanPresentationRule planPresentationRule = new PlanPresentationRule();
		// Only the meta information flag is set, so links, roles and element rules stay at the
		// rule's defaults.
		planPresentationRule.setWithMetaInformation(true);

		return getPNGFile(planPresentationRule);
	}

	@Override
	public String getSVGFile(final Map<String, ILink> linkMapOfRepresentedElements, final Map<String, IElementPresentationRule> presentationMapOfRepresentedElements) {
		// Same rule as the image variant with links and element rules, but rendered through the
		// SVG path.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		planPresentationRule.setElementPresentationRules(presentationMapOfRepresentedElements);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithMetaInformation() {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithMetaInformation(final Map<String, ILink> linkMapOfRepresentedElements) {
		// Meta information plus links, without element presentation rules.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithMetaInformation(final Map<String, ILink> linkMapOfRepresentedElements, final Map<String, IElementPresentationRule> presentationMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		planPresentationRule.setElementPresentationRules(presentationMapOfRepresentedElements);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getWMFFileWithMetaInformation() {
		// WMF output with meta information; like the PNG path, WMF rendering uses neither links
		// nor roles nor style sheets.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		return getWMFFile(planPresentationRule);
	}

	@Override
	public String getImageFileWithMetaInformation() {
		// Image variants with meta information go through getImage, which also applies roles,
		// style sheet and link map taken from the rule.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		return getImage(planPresentationRule);
	}

	@Override
	public String getImageFileWithMetaInformation(final Map<String, ILink> linkMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		return getImage(planPresentationRule);
	}

	@Override
	public String getImageFileWithMetaInformation(final Map<String, ILink> linkMapOfRepresentedElements,
			final Map<String, IElementPresentationRule> presentationMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(true);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		planPresentationRule.setElementPresentationRules(presentationMapOfRepresentedElements);
		return getImage(planPresentationRule);
	}

	@Override
	public String getPNGFile(final boolean withMetaInformation, final boolean withComments) {
		// These four boolean overloads are the only callers in this class that set the comments
		// flag; every other overload leaves it at the rule's default.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(withMetaInformation);
		planPresentationRule.setWithComments(withComments);

		return getPNGFile(planPresentationRule);
	}

	@Override
	public String getSVGFile(final boolean withMetaInformation, final boolean withComments) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(withMetaInformation);
		planPresentationRule.setWithComments(withComments);

		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getWMFFile(final boolean withMetaInformation, final boolean withComments) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(withMetaInformation);
		planPresentationRule.setWithComments(withComments);

		return getWMFFile(planPresentationRule);
	}

	@Override
	public String getImage(final boolean withMetaInformation, final boolean withComments) {
		// Both flags come from the caller and are passed to the exporter when
		// createGraphicProvider builds it.
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setWithMetaInformation(withMetaInformation);
		planPresentationRule.setWithComments(withComments);

		return getImage(planPresentationRule);
	}

	@Override
	public String getImageFileWithReplacedPlanElementName(final String globalElementPropertyID) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		// The ID is a human-readable attribute ID; calculatePlanDisplayParameters looks it up
		// among the valid name attribute types of unique elements, and an ID that matches none
		// leaves element names unreplaced.
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		return getImage(planPresentationRule);
	}

	@Override
	public String getImageFileWithReplacedPlanElementName(final String globalElementPropertyID, final Map<String, ILink> linkMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		return getImage(planPresentationRule);
	}

	@Override
	public String getImageFileWithReplacedPlanElementName(final String globalElementPropertyID, final Map<String, ILink> linkMapOfRepresentedElements,
			final Map<String, IElementPresentationRule> presentationMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		// Name replacement, links and element rules combined in one rule for the image path.
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		planPresentationRule.setElementPresentationRules(presentationMapOfRepresentedElements);
		return getImage(planPresentationRule);
	}

	@Override
	public String getPNGFileWithReplacedPlanElementName(final String globalElementPropertyID) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		// PNG rendering uses only the exporter and the forced view, so the name replacement is the
		// only setting here that shapes the output.
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		return getPNGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithReplacedPlanElementName(final String globalElementPropertyID) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithReplacedPlanElementName(final String globalElementPropertyID, final Map<String, ILink> linkMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		// SVG with replaced names and links; the links are passed to the SVG renderer via
		// getSVGFile.
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithReplacedPlanElementName(final String globalElementPropertyID, final Map<String, ILink> linkMapOfRepresentedElements,
			final Map<String, IElementPresentationRule> presentationMapOfRepresentedElements) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		planPresentationRule.setLinkMap(linkMapOfRepresentedElements);
		planPresentationRule.setElementPresentationRules(presentationMapOfRepresentedElements);
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getWMFFileWithReplacedPlanElementName(final String globalElementPropertyID) {
		final PlanPresentationRule planPresentationRule = new PlanPresentationRule();
		// WMF with replaced element names; as with PNG, no links or roles apply.
		planPresentationRule.setAttributeIDForReplacedPlanElementName(globalElementPropertyID);
		return getWMFFile(planPresentationRule);
	}

	@Override
	public IPlanInfo getImageInfo(final IPlanPresentationRule planPresentationRule) {
		// Cast first because calculatePresentationRulesForPresentationElements below needs the
		// concrete rule class.
		final PlanPresentationRule planRule = (PlanPresentationRule) planPresentationRule;
		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);

		// The outer try makes sure the exporter is disposed after the launch attempt whether it
		// succeeds, fails or throws; the inner try closes a launched exporter first, so close
		// always runs before dispose.
		try {
		// TODO try how it works with IProgressDisplay
		if (graphicProvider.launch(IProgressDisplay.DUMMY)) {
			// Everything read from the exporter must be read inside this block, because close runs
			// as soon as it is left.
			try {
			// global view information
			final Rectangle viewSizeInMM = graphicProvider.getViewSizeInMM();

			/*
			 * mapping of plan element UIDs to UE UIDs
			 */
			// the method getUnfilteredPlanElementUIDs2UEUIDForPlan() maps even UE UIDs which have been filtered out, i.e. hold all UEs ever referenced on this plan
			final Collection<IUniqueElement> ueForPlan = this.projectAgent.getUEForPlan(this.plan, this.filters); // get all filtered UE UIDs
			// Collects the UIDs of the unique elements that pass the filters, so that the mapping
			// below can be cut down to them; the capacity of twice the size avoids rehashing.
			final Set<String> ueUIDsForPlan = new HashSet<>(ueForPlan.size() * 2);
			for (final IUniqueElement ue : ueForPlan) {
				ueUIDsForPlan.add(ue.getUID());
			}

			// The unfiltered mapping is cut down to model elements that pass the filters. For
			// example, with pe1 mapped to ueA and pe2 to ueB, and only ueA passing, only pe1 keeps
			// a model element UID; pe2 is still described but without one.
			final Map<String, String> unfilteredPlanElementUIDs2UEUIDForPlan = this.projectAgent.getUnfilteredPlanElementUIDs2UEUIDForPlan(this.plan);
			final Map<String, String> planElementUIDs2UEUIDForPlan = new HashMap<>(unfilteredPlanElementUIDs2UEUIDForPlan.size() * 2);
			for (final Map.Entry<String, String> peUID2UEUID : unfilteredPlanElementUIDs2UEUIDForPlan.entrySet()) {
				final String peUID = peUID2UEUID.getKey();
				final String ueUID = peUID2UEUID.getValue();
				if (ueUIDsForPlan.contains(ueUID)) {
					planElementUIDs2UEUIDForPlan.put(peUID, ueUID);
				}
			}

			// Rules keyed by plan element UID, so they can be looked up per structured element in
			// the loop below.
			final Map<String, IElementPresentationRule> presentationRulesForPresentationElements = calculatePresentationRulesForPresentationElements(planRule);

			// per plan element
			final Map<String, PlanElementInfo> planElementUID2PlanElementInfo = new HashMap<>();

			// First pass builds one info per plan element without relations, because relations
			// point to other infos that may not exist yet.
			final Collection<? extends IPlanAgentStructuredPlanElement> planStructure = graphicProvider.getPlanStructure();
			for (final IPlanAgentStructuredPlanElement structuredPlanElement : planStructure) {
				final String planElementUID = structuredPlanElement.getPlanElementUID();
				final String planElementTypeID = structuredPlanElement.getPlanElementTypeID();
				final String planElementName = structuredPlanElement.getPlanElementName();
				final String planElementDesc = structuredPlanElement.getPlanElementDescription();
				final String planElementAspectID = structuredPlanElement.getPlanElementAspectID();
				// The exporter's topology enum becomes the integer code used by PlanElementInfo,
				// and convertTopologyType throws for any value other than FLAT or DEEP.
				final int topologyType = convertTopologyType(structuredPlanElement.getToplogyType());

				// Not final, because a projection on the element can enlarge it below.
				Rectangle planElementBoundsInMM = structuredPlanElement.getOuterBoundsInMM();
				Rectangle planElementProjectionArea = structuredPlanElement.getProjectionAreaInMM();

				final IElementPresentationRule elementPresentationRule = presentationRulesForPresentationElements.get(planElementUID);
				// Only an element with a presentation rule that carries a projection gets enlarged
				// bounds; all others keep the exporter's outer bounds.
				if (elementPresentationRule != null) {
					final IProjection projection = elementPresentationRule.getProjection();
					if (projection != null) {

						/*
						 * the outer bounds need to extended to contain the projection element
						 */
						final Point position = projection.getPosition(planElementProjectionArea);
						final GeoVector translation = new GeoVector(position);
						final Rectangle boundaryRelative = projection.getBoundary();
						final Rectangle boundaryAbsolute = boundaryRelative.move(translation);
						planElementBoundsInMM = planElementBoundsInMM.union(boundaryAbsolute);
					}
				}

				// Converted only after the union, so the reported outer bounds include the
				// projection.
				final IRectangle outerBoundsInMM = convertRectangle(planElementBoundsInMM);

				// convertRectangle passes null through, so an element without a point union or
				// projection area gets null here instead of an exception.
				final IRectangle pointUnionInMM = convertRectangle(structuredPlanElement.getPointUnionInMM());
				final IRectangle projectionAreaInMM = convertRectangle(planElementProjectionArea);

				final boolean isComment = structuredPlanElement.isComment();

				// Text blocks whose lines are all blank are dropped while converting, so an
				// element can end up with fewer text infos than the exporter reported.
				final Collection<? extends ITextInfo> textInfos = convertTextInfos(structuredPlanElement.getTextInfos());
				final Collection<? extends IRequestFlowInfo> requestFlowInfos = convertRequestFlowInfos(structuredPlanElement.getRequestFlowInfos());

				final PlanElementInfo planElementInfo = new PlanElementInfo(planElementUID, planElementTypeID, planElementName, planElementDesc, planElementAspectID, topologyType,
						outerBoundsInMM, pointUnionInMM, projectionAreaInMM, isComment, textInfos, requestFlowInfos);

				// Only elements mapped to a model element that passes the filters get a model
				// element UID; for the others the setter is not called.
				final String uniqueElementUID = planElementUIDs2UEUIDForPlan.get(planElementUID);
				if (uniqueElementUID != null) {
					planElementInfo.setModelElementUID(uniqueElementUID);
				}

				// Keyed by plan element UID for the second pass; if two structure entries share a
				// UID, the one stored last wins.
				planElementUID2PlanElementInfo.put(planElementUID, planElementInfo);
			}

			// complete plan element infos - which need access to other plan element infos
			final List<IPlanElementInfo> planElementInfos = new ArrayList<>(planStructure.size());
			for (final IPlanAgentStructuredPlanElement structuredPlanElement : planStructure) {
				final String planElementUID = structuredPlanElement.getPlanElementUID();
				// The first pass stored an info under every UID of the structure, so this lookup
				// finds one.
				final PlanElementInfo planElementInfo = planElementUID2PlanElementInfo.get(planElementUID);

				// Related elements are resolved by UID in the same map; a related element whose
				// UID is not in the map becomes a null entry in the list.
				planElementInfo.setContainers(convertPlanElementInfos(structuredPlanElement.getContainers(), planElementUID2PlanElementInfo));
				planElementInfo.setContainedPlanElements(convertPlanElementInfos(structuredPlanElement.getContainedPlanElements(), planElementUID2PlanElementInfo));
				planElementInfo.setPredecessors(convertPlanElementInfos(structuredPlanElement.getPredecessors(), planElementUID2PlanElementInfo));
				planElementInfo.setSuccessors(convertPlanElementInfos(structuredPlanElement.getSuccessors(), planElementUID2PlanElementInfo));
				planElementInfo.setReaders(convertPlanElementInfos(structuredPlanElement.getReaders(), planElementUID2PlanElementInfo));
				planElementInfo.setWriters(convertPlanElementInfos(structuredPlanElement.getWriters(), planElementUID2PlanElementInfo));

				planElementInfos.add(planElementInfo);
			}

			// Read before the inner finally closes the exporter.
			final FlowType flowType = graphicProvider.getFlowType();

			final IPlanInfo planInfo = new PlanInfo(viewSizeInMM, planElementInfos, flowType);

			// Returning from inside both try blocks still runs close and then dispose before the
			// caller gets the result.
			return planInfo;
			} finally {
				graphicProvider.close();
			}
		}

		// Reached only when launch returns false; the exporter is still disposed by the outer
		// finally before the exception leaves the method.
		logger.warn("Determination of graphic size failed - could not launch graphic provider"); //$NON-NLS-1$
		throw new ReportDataProviderException(Messages.getString("GraphicsAndFilesHelper.GraphicCreationFailedMessage")); //$NON-NLS-1$
		} finally {
			graphicProvider.dispose();
		}
	}

	/**
	 * FLAT maps to 0 and DEEP to 2, and any other constant throws IllegalArgumentException. A null
	 * argument fails with a NullPointerException at the switch.
	 */
	public int convertTopologyType(final TopologyType topologyType) {
		int result;
		switch (topologyType) {
			case FLAT:
				result = 0;
				break;

			case DEEP:
				result = 2;
				break;

			default:
				throw new IllegalArgumentException();
		}
		return result;
	}

	@Override
	public final String getLinkForShow(final IPlanPresentationRule planPresentationRule) {
		final PlanPresentationRule planRule = (PlanPresentationRule) planPresentationRule;
		final Map<String, Object> parameters = new HashMap<>();
		if (planRule != null) {
			final PlanDisplayParameters planDisplayParameters = calculatePlanDisplayParameters(planRule);
			parameters.put("planDisplayParameters", planDisplayParameters); //$NON-NLS-1$
		}

		// The link is built by the client controller for the wrapped plan, using the graphics
		// helper's tinyize context, and then HTML-encoded because it ends up in generated HTML.
		return HTMLEncoder.encode(ICOCKPITEclipseClientController.INSTANCE.getLinkForShow(getWrappedAttributeOwner(), parameters, getGraphicsAndFilesHelper().getTinyizeContext())
				.toString());
	}

	/**
	 * Converts exporter text blocks into doc-gen text infos and skips blocks that are blank. For
	 * example, a text of two lines holding only spaces is dropped, while a text with one line "a"
	 * and one empty line is kept and normalised.
	 */
	private static final Collection<? extends ITextInfo> convertTextInfos(final Collection<? extends IPlanElementTextInfo> planElementTextInfos) {
		final Collection<ITextInfo> textInfos = new ArrayList<>(planElementTextInfos.size());
		for (final IPlanElementTextInfo planElementTextInfo : planElementTextInfos) {
			final List<String> text = StringUtil.splitTextLines(planElementTextInfo.getText());

			// A block counts as empty only if every line is blank after trimming; the first line
			// with content ends the check.
			boolean isEmpty = true;
			for (final String line : text) {
				if (line.trim().length() > 0) {
					isEmpty = false;
					break;
				}
			}

			if (!isEmpty) {
				// Encoding happens once here, so the anonymous info below returns the same encoded
				// list on every call.
				final List<String> textHTMLEncoded = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(text);

				final String role = planElementTextInfo.getRole();
				final double height = planElementTextInfo.getTextLineHeight();
				final TurnedRectangle outerBoundsInMM = planElementTextInfo.getOuterBoundsInMM();

				// The anonymous info returns values captured at conversion time and does not keep
				// the exporter's text info.
				final ITextInfo textInfo = new ITextInfo() {
					@Override
					public String getRole() {
						return role;
					}

					@Override
					public List<String> getText() {
						return textHTMLEncoded;
					}

					@Override
					public double getTextLineHeight() {
						return height;
					}

					@Override
					public TurnedRectangle getOuterBoundsInMM() {
						return outerBoundsInMM;
					}

				};

				textInfos.add(textInfo);
			}
		}
		return textInfos;
	}

	/**
	 * Converts request flow infos, keeping each role and turning the direction into whole degrees
	 * through toInteger; the result has the same size and order as the input.
	 */
	private static final Collection<? extends IRequestFlowInfo> convertRequestFlowInfos(final Collection<? extends IPlanElementRequestFlowInfo> planElementRequestFlowInfos) {
		final Collection<IRequestFlowInfo> requestFlowInfos = new ArrayList<>(planElementRequestFlowInfos.size());
		for (final IPlanElementRequestFlowInfo planElementRequestFlowInfo : planElementRequestFlowInfos) {
			final String role = planElementRequestFlowInfo.getRole();
			// Read eagerly so that the anonymous info holds only the role and the angle.
			final int angle = planElementRequestFlowInfo.getDirection().toInteger();

			final IRequestFlowInfo requesFlowInfo = new IRequestFlowInfo() {
				@Override
				public String getRole() {
					return role;
				}

				@Override
				public int getAngleInDegrees() {
					return angle;
				}
			};

			requestFlowInfos.add(requesFlowInfo);
		}
		return requestFlowInfos;
	}

	/**
	 * Maps exporter elements to the infos built in the first pass, keeping the original order; a
	 * UID missing from the map adds null instead of failing.
	 */
	private static final List<? extends IPlanElementInfo> convertPlanElementInfos(final List<? extends IPlanAgentStructuredPlanElement> originalPlanElements,
			final Map<String, PlanElementInfo> planElementUID2PlanElementInfo) {
		final List<IPlanElementInfo> planElementInfos = new ArrayList<>(originalPlanElements.size());
		for (final IPlanAgentStructuredPlanElement originalPlanElement : originalPlanElements) {
			final String planElementUID = originalPlanElement.getPlanElementUID();
			final PlanElementInfo planElementInfo = planElementUID2PlanElementInfo.get(planElementUID);
			planElementInfos.add(planElementInfo);
		}
		return planElementInfos;
	}

	/**
	 * In nullsafe mode convert null to null.
	 */
	public static final IRectangle convertRectangle(final Rectangle rectangle) {
		IRectangle targetRectangle;
		if (rectangle == null) {
			targetRectangle = null;
		} else {
			// Non-null rectangles are wrapped as DocGenRectangle so templates see the doc-gen
			// rectangle interface.
			targetRectangle = new DocGenRectangle(rectangle);
		}
		return targetRectangle;
	}

	@Override
	public String getImageWithPresentationRule(final IPlanPresentationRule planPresentationRule) {
		// These presentation-rule variants forward to the private helpers, which cast the rule to
		// PlanPresentationRule, so another implementation fails with a ClassCastException and null
		// fails in createGraphicProvider.
		return getImage(planPresentationRule);
	}

	@Override
	public String getPNGFileWithPresentationRule(final IPlanPresentationRule planPresentationRule) {
		return getPNGFile(planPresentationRule);
	}

	@Override
	public String getSVGFileWithPresentationRule(final IPlanPresentationRule planPresentationRule) {
		return getSVGFile(planPresentationRule);
	}

	@Override
	public String getWMFFileWithPresentationRule(final IPlanPresentationRule planPresentationRule) {
		return getWMFFile(planPresentationRule);
	}

	@Override
	public String getEMFFileWithPresentationRule(final IPlanPresentationRule planPresentationRule) {
		// EMF output is only reachable through this presentation-rule variant.
		return getEMFFile(planPresentationRule);
	}

	/**
	 * Renders the default image format with roles, style sheet and link map taken from the rule,
	 * then disposes the exporter it created.
	 */
	private String getImage(final IPlanPresentationRule planPresentationRule) {
		final PlanPresentationRule planRule = (PlanPresentationRule) planPresentationRule;

		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);
		final ForcedViewRectangle forcedViewRectangle = ForcedViewRectangle.convert(planPresentationRule);
		final Map<String, String> roleMap = createRoleMapOfRepresentedElements(planRule);
		final String styleSheetFilename = planRule.getStyleSheetFilename();

		final boolean isElementPresentationRulesReferToModelElementUIDs = planRule.isElementPresentationRulesReferToModelElementUIDs();
		// When the rules refer to model element UIDs, the represented elements are not plan
		// elements, so the inherited renderer has to re-key the link and role maps through
		// createMapOfPresentationElements.
		final boolean representedElementsArePresentationElements = !isElementPresentationRulesReferToModelElementUIDs;

		final String imageText = getImageInternal(graphicProvider, roleMap, styleSheetFilename, planRule.getLinkMap(), representedElementsArePresentationElements, forcedViewRectangle);
		graphicProvider.dispose();
		return imageText;
	}

	/**
	 * The PNG, WMF and EMF helpers need only the exporter and the forced view rectangle; roles,
	 * links and style sheets are not passed to them.
	 */
	private String getPNGFile(final IPlanPresentationRule planPresentationRule) {
		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);
		final ForcedViewRectangle forcedViewRectangle = ForcedViewRectangle.convert(planPresentationRule);
		final String imageText = getPNGImage(graphicProvider, forcedViewRectangle);
		graphicProvider.dispose();
		return imageText;
	}

	private String getSVGFile(final IPlanPresentationRule planPresentationRule) {
		final PlanPresentationRule planRule = (PlanPresentationRule) planPresentationRule;

		// Built the same way as in getImage but rendered through the SVG path.
		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);
		final ForcedViewRectangle forcedViewRectangle = ForcedViewRectangle.convert(planPresentationRule);
		final Map<String, String> roleMap = createRoleMapOfRepresentedElements(planRule);
		final String styleSheetFilename = planRule.getStyleSheetFilename();

		final boolean isElementPresentationRulesReferToModelElementUIDs = planRule.isElementPresentationRulesReferToModelElementUIDs();
		final boolean representedElementsArePresentationElements = !isElementPresentationRulesReferToModelElementUIDs;

		final String imageText = getSVGImageInternal(graphicProvider, roleMap, styleSheetFilename, planRule.getLinkMap(), representedElementsArePresentationElements,
				forcedViewRectangle);
		graphicProvider.dispose();
		return imageText;
	}

	private String getWMFFile(final IPlanPresentationRule planPresentationRule) {
		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);
		final ForcedViewRectangle forcedViewRectangle = ForcedViewRectangle.convert(planPresentationRule);
		final String imageText = getWMFImage(graphicProvider, forcedViewRectangle);
		graphicProvider.dispose();
		return imageText;
	}

	private String getEMFFile(final IPlanPresentationRule planPresentationRule) {
		final PlanExporterControllerExtension graphicProvider = createGraphicProvider(planPresentationRule);
		final ForcedViewRectangle forcedViewRectangle = ForcedViewRectangle.convert(planPresentationRule);
		final String imageText = getEMFImage(graphicProvider, forcedViewRectangle);
		graphicProvider.dispose();
		return imageText;
	}

	/**
	 * Collects roles: the plan's own role under the plan UID, then each element rule's role under
	 * that rule's key. Rules without a role add nothing, and with no element rules only the plan
	 * role can be present.
	 */
	private Map<String, String> createRoleMapOfRepresentedElements(final PlanPresentationRule planPresentationRule) {
		Map<String, String> roleMap = new HashMap<>();

		final String planRole = planPresentationRule.getRole();
		if (planRole != null) {
			final String planUID = getUniqueIdentifier();
			roleMap.put(planUID, planRole);
		}

		final Map<String, IElementPresentationRule> elementPresentationRules = planPresentationRule.getElementPresentationRules();
		if (elementPresentationRules == null) {
			return roleMap;
		}

		for (final Map.Entry<String, IElementPresentationRule> entry : elementPresentationRules.entrySet()) {
			final String elementID = entry.getKey();
			final IElementPresentationRule elementPresentationRule = entry.getValue();

			// Every element rule must be an ElementPresentationRule, since the role is read from
			// that class.
			final ElementPresentationRule elementRule = (ElementPresentationRule) elementPresentationRule;

			final String role = elementRule.getRole();
			if (role != null) {
				roleMap.put(elementID, role);
			}
		}
		return roleMap;
	}

	@Override
	protected <T> Map<String, T> createMapOfPresentationElements(final Map<String, T> mapOfRepresentedElements, final boolean representedElementsArePresentationElements) {
		Map<String, T> mapOfPresentationElements;

		// For model element keys, the plan's own entry is kept under the plan UID, and each plan
		// element inherits the value of its model element. If pe1 and pe3 both map to ueA and the
		// input holds a value for ueA, both pe1 and pe3 get that value.
		if (!representedElementsArePresentationElements) {

			mapOfPresentationElements = new HashMap<>();

			final String planUID = getUniqueIdentifier();
			final T planValue = mapOfRepresentedElements.get(planUID);
			if (planValue != null) {
				mapOfPresentationElements.put(planUID, planValue);
			}

			// This uses the unfiltered mapping, so values for model elements outside the filters
			// still reach their plan elements here, unlike the filtered mapping in getImageInfo.
			final Map<String, String> planElementUIDs2UEUID = this.projectAgent.getUnfilteredPlanElementUIDs2UEUIDForPlan(this.plan);
			for (final Map.Entry<String, String> planElementUID2UEUID : planElementUIDs2UEUID.entrySet()) {
				final String uniqueElementUID = planElementUID2UEUID.getValue();
				final T value = mapOfRepresentedElements.get(uniqueElementUID);
				if (value != null) {
					final String planElementUID = planElementUID2UEUID.getKey();
					mapOfPresentationElements.put(planElementUID, value);
				}
			}

		} else {
			mapOfPresentationElements = new HashMap<>(mapOfRepresentedElements);
		}
		return mapOfPresentationElements;
	}

	/**
	 * Builds a new exporter from the rule's meta information and comments flags, its angle and the
	 * display parameters. The exporter is not released here, so the caller must dispose it.
	 */
	private PlanExporterControllerExtension createGraphicProvider(final IPlanPresentationRule planPresentationRule) {
		final PlanPresentationRule planRule = (PlanPresentationRule) planPresentationRule;

		final boolean withMetaInformation = planRule.isWithMetaInformation();
		final boolean withComments = planRule.isWithComments();
		final double angle = planRule.getAngle();

		final PlanDisplayParameters planDisplayParameters = calculatePlanDisplayParameters(planRule);

		final PlanExporterControllerExtension graphicProvider = new PlanExporterControllerExtension(this.projectAgent, this.plan, planDisplayParameters, withMetaInformation, withComments,
				angle);
		return graphicProvider;
	}

	/**
	 * Turns a rule into PlanDisplayParameters; a null rule yields parameters with every field
	 * null.
	 */
	private PlanDisplayParameters calculatePlanDisplayParameters(final PlanPresentationRule planRule) {
		final PlanDisplayParameters planDisplayParameters;
		if (planRule != null) {
			// The human-readable ID is looked up among the valid name attribute types of unique
			// elements. The loop does not stop at the first match, so with several matches the
			// last one wins, and with none the type ID stays null and names are not replaced.
			final String humanReadableIDForNameAttribute = planRule.getAttributeIDForReplacedPlanElementName();
			IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = null;
			if (humanReadableIDForNameAttribute != null) {
				final IAttributeTypesProvider uniqueElementAttributeTypesProvider = this.projectAgent.getFrameDataAttributeTypesProvider(
						"com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$
				for (final IAttributeType attributeType : PlanAgentManager.getValidNameAttributeTypes(uniqueElementAttributeTypesProvider)) {
					if (attributeType.getHumanReadableID().equals(humanReadableIDForNameAttribute)) {
						uniqueElementAttributeTypeIDofNameAttribute = attributeType.getAttributeTypeID();
					}
				}
			}

			// Description attribute resolved the same way, against the valid description attribute
			// types.
			final String humanReadableIDForDescriptionAttribute = planRule.getAttributeIDForReplacedPlanElementDescription();
			IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = null;
			if (humanReadableIDForDescriptionAttribute != null) {
				final IAttributeTypesProvider uniqueElementAttributeTypesProvider = this.projectAgent.getFrameDataAttributeTypesProvider(
						"com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$
				for (final IAttributeType attributeType : PlanAgentManager.getValidDescriptionAttributeTypes(uniqueElementAttributeTypesProvider)) {
					if (attributeType.getHumanReadableID().equals(humanReadableIDForDescriptionAttribute)) {
						uniqueElementAttributeTypeIDofDescriptionAttribute = attributeType.getAttributeTypeID();
					}
				}
			}

			// Comment attribute resolved against the valid description attribute types, the same
			// list used for the description attribute.
			final String humanReadableIDForCommentAttribute = planRule.getAttributeIDForReplacedPlanElementComment();
			IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
			if (humanReadableIDForCommentAttribute != null) {
				final IAttributeTypesProvider uniqueElementAttributeTypesProvider = this.projectAgent.getFrameDataAttributeTypesProvider(
						"com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$
				for (final IAttributeType attributeType : PlanAgentManager.getValidDescriptionAttributeTypes(uniqueElementAttributeTypesProvider)) {
					if (attributeType.getHumanReadableID().equals(humanReadableIDForCommentAttribute)) {
						uniqueElementAttributeTypeIDofCommentAttribute = attributeType.getAttributeTypeID();
					}
				}
			}

			// Rules re-keyed to plan element UIDs, so the highlights, projections and replacements
			// below all address plan elements.
			final Map<String, IElementPresentationRule> presentationRulesForPresentationElements = calculatePresentationRulesForPresentationElements(planRule);

			// highlighting and projection
			final Collection<? extends IHighlightRequest> highlightRequests = createHighlightRequests(presentationRulesForPresentationElements);
			final List<? extends IProjectionRequest> projectionRequests = createProjectionRequests(presentationRulesForPresentationElements);

			// Version name shown for this rendering, passed through unchanged from the rule.
			final String individualVersionName = planRule.getIndividualVersionName();

			final Map<String, String> planElementUID2individualNameReplacement = createIndividualNameReplacements(presentationRulesForPresentationElements);
			final Map<String, String> planElementUID2individualDescriptionReplacement = createIndividualDescriptionReplacements(presentationRulesForPresentationElements);
			final Map<String, String> planElementUID2individualCommentReplacement = createIndividualCommentReplacements(presentationRulesForPresentationElements);

			// Hidden plan elements are passed as elements to delete from the displayed plan, so
			// they are left out of the output.
			final Collection<String> planElementUIDsOfPlanElementsToDelete = planRule.getHiddenPlanElementUIDs();

			// Extra plan elements come as a record, loaded through PlanLoader and shifted by the
			// translation; without a record no creation request is made.
			final IRecord planWithPlanElementsToCreateAsRecord = planRule.getPlanElementsToAdd();
			final PlanElementsCreationRequest planElementsCreationRequest;
			if (planWithPlanElementsToCreateAsRecord != null) {
				final IPlanDataProvider planLoader = new PlanLoader(planWithPlanElementsToCreateAsRecord);

				final GeoVector translation = new GeoVector(planRule.getTranslationXOfPlanElementsToAdd(), planRule.getTranslationYOfPlanElementsToAdd());
				final double anchoringTolerance = planRule.getAnchoringToleranceOfPlanElementsToAdd();
				planElementsCreationRequest = new PlanElementsCreationRequest(planLoader, translation, anchoringTolerance);
			} else {
				planElementsCreationRequest = null;
			}

			// The raw Collection and List casts let the wildcard-typed request collections fit the
			// constructor's parameter types.
			planDisplayParameters = new PlanDisplayParameters(uniqueElementAttributeTypeIDofNameAttribute, uniqueElementAttributeTypeIDofDescriptionAttribute,
					uniqueElementAttributeTypeIDofCommentAttribute, individualVersionName, planElementUID2individualNameReplacement, planElementUID2individualDescriptionReplacement,
					planElementUID2individualCommentReplacement, planElementUIDsOfPlanElementsToDelete, planElementsCreationRequest, (Collection) highlightRequests,
					(List) projectionRequests);
		} else {

			// Every setting is null when there is no rule; open() relies on this for a plain
			// opening.
			final IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = null;
			final IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = null;
			final IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
			final String individualVersionName = null;
			final Map<String, String> planElementUID2individualNameReplacement = null;
			final Map<String, String> planElementUID2individualDescriptionReplacement = null;
			final Map<String, String> planElementUID2individualCommentReplacement = null;
			final Collection<? extends IHighlightRequest> highlightRequests = null;
			final List<? extends IProjectionRequest> projectionRequests = null;
			final Collection<String> planElementUIDsOfPlanElementsToDelete = null;
			final PlanElementsCreationRequest planElementsCreationRequest = null;

			planDisplayParameters = new PlanDisplayParameters(uniqueElementAttributeTypeIDofNameAttribute, uniqueElementAttributeTypeIDofDescriptionAttribute,
					uniqueElementAttributeTypeIDofCommentAttribute, individualVersionName, planElementUID2individualNameReplacement, planElementUID2individualDescriptionReplacement,
					planElementUID2individualCommentReplacement, planElementUIDsOfPlanElementsToDelete, planElementsCreationRequest, (Collection) highlightRequests,
					(List) projectionRequests);
		}
		return planDisplayParameters;
	}

	/**
	 * Returns the rule's element rules keyed by plan element UID, or an empty map when the rule
	 * has none, so callers can iterate without a null check.
	 */
	private Map<String, IElementPresentationRule> calculatePresentationRulesForPresentationElements(final PlanPresentationRule planRule) {
		final Map<String, IElementPresentationRule> presentationRulesForRepresentedElements = planRule.getElementPresentationRules();

		final boolean isElementPresentationRulesReferToModelElementUIDs = planRule.isElementPresentationRulesReferToModelElementUIDs();
		final Map<String, IElementPresentationRule> presentationRulesForPresentationElements = createPresentationRulesForPresentationElements(presentationRulesForRepresentedElements,
				isElementPresentationRulesReferToModelElementUIDs);

		return presentationRulesForPresentationElements;
	}

	/**
	 * Only rules with a display name add an entry, so an empty map means no names are overridden.
	 */
	private static Map<String, String> createIndividualNameReplacements(final Map<String, IElementPresentationRule> presentationRulesForPresentationElements) {
		final Map<String, String> planElementUID2individualNameReplacement = new HashMap<>();
		for (final Map.Entry<String, IElementPresentationRule> presentationRuleForPresentationElements : presentationRulesForPresentationElements.entrySet()) {
			final String planElementUID = presentationRuleForPresentationElements.getKey();
			final IElementPresentationRule elementPresentationRule = presentationRuleForPresentationElements.getValue();
			final ElementPresentationRule elementRule = (ElementPresentationRule) elementPresentationRule;
			final String displayName = elementRule.getDisplayName();
			if (displayName != null) {
				planElementUID2individualNameReplacement.put(planElementUID, displayName);
			}
		}
		return planElementUID2individualNameReplacement;
	}

	/**
	 * Only rules with a description add an entry, keyed by plan element UID.
	 */
	private static Map<String, String> createIndividualDescriptionReplacements(final Map<String, IElementPresentationRule> presentationRulesForPresentationElements) {
		final Map<String, String> planElementUID2individualDescriptionReplacement = new HashMap<>();
		for (final Map.Entry<String, IElementPresentationRule> presentationRuleForPresentationElements : presentationRulesForPresentationElements.entrySet()) {
			final String planElementUID = presentationRuleForPresentationElements.getKey();
			final IElementPresentationRule elementPresentationRule = presentationRuleForPresentationElements.getValue();
			final ElementPresentationRule elementRule = (ElementPresentationRule) elementPresentationRule;
			final String description = elementRule.getDescription();
			if (description != null) {
				planElementUID2individualDescriptionReplacement.put(planElementUID, description);
			}
		}
		return planElementUID2individualDescriptionReplacement;
	}

	/**
	 * Collects comment overrides; only rules with a comment add an entry.
	 */
	private static Map<String, String> createIndividualCommentReplacements(final Map<String, IElementPresentationRule> presentationRulesForPresentationElements) {
		final Map<String, String> planElementUID2individualDescriptionReplacement = new HashMap<>();
		for (final Map.Entry<String, IElementPresentationRule> presentationRuleForPresentationElements : presentationRulesForPresentationElements.entrySet()) {
			final String planElementUID = presentationRuleForPresentationElements.getKey();
			final IElementPresentationRule elementPresentationRule = presentationRuleForPresentationElements.getValue();
			final ElementPresentationRule elementRule = (ElementPresentationRule) elementPresentationRule;
			final String description = elementRule.getComment();
			if (description != null) {
				planElementUID2individualDescriptionReplacement.put(planElementUID, description);
			}
		}
		return planElementUID2individualDescriptionReplacement;
	}

	/**
	 * One request per entry and none are skipped, so every element that has a rule is highlighted
	 * in some way.
	 */
	private static Collection<? extends IHighlightRequest> createHighlightRequests(final Map<String, IElementPresentationRule> presentationRulesForPresentationElements) {
		final Collection<IHighlightRequest> highlightRequests = new ArrayList<>();

		for (final Map.Entry<String, IElementPresentationRule> entry : presentationRulesForPresentationElements.entrySet()) {
			final String uid = entry.getKey();
			final IElementPresentationRule presentationRule = entry.getValue();
			final IHighlightRequest highlightRequest = createHighlightRequest(uid, presentationRule);
			highlightRequests.add(highlightRequest);

		}
		return highlightRequests;
	}

	/**
	 * Only rules that carry a projection produce a request, so the list can be shorter than the
	 * map; an empty list makes openWithPresentationRule stop projections.
	 */
	private static List<? extends IProjectionRequest> createProjectionRequests(final Map<String, IElementPresentationRule> presentationRulesForPresentationElements) {
		final List<IProjectionRequest> projectionRequests = new ArrayList<>();

		for (final Map.Entry<String, IElementPresentationRule> entry : presentationRulesForPresentationElements.entrySet()) {
			final String uid = entry.getKey();
			final IElementPresentationRule presentationRule = entry.getValue();
			final IProjection projection = presentationRule.getProjection();

			if (projection != null) {
				final IProjectionRequest projectionRequest = createProjectionRequest(uid, projection);
				projectionRequests.add(projectionRequest);
			}
		}
		return projectionRequests;
	}

	/**
	 * Wraps the UID and projection in an anonymous request that returns the captured values.
	 */
	private static IProjectionRequest createProjectionRequest(final String uid, final IProjection projection) {
		final IProjectionRequest projectionRequest = new IProjectionRequest() {
			public String getPlanElementUID() {
				return uid;
			}

			public IProjection getProjection() {
				return projection;
			}
		};
		return projectionRequest;
	}

	private Map<String, IElementPresentationRule> createPresentationRulesForPresentationElements(final Map<String, IElementPresentationRule> presentationRulesForRepresentedElements,
			final boolean isElementPresentationRulesReferToModelElementUIDs) {
		final Map<String, IElementPresentationRule> presentationRulesForPresentationElements;
		if (presentationRulesForRepresentedElements != null) {

			final boolean representedElementsArePresentationElements = !isElementPresentationRulesReferToModelElementUIDs;
			presentationRulesForPresentationElements = createMapOfPresentationElements(presentationRulesForRepresentedElements, representedElementsArePresentationElements);

		} else {
			presentationRulesForPresentationElements = Collections.emptyMap();
		}
		return presentationRulesForPresentationElements;
	}

	/**
	 * Gathers fill, line and corona colors, the opacity, color weight, corona width and the
	 * guideline flag from the rule. The colors are converted through DocGenColor before the
	 * HighlightRequest is built.
	 */
	private static IHighlightRequest createHighlightRequest(final String planElementUID, final IElementPresentationRule presentationRule) {
		final ElementPresentationRule elementRule = (ElementPresentationRule) presentationRule;
		final Color fillColor = DocGenColor.toColor(elementRule.getFillColor());
		final double fillOpacity = elementRule.getFillOpacity();

		final Color lineColor = DocGenColor.toColor(elementRule.getLineColor());
		final double colorWeight = elementRule.getColorWeight();

		final Color coronaColor = DocGenColor.toColor(elementRule.getCoronaColor());
		final double coronaWidth = elementRule.getCoronaWidth();

		final boolean showGuidelines = elementRule.showGuidelines();

		return new HighlightRequest(planElementUID, fillColor, fillOpacity, lineColor, colorWeight, coronaColor, coronaWidth, showGuidelines);
	}

	@Override
	public IRecord toRecord(final Set<String> keyWhiteList) {
		final IRecord record = super.toRecord(keyWhiteList);
		if (keyWhiteList == null || keyWhiteList.contains("name")) { //$NON-NLS-1$
			record.set("name", getName()); //$NON-NLS-1$
		}
		if (keyWhiteList == null || keyWhiteList.contains("description")) { //$NON-NLS-1$
			record.set("description", getDescription()); //$NON-NLS-1$
		}
		return record;
	}

	/**
	 * Loads the plan's content into a temporary file with default display parameters and decodes
	 * that XML into a new Record. Server and login failures during loading, and file or XML
	 * failures during decoding, are all rethrown as RuntimeException.
	 */
	public IRecord toXMLRecord() {
		final PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters();
		final OpenedPlan openedPlan = this.projectAgent.createOpenedPlan(this.plan, planDisplayParameters);
		try {
			openedPlan.loadContent();
		} catch (final ServerNotAvailableException e) {
			throw new RuntimeException(e);
		} catch (final EXServerException e) {
			throw new RuntimeException(e);
		} catch (final LoginCanceledException e) {
			throw new RuntimeException(e);
		} catch (final UnknownServerException e) {
			throw new RuntimeException(e);
		} catch (final ExPrematureEndOfTransfer e) {
			throw new RuntimeException(e);
		}
		// The temporary file is written by loadContent, so it is read only after loading has
		// finished.
		final File planFile = openedPlan.getTempFile();

		final Record record = new Record(getGraphicsAndFilesHelper(), getLocale());
		// Try-with-resources closes the stream before the finally block runs, so the input file is
		// already closed when closePlan is called.
		try (final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(planFile))) {
			XMLCoDec.decode(inputStream, record, true);
		} catch (final FileNotFoundException e) {
			throw new RuntimeException("Planfile not found.", e); //$NON-NLS-1$
		} catch (final EXXMLDecodingFailed e) {
			throw new RuntimeException("Planfile not valid.", e); //$NON-NLS-1$
		} catch (final IOException e) {
			throw new RuntimeException("Planfile not readable.", e); //$NON-NLS-1$
		} finally {
			// Runs after decoding whether it succeeded or threw, so the opened plan is closed
			// before the record is returned.
			openedPlan.closePlan();
		}
		return record;
	}

}
