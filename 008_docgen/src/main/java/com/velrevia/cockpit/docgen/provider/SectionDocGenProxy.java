package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IFolder;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Exposes one ISection to document templates as a folder. Every lookup of children, plans or
 * parent goes through the filters given here, so hidden sections and plans never appear. Child and
 * parent proxies are built with the same agent, filters, helper, locale and page.
 */
public class SectionDocGenProxy extends AbstractCustomPropertiesAccessDocGenProxy implements IFolder {

	private static final ILogger logger = Logger.getLogger(SectionDocGenProxy.class);	
	
	private final IDocGeneratorProjectAgent projectAgent;
	private final ISection section;
	private final Collection<AbstractFilter> filters;	

	private final Locale locale;
	
	private final IWorkbenchPage currentPage;

	public SectionDocGenProxy(ISection section, IDocGeneratorProjectAgent projectAgent, Collection<AbstractFilter> filters,
			IGraphicsAndFilesHelper fileAttributeProvider, Locale locale, IWorkbenchPage currentPage) {
		// The inner project agent is cast to IFrameProjectAgent, so construction fails with a
		// ClassCastException for any other agent type. A null projectAgent fails here, before any
		// field is set.
		super(section, fileAttributeProvider, (IFrameProjectAgent) projectAgent.getProjectAgent(), locale);
		this.section = section;
		this.projectAgent = projectAgent;
		this.filters = filters;
		this.locale = locale;
		this.currentPage = currentPage;
	}

	/**
	 * @return Returns the current section unique identifier<br>
	 *         e.g.:
	 *         <code>$folder.getUniqueIdentifier()</code>
	 */
	@Override
	public String getUniqueIdentifier() {
		return this.section.getUID();
	}

	/**
	 * @return Returns the display name of the current section<br>
	 *         e.g.:
	 *         <code>$folder.getDisplayName()</code>
	 */
	@Override
	public String getDisplayName() {
		return HTMLEncoder.encode(this.section.getSectionName());
	}

	@Override
	public String getTypeID() {
		// Sections are presented to templates under the generic "folder" type ID, not a
		// section-specific one.
		return "folder"; //$NON-NLS-1$
	}
	
	/**
	 * @return Returns the name of the current section type.<br>
	 *         e.g.: <code>$section.getTypeName()</code>
	 */
	@Override
	public String getTypeName() {
		// The type name is looked up by the fixed section data type ID and localised with this
		// proxy's locale.
		return ((IFrameDataTypeDescription)FrameDataTypes.getDataType("com.velrevia.cockpit.section")).getDisplayName(locale); //$NON-NLS-1$
	}
	
	/**
	 * @return Returns the description of the current section.<br>
	 *         e.g.: <code>$section.getDescription()</code>
	 */
	@Override
	public List<String> getDescription() {
		// The description is split into lines first, so each line is HTML-encoded separately and
		// the template receives a list, not one string.
		List<String> descriptionList = StringUtil.splitTextLines(this.section.getDescription());
		List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
		return resultAsList;
	}
	
	/**
	 * @return Returns the name of the current section.<br>
	 *         e.g.: <code>$section.getName()</code>
	 */
	@Override
	public String getName() {
		// Returns the same encoded section name as getDisplayName().
		return HTMLEncoder.encode(this.section.getSectionName());
	}

	/**
	 * @deprecated Use {@link #hasSubFolder(String)} instead!
	 */
	@Deprecated
	public boolean hasSubSection(String sectionName) {
		// The warning is logged on every call, so a template using the old name logs once per
		// evaluation.
		logger.warn("The attribute \"subSection\" is deprecated. Please use \"subFolder\"!"); //$NON-NLS-1$
		return hasSubFolder(sectionName);
	}	
	
	/**
	 * @return Returns true if current section contains a section with the given name.<br>
	 *         e.g.: <code>$section.hasSubFolder($name)</code>
	 */
	@Override
	public boolean hasSubFolder(String folderName) {
		boolean result = false; 

		// Children are fetched again on every call and filtered. A section removed by a filter is
		// reported as absent even if it exists. The name comparison is exact and case-sensitive.
		Collection<ISection> subSections = this.projectAgent.getChildSections(this.section, this.filters);
		for (ISection subSection : subSections) {
			if (subSection.getSectionName().equals(folderName)) {
				return true;
			}
		}
		
		return result;
	}

