/*
 * Gives report templates access to one project's data by wrapping plans, unique elements,
 * stakeholders, roles and element types in doc-gen proxies. setup must run before any other
 * method, because every other method reads the stored report context. The project locale and
 * workbench page saved there are passed to the proxies built later. getProject and
 * getModelElementTypes serve the interface, while the deprecated methods build sorted arrays
 * directly from the project agent with the same filter collection and graphics provider. The
 * create methods return fresh value objects, such as plan and element presentation rules, that
 * templates fill in and hand back.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IElementPresentationRule;
import com.velrevia.cockpit.docgen.provider.interfaces.ILink;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElementTypeDescription;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlanPresentationRule;
import com.velrevia.cockpit.docgen.provider.interfaces.IProject;
import com.velrevia.cockpit.docgen.provider.interfaces.IProjectDataProvider;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.docgen.provider.utils.PlanComparator;
import com.velrevia.cockpit.docgen.provider.utils.StakeholderComparator;
import com.velrevia.cockpit.docgen.provider.utils.StakeholderRoleComparator;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.ui.IWorkbenchPage;

public class ProjectDataReportProvider implements IProjectRelatedReportProvider, IProjectDataProvider {

	private IProjectRelatedReportContext reportContext;
	private Locale projectLocale;
	private IWorkbenchPage currentPage;

	// ----- IProjectRelatedReportProvider ----------------------------

	public void setup(IProjectRelatedReportContext reportContext) {
		this.reportContext = reportContext;
		// The locale is built from the project's language ID alone, so it carries no country part.
		this.projectLocale = new Locale(reportContext.getProjectAgent().getLanguageID());
		// Read once here, so a different page returned by the context later is not seen by proxies
		// created afterwards.
		currentPage = reportContext.getCurrentPage();
		
	}

	public Collection<AbstractFilter> getFilters() {
		return reportContext.getFilterCollection();
	}
	
	// ----- IProjectDataProvider ----------------------------

	public IProject getProject() {
		// A new proxy is built on every call, so callers that need one shared instance should keep
		// the result; getRootSection and findSection each build their own.
		return new ProjectDocGenProxy(
				reportContext.getProjectAgent().getProject(),
				reportContext.getProjectAgent(),
				reportContext.getFilterCollection(),
				getPlanGraphicsProvider(),
				projectLocale,
				reportContext.getPresentationContext(),
				currentPage);
	}

	public Collection<IModelElementTypeDescription> getModelElementTypes() {
		// Arrays.asList gives a fixed-size list backed by the new array, so adding or removing
		// entries throws.
		return Arrays.asList(getUniqueElementTypes());
	}

	// ----- helpers -----------------------------------------------
	
	private GraphicsAndFilesHelper getPlanGraphicsProvider(){
		return reportContext.getGraphicsProvider();
	}

	@Deprecated
	public String getName () {
		String result = null;
		// The name is already HTML-encoded here, so templates must not encode it a second time.
		result = HTMLEncoder.encode(reportContext.getProjectAgent().getProjectName());
		return result;
	}

	@Deprecated
	public String[] getDescription () {
		
		String description = reportContext.getProjectAgent().getProjectDescription();
		// The description is split into lines, and the helper normalises and HTML-encodes them
		// before they are returned as an array.
		List<String> descriptionList = StringUtil.splitTextLines(description);
		List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
		String[] result =  resultAsList.toArray(new String[resultAsList.size()]);
		
		return result;
	}
	
	@Deprecated
	public SectionDocGenProxy getRootSection() {
		// The cast always holds because getProject always returns a ProjectDocGenProxy.
		return ((ProjectDocGenProxy) getProject()).getRootSection();
	}
	
	@Deprecated
	public PlanDocGenProxy[] getAllPlans() {
		// Copying into a new list lets the sort below reorder plans without touching the
		// collection the project agent returned.
		List plans = new ArrayList(reportContext.getProjectAgent().getAllPlans(reportContext.getFilterCollection()));
		
		Collections.sort (plans, new PlanComparator());
		
		// The array is sized from the list and filled in sorted order, so index i holds the i-th
		// plan as ordered by PlanComparator.
		PlanDocGenProxy[] result = new PlanDocGenProxy[plans.size()];
		int counter = 0;
		Iterator planIter = plans.iterator();
		while (planIter.hasNext()) {
			IPlan plan = (IPlan) planIter.next();			
			PlanDocGenProxy planDescription = new PlanDocGenProxy(
					plan, 
					reportContext.getProjectAgent(),
					reportContext.getFilterCollection(),
					getPlanGraphicsProvider(),
					projectLocale,
					currentPage);
			result[counter] = planDescription;
			counter++;
		}
		return result;
	}
	
	@Deprecated
	public UniqueElementDocGenProxy[] getAllUniqueElements () {
						
		List<IUniqueElement> uniqueElements = new ArrayList(reportContext.getProjectAgent().getAllUniqueElements(reportContext.getFilterCollection()));

		// A null type ID is passed on to the transform helper, which is all that separates this
		// overload from the one taking a type ID.
		return getUniqueElementDocGenProxyArray(uniqueElements, null);
	}

	@Deprecated
	public UniqueElementDocGenProxy[] getAllUniqueElements (String typeID) {
		// Checked only when Java assertions are enabled. Otherwise a null ID reaches the helper
		// and gives the same result as the overload without arguments.
		assert (typeID != null) :  "typeID must not be null";
		
		List<IUniqueElement> uniqueElements = new ArrayList(reportContext.getProjectAgent().getAllUniqueElements(reportContext.getFilterCollection()));

		return getUniqueElementDocGenProxyArray(uniqueElements, typeID);
	}

	private UniqueElementDocGenProxy[] getUniqueElementDocGenProxyArray(
			final List<IUniqueElement> uniqueElements, String typeID) {
		
		
		List<IModelElement> docGenProxies =
			UniqueElementDocGenProxy.transformListOfUniqueElementsToDocGenProxies(
			   uniqueElements,
			   typeID,
			   reportContext.getProjectAgent(),
			   reportContext.getFilterCollection(),
			   getPlanGraphicsProvider(),
			   projectLocale,
			   currentPage);
		   // The helper returns the proxies typed as IModelElement; they are copied into an array
		   // of the concrete proxy type the deprecated API returns.
		   return docGenProxies.toArray(new UniqueElementDocGenProxy[docGenProxies.size()]);
	}

	@Deprecated
	public StakeholderDocGenProxy[] getAllStakeholders () {
		List stakeholders = new ArrayList (reportContext.getProjectAgent().getStakeholders());
		
		Collections.sort (stakeholders, new StakeholderComparator());
		
		StakeholderDocGenProxy[] result = new StakeholderDocGenProxy[stakeholders.size()];
		int counter = 0;
		Iterator stakeholderIter = stakeholders.iterator();
		while (stakeholderIter.hasNext()) {
			IStakeholder stakeholder = (IStakeholder) stakeholderIter.next();
			// Unlike the plan proxies, stakeholder and role proxies take the graphics provider
			// before the filter collection and get no workbench page.
			StakeholderDocGenProxy stakeholderProxy = new StakeholderDocGenProxy(
					stakeholder,
					reportContext.getProjectAgent(),
					getPlanGraphicsProvider(),
					reportContext.getFilterCollection(),
					projectLocale);
			result[counter] = stakeholderProxy;
			counter++;
		}
		return result;
	}
	
	@Deprecated
	public StakeholderRoleDocGenProxy[] getAllStakeholderRoles () {
		List stakeholderRoles = new ArrayList (reportContext.getProjectAgent().getRoles());
		
		Collections.sort (stakeholderRoles, new StakeholderRoleComparator());
		
		StakeholderRoleDocGenProxy[] result = new StakeholderRoleDocGenProxy[stakeholderRoles.size()];
		int counter = 0;
		Iterator roleIter = stakeholderRoles.iterator();
		while (roleIter.hasNext()) {
			IStakeholderRole stakeholderRole = (IStakeholderRole) roleIter.next();			
			StakeholderRoleDocGenProxy stakeholderRoleProxy = new StakeholderRoleDocGenProxy(
					stakeholderRole, 
					reportContext.getProjectAgent(),
					getPlanGraphicsProvider(),
					reportContext.getFilterCollection(),
					projectLocale);
			result[counter] = stakeholderRoleProxy;
			counter++;
		}
		return result;
	}

	@Deprecated
	public IModelElementTypeDescription[] getUniqueElementTypes () {
		return getConstructionElementTypes();
	}

	@Deprecated
	public UniqueElementTypeDescription[] getConstructionElementTypes () {
		// Reads the currently registered construction element types on each call and wraps each
		// one with the project locale, keeping the order of the list.
		List typeList = ExtensionMgr.getDefault().getCurrentConstructionElementTypes();
		UniqueElementTypeDescription[] typeDescriptions = new UniqueElementTypeDescription[typeList.size()];
		for (int i=0; i<typeList.size(); i++) {			
			typeDescriptions[i] = new UniqueElementTypeDescription(((IConstructionElementTypeDescription) typeList.get(i)), projectLocale);			
		}
		return typeDescriptions;
	}
	
	@Deprecated
	public SectionDocGenProxy findSection(String sectionPath) {
		return (SectionDocGenProxy) getProject().findFolder(sectionPath);
	}

	// ----- store objects ----------------------------
	
	public ILink createLink(String href, String title, String show, String target) {
		return new Link(href, title, show, target);
	}

	public IPlanPresentationRule createPlanPresentationRule () {
		return new PlanPresentationRule();
	}
	

	public IElementPresentationRule createElementPresentationRule () {
		return new ElementPresentationRule();			
	}

	// ----- general  ----------------------------

	public String generateUID() {
		return UUIDGenerator.getUniqueID();
	}
}