	/**
	 * @return Returns the section with the given name. If the current section does not contain a section with the given name, null is returned.<br>
	 *         e.g.: <code>$section.getSubSection($name)</code>
	 * @deprecated Use {@link #getSubFolder(String)} instead!
	 */
	@Deprecated
	public IFolder getSubSection(String sectionName) {
		logger.warn("The attribute \"subSection\" is deprecated. Please use \"subFolder\"!"); //$NON-NLS-1$
		return getSubFolder(sectionName);
	}	
	
	/**
	 * @return Returns the section with the given name. If current section does not contain a section with the given name, null is returned.<br>
	 *         e.g.: <code>$section.getSubFolder($name)</code>
	 */
	@Override
	public IFolder getSubFolder(String folderName) {
		SectionDocGenProxy result = null; 

		// The loop does not stop at a match. When several sub sections share the name, the last
		// one in iteration order is returned, and each call builds a new proxy.
		Collection<ISection> subSections = this.projectAgent.getChildSections(this.section, this.filters);
		for (ISection subSection : subSections) {
			if (subSection.getSectionName().equals(folderName)) {
				result = new SectionDocGenProxy(subSection, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale, this.currentPage);
			}
		}
		
		return result;
	}

	/**
	 * @return Returns true if the current section contains (at least one) sub section.<br>
	 *         e.g.: <code>$folder.hasSubFolders()</code>
	 */
	@Override
	public boolean hasSubFolders() {
		boolean result = false;
		
		Collection<ISection> subSections = this.projectAgent.getChildSections(this.section, this.filters);
		if (subSections.size() > 0) {
			result =  true;
		} else {
			result = false;
		}		
		
		return result;	
	}

	/**
	 * @return Returns a list of sub sections.<br>
	 *         e.g.: <code>$folder.getSubFolders()</code>
	 */
	@Override
	public List<IFolder> getSubFolders() {

		// getChildSections yields a Collection, so it is copied into a List for
		// transformSubFolderList. The copy is new on every call.
		List<ISection> subSections = new ArrayList<>(this.projectAgent.getChildSections(this.section, this.filters));
		List<IFolder> subSectionProxies = transformSubFolderList(subSections, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale, this.currentPage);
		return subSectionProxies;
	}

	/**
	 * @return Returns a list of sub sections sorted by a property.<br>
	 *         e.g.: <code>$folder.getSubFolders("displayID")</code>
	 */
	@Override
	public List<IFolder> getSubFolders(String sortingProperty) {

		List<ISection> subSections = new ArrayList<>(this.projectAgent.getChildSections(this.section, this.filters));
		List<IFolder> subSectionProxies = transformSubFolderList(subSections, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale, this.currentPage);

		// Sorting happens in place on the freshly built proxy list, so it does not affect other
		// callers.
		AbstractAttributeOwnerDocGenProxy.sortList(subSectionProxies, sortingProperty);
		return subSectionProxies;
	}
	
	@Override
	public List<IFolder> getSubFoldersWithCategory(String categoryID) {
		// Proxies are built for all filtered children first, then narrowed to those whose category
		// matches categoryID.
		List<IFolder> subSectionProxies = getSubFolders();
		return filterByCategoryIDAsCustomPropertiesAccess(subSectionProxies, categoryID);
	}

	@Override
	public List<IFolder> getSubFoldersWithCategory(String categoryID, String sortingProperty) {
		List<IFolder> subSectionProxies = getSubFoldersWithCategory(categoryID);
		AbstractAttributeOwnerDocGenProxy.sortList(subSectionProxies, sortingProperty);
		return subSectionProxies;
	}

	@Override
	public List<IFolder> getSubFoldersWithDefaultCategory() {
		// Passing null as the category ID selects the default category.
		return getSubFoldersWithCategory(null);
	}

	@Override
	public List<IFolder> getSubFoldersWithDefaultCategory(String sortingProperty) {
		List<IFolder> subSectionProxies = getSubFoldersWithDefaultCategory();
		AbstractAttributeOwnerDocGenProxy.sortList(subSectionProxies, sortingProperty);
		return subSectionProxies;
	}	

	/**
	 * @return Returns true if the current section contains (at least one) plan.<br>
	 *         e.g.: <code>$folder.containsPlans()</code>
	 */
	@Override
	public boolean containsPlans(){
		boolean result = false;
		
		// Counts only plans directly under this section that pass the filters. Plans in sub
		// sections are not considered.
		Collection<IPlan> plans = this.projectAgent.getChildPlans(this.section, this.filters);
		if (plans.size() > 0) {
			result =  true;
		} else {
			result = false;
		}		
		
		return result;
	}

	/**
	 * @deprecated Use {@link #getPlans()} instead!
	 */
	@Deprecated
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getChildPlans(){
		return getPlans();
	}
		
	/**
	 * @return Returns a list of the plans of the current section.<br>
	 *         e.g.: <code>$folder.getPlans()</code>
	 */
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getPlans(){
		// One new PlanDocGenProxy per plan, in the order the agent returns them.
		List<IPlan> plans = this.projectAgent.getChildPlans(this.section, this.filters);
		List<PlanDocGenProxy> result = new ArrayList<>(plans.size());
		for (IPlan plan: plans) {
			PlanDocGenProxy planDescription = new PlanDocGenProxy(plan, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale, this.currentPage);
			result.add(planDescription);
		}	
		return result;
	}

	/**
	 * @deprecated Use {@link #getAllPlansOfSubTree()} instead!
	 */
	@Deprecated
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getAllPlans(){
		return getAllPlansOfSubTree();
	}
		
	/**
	 * @return Returns a list of all plans of current section and its sub sections.<br>
	 *         e.g.: <code>$folder.getAllPlansOfSubTree()</code>
	 */
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getAllPlansOfSubTree(){
		// Unlike getPlans(), this takes plans from this section and all its sub sections, still
		// subject to the filters.
		List<IPlan> plans = this.projectAgent.getAllPlans(this.section, this.filters);
		List<PlanDocGenProxy> result = new ArrayList<>(plans.size());
		for (IPlan plan: plans) {
			PlanDocGenProxy planDescription = new PlanDocGenProxy(plan, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale, this.currentPage);
			result.add(planDescription);
		}	
		return result;
	}
	
	/**
	 * @return Returns a list of the plans sorted by a specific property.<br>
	 *         e.g.: <code>$folder.getPlansSortedBy("displayID")</code>
	 */
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getPlansSortedBy(String propertyID) {
		// getPlans() returns a new list on every call, so sorting it in place is local to this
		// call.
		List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> result = getPlans();
		AbstractAttributeOwnerDocGenProxy.sortList(result, propertyID);
		return result;
	}
	
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getPlansWithCategory(String categoryID) {
		List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> plans = getPlans();
		List<com.velrevia.cockpit.docgen.provider.interfaces.IPlan> plansWithCategory = filterByCategoryIDAsCustomPropertiesAccess(plans, categoryID);
		return plansWithCategory;
	}
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getAllPlansOfSubTreeWithCategory(String categoryID) {
		List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> plans = getAllPlansOfSubTree();
		List<com.velrevia.cockpit.docgen.provider.interfaces.IPlan> plansWithCategory = filterByCategoryIDAsCustomPropertiesAccess(plans, categoryID);
		return plansWithCategory;
	}
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getPlansWithCategorySortedBy(String categoryID, String propertyID) {
		List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> result = getPlansWithCategory(categoryID);
		AbstractAttributeOwnerDocGenProxy.sortList(result, propertyID);
		return result;
	}
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getPlansWithDefaultCategory() {
		return getPlansWithCategory(null);
	}
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getAllPlansOfSubTreeWithDefaultCategory() {
		return getAllPlansOfSubTreeWithCategory(null);
	}
	@Override
	public List<? extends com.velrevia.cockpit.docgen.provider.interfaces.IPlan> getPlansWithDefaultCategorySortedBy(String propertyID) {
		return getPlansWithCategorySortedBy(null, propertyID);
	}	
	
	/**
	 * @return Returns true if the current section has a parent section.<br>
	 *         e.g.: <code>$section.hasParent()</code>
	 */
	@Override
	public boolean hasParent() {
		// The parent is looked up with the filters. A parent that a filter hides makes this return
		// false, which matches getParent() returning null.
		if (this.projectAgent.getParent(this.section, this.filters) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return Return the parent section. If current section has no parent, null is returned.<br>
	 *         e.g.: <code>$section.getParent()</code>
	 */
	@Override
	public IFolder getParent() {
		ISection parent = this.projectAgent.getParent(this.section, this.filters);
		if (parent != null) {
			return new SectionDocGenProxy(parent, this.projectAgent, this.filters, getGraphicsAndFilesHelper(), this.locale, this.currentPage);
		}
		return null;
	}
	
	/**
	 * @return Return the version of the section derived from its commit count.<br>
	 *         e.g.: <code>$folder.getCommitVersion()</code>.
	 */
	@Override
	public String getCommitVersion() {
		int commitCount = this.section.getCommitCount();
		// The commit count is converted to a version string by HistoryEntry, not returned as a
		// number.
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}
	
	

	/**
	 * @deprecated Use {@link #getSubFolders()} instead!
	 */
	@Deprecated
	@SuppressWarnings("rawtypes")
	public List getSubSections() {
		logger.warn("The attribute \"subSections\" is deprecated. Please use \"subFolders\"!"); //$NON-NLS-1$
		return getSubFolders();
	}	
	

	/**
	 * Builds the proxies in the input list's order. All of them share the given agent, filters,
	 * helper, locale and page. An empty input gives an empty list.
	 */
	protected static List<IFolder> transformSubFolderList(List<ISection> subSections, IDocGeneratorProjectAgent projectAgent, Collection<AbstractFilter> filters, IGraphicsAndFilesHelper graphicsProvider, Locale locale, IWorkbenchPage currentPage) {
		List<IFolder> result = new ArrayList<>();
		for (ISection subSection : subSections) {
			SectionDocGenProxy sectionDescription = new SectionDocGenProxy(subSection, projectAgent, filters, graphicsProvider, locale, currentPage);
			result.add(sectionDescription);
		}
		return result;
	}
	
	/**
	 * @return The HTML encoded date of the last modification of the section.<br>
	 *         e.g.: <code>$section.getDateOfLastModification()</code>.
	 */
	@Override
	public String getDateOfLastModification() {
		String lastModDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	/**
	 * @return The date of the last modification of the section as timestamp in unit millisecond.<br>
	 *         e.g.: <code>$section.getDateOfLastModification_MilliSecondsSince_01_01_1970()</code>.
	 */
	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		// This variant reads the property by its string key "lastEditDate" rather than by the
		// ATTRID constant used in getDateOfLastModification().
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate"); //$NON-NLS-1$
	}
	/**
	 * @return The login name of the last modifier of the section.<br>
	 *         e.g.: <code>$section.getLastModifier()</code>.
	 */
	@Override
	public String getLastModifier() {
		String lastModifierHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		return lastModifierHTML;
	}

	/**
	 * @return The HTML encoded creation date of the current section.<br>
	 *         e.g.: <code>$section.getCreationDate()</code>.
	 */
	@Override
	public String getCreationDate() {
		String creationDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		return creationDateHTML;
	}

	/**
	 * @return The creation date of the section as timestamp in unit millisecond.<br>
	 *         e.g.: <code>$section.getCreationDate_MilliSecondsSince_01_01_1970()</code>.
	 */
	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate"); //$NON-NLS-1$
	}
	
	/**
	 * @return The login name of the creator of the section.<br>
	 *         e.g.: <code>$section.getCreator()</code>.
	 */
	@Override
	public String getCreator() {
		String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}
	
	
	/**
	 * Returns the HTML encoded single-line representation of the value of an
	 * attribute of the section in the locale of this proxy. The attribute can
	 * be identified by the attribute type ID. If the attribute or its
	 * attribute type is not found, the value &quot;-&quot; is returned.
	 * 
	 * @param attrType
	 *            The ID of the requested attribute type.
	 * @return The single-line representation of the value of the attribute
	 */
	private String getHTMLEncodeSingleLineAttributeValue(IAttributeTypeID attrType) {
		// "-" is the placeholder whenever the attribute is missing or its type is not found. Both
		// must exist before a value is formatted.
		String htmlString = "-"; //$NON-NLS-1$

		IAttribute attribute = this.section.getAttribute(attrType);
		if (attribute != null) {
			IAttributeType attributeType = this.section.getAttributeType(attrType);
			if (attributeType != null) {
				// The value is formatted with this proxy's locale and only then HTML-encoded. The
				// result is therefore safe to insert into HTML output as is.
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(),
						attributeType.getValueRange(), null, this.locale));
			}
		}

		return htmlString;
	}
	
	/**
	 * @return The current modification count of the section.<br>
	 *         e.g.: <code>$section.getModificationCount()</code>
	 */
	@Override
	public String getModificationCount() {
		// Returned as a String, as the getter's type requires.
		return String.valueOf(this.section.getModificationCount());
	}
	

	
	
	@Override
	public IRecord toRecord(Set<String> keyWhiteList) {
		// The base record is filled first, then name and description are added. A null whitelist
		// means every key is included. Both values are stored HTML-encoded, and the description is
		// stored as a list of lines.
		IRecord record = super.toRecord(keyWhiteList);
		
		if ((keyWhiteList == null) || keyWhiteList.contains("name")) {
			record.set("name", getName());
		}
		if ((keyWhiteList == null) || keyWhiteList.contains("description")) {
			record.set("description", 	getDescription());
		}	
		
		return record;
	}	
}
