/*
 * Serves the report-designer kinds (report sets, reports, report configurations, source sets,
 * macros and scripts) to document generation. It hands every lookup to a generic module provider
 * and wraps what comes back in a proxy class for that kind. setup must run first, because it
 * creates the generic provider that every query method reads. Each list query passes a fixed kind
 * string and a sort attribute ID to the generic provider, then converts the returned generic
 * proxies with one of the static transform helpers. Integer sort codes become attribute IDs
 * through a single switch, while string sort properties pass through unchanged.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IReportDataProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One object serves all three provider interfaces. The generic provider built in setup is the
 * state that getDocGenProxy, isResponsibleFor and every list and find query read. An instance is
 * therefore only usable after setup, and all queries share that one provider until setup runs
 * again.
 */
public class ReportDataProvider implements IReportDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {
	/**
	 * Null until setup assigns it, so a query, getDocGenProxy or isResponsibleFor called before
	 * setup fails with a NullPointerException. Each later setup call replaces it with a fresh
	 * instance.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;

	private Collection<AbstractFilter> filters;

	/**
	 * Twelve distinct codes, 1 through 12, that getAttributeIDForSortingCriterion folds onto four
	 * attribute IDs. The kind named in a constant is never checked against the kind being queried,
	 * so passing SORT_SCRIPT_BY_ID to getAllReports sorts the reports by "id".
	 */
	public static final int SORT_REPORTSET_BY_NAME = 0x0001;
	public static final int SORT_REPORT_BY_ID = 0x0002;
	public static final int SORT_REPORT_BY_TITLE = 0x0003;
	/**
	 * Maps to the single combined attribute "id-title". That is also the sort the no-argument
	 * report, macro and script queries pass by default.
	 */
	public static final int SORT_REPORT_BY_IDANDTITLE = 0x0004;
	/**
	 * Gives the same "name" attribute as SORT_REPORTSET_BY_NAME and SORT_SOURCESET_BY_NAME, so the
	 * three codes differ in value but produce the same sort.
	 */
	public static final int SORT_REPORTCONFIGURATION_BY_NAME = 0x0005;
	public static final int SORT_SOURCESET_BY_NAME = 0x0006;
	/**
	 * Codes 7 to 9 for macros and 10 to 12 for scripts repeat the id, title and id-title pattern
	 * of codes 2 to 4 for reports.
	 */
	public static final int SORT_MACRODEFINITION_BY_ID = 0x0007;
	public static final int SORT_MACRODEFINITION_BY_TITLE = 0x0008;
	public static final int SORT_MACRODEFINITION_BY_IDANDTITLE = 0x0009;
	public static final int SORT_SCRIPT_BY_ID = 0x000a;
	public static final int SORT_SCRIPT_BY_TITLE = 0x000b;
	public static final int SORT_SCRIPT_BY_IDANDTITLE = 0x000c;

	/**
	 * Builds a new generic provider, gives it this module's identifier, then passes it the report
	 * context, in that order. A second call drops the earlier provider, and every later query goes
	 * to the new one.
	 */
	public void setup(IProjectRelatedReportContext reportContext) {
		genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		// The $NON-NLS-1$ marker keeps this literal out of externalized-string checks, since it is
		// an identifier and not text shown to users.
		genericReportDataProvider.setInitializationData("reportdesignermodule"); //$NON-NLS-1$
		genericReportDataProvider.setup(reportContext);
	}

	/**
	 * Asks the generic provider for a proxy of the item, then picks the wrapper class by testing
	 * its object type against the six kind strings in turn. For example, a type of "macro" fails
	 * the first four tests and returns a MacroDefinitionDocGenProxy around the same generic proxy.
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		// The cast throws ClassCastException if the generic provider returns any other
		// IModuleDataDocGenProxy implementation. The code assumes it returns
		// GenericModuleDataDocGenProxy for this module.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy)genericReportDataProvider.getDocGenProxy(exportableItem);

		// These six kind strings are the same ones the list and find queries below pass to the
		// generic provider. A kind added there needs a matching branch here for its single-item
		// proxies to be wrapped.
		if(genericDocGenProxy.getObjectType().equals("reportSet")){ //$NON-NLS-1$
			return new ReportSetDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("report")){ //$NON-NLS-1$
			return new ReportDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("reportConfig")){ //$NON-NLS-1$
			return new ReportConfigurationDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("sourceSet")){ //$NON-NLS-1$
			return new SourceSetDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("macro")){ //$NON-NLS-1$
			return new MacroDefinitionDocGenProxy(genericDocGenProxy);
		} else if(genericDocGenProxy.getObjectType().equals("script")){ //$NON-NLS-1$
			return new ScriptDocGenProxy(genericDocGenProxy);
		} else {
			// This stops execution only when the JVM runs with assertions enabled. Otherwise
			// control falls through to the final return.
			assert false : "Unknown object type"; //$NON-NLS-1$
			
		}
		// Reached only for an unrecognized object type, since each matching branch returns
		// directly. In that case the caller receives the generic proxy without a kind-specific
		// wrapper.
		return genericDocGenProxy;
	}

	/**
	 * Whether an item belongs to this provider is decided entirely by the generic provider. This
	 * method adds no check of its own, so setup must have run first.
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		return genericReportDataProvider.isResponsibleFor(exportableItem);
	}

	/**
	 * These getters return the static sort codes through the instance. Code that holds only an
	 * interface reference can read the codes and pass them back into the int-sorting queries.
	 */
	@Override
	public int getSORT_REPORTSET_BY_NAME(){
		return SORT_REPORTSET_BY_NAME;
	}

	@Override
	public int getSORT_REPORT_BY_ID(){
		return SORT_REPORT_BY_ID;
	}

	@Override
	public int getSORT_REPORT_BY_TITLE(){
		return SORT_REPORT_BY_TITLE;
	}

	@Override
	public int getSORT_REPORT_BY_IDANDTITLE(){
		return SORT_REPORT_BY_IDANDTITLE;
	}

	@Override
	public int getSORT_REPORTCONFIGURATION_BY_NAME(){
		return SORT_REPORTCONFIGURATION_BY_NAME;
	}

	@Override
	public int getSORT_SOURCESET_BY_NAME(){
		return SORT_SOURCESET_BY_NAME;
	}

	@Override
	public int getSORT_MACRODEFINITION_BY_ID(){
		return SORT_MACRODEFINITION_BY_ID;
	}

	@Override
	public int getSORT_MACRODEFINITION_BY_TITLE(){
		return SORT_MACRODEFINITION_BY_TITLE;
	}

	@Override
	public int getSORT_MACRODEFINITION_BY_IDANDTITLE(){
		return SORT_MACRODEFINITION_BY_IDANDTITLE;
	}

	@Override
	public int getSORT_SCRIPT_BY_ID(){
		return SORT_SCRIPT_BY_ID;
	}

	@Override
	public int getSORT_SCRIPT_BY_TITLE(){
		return SORT_SCRIPT_BY_TITLE;
	}
	
	@Override
	public int getSORT_SCRIPT_BY_IDANDTITLE(){
		return SORT_SCRIPT_BY_IDANDTITLE;
	}

	/**
	 * Report sets sort by "name" when no sort is given. The no-argument report, macro and script
	 * queries use "id-title" instead.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllReportSets() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("reportSet", "name"); //$NON-NLS-1$
		return transformReportSetList(genericItems);
	}

	/**
	 * The code is translated before the generic provider is called, so an unknown value throws
	 * ReportDataProviderException and no lookup happens.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllReportSets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("reportSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformReportSetList(genericItems);
	}

	/**
	 * The property string reaches the generic provider unchecked here. Whatever attribute IDs it
	 * accepts work, not only the four the switch produces.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllReportSets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("reportSet", sortingProperty); //$NON-NLS-1$ 
		return transformReportSetList(genericItems);
	}

	/**
	 * Category filtering is done by the generic provider. This layer adds only the kind string and
	 * the default "name" sort.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("reportSet", categoryID, "name"); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithCategory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("reportSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithCategory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("reportSet", categoryID, sortingProperty); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithCategory);
	}

	/**
	 * The default-category variants follow the category ones but take no category ID; the generic
	 * provider decides which category counts as the default.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("reportSet", "name"); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("reportSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("reportSet", sortingProperty); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithDefaultCategory);
	}

	/**
	 * Unlike the non-root no-argument query, this passes no sort attribute, so the order is
	 * whatever the one-argument generic call returns.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSets() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("reportSet"); //$NON-NLS-1$
		return transformReportSetList(genericItems);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("reportSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformReportSetList(genericItems);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("reportSet", sortingProperty); //$NON-NLS-1$ 
		return transformReportSetList(genericItems);
	}

	/**
	 * Like the root query above, the category version without a sort argument uses the generic
	 * overload that takes no attribute ID.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSetsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("reportSet", categoryID); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithCateory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSetsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("reportSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithCateory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSetsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("reportSet", categoryID, sortingProperty); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithCateory);
	}

	/**
	 * No category ID and no sort attribute are passed, so both the default category and the order
	 * come from the generic provider.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSetsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("reportSet"); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSetsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("reportSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ReportSetDocGenProxy> getAllRootReportSetsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("reportSet", sortingProperty); //$NON-NLS-1$
		return transformReportSetList(genericItemsWithDefaultCateory);
	}

	/**
	 * History queries take no sort argument, so the returned order is the generic provider's. The
	 * history entry is passed through unchanged.
	 */
	@Override
	public List<ReportSetDocGenProxy> getAllReportSetsForHistoryItem(IHistoryEntry historyItem){
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("reportSet", historyItem); //$NON-NLS-1$
		return transformReportSetList(genericItems);
	}

	/**
	 * Reports sort by the combined "id-title" attribute when the caller gives no sort.
	 */
	@Override
	public List<ReportDocGenProxy> getAllReports() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("report", "id-title"); //$NON-NLS-1$
		return transformReportList(genericItems);
	}

	/**
	 * Example: getAllReports(SORT_REPORT_BY_TITLE) sends code 3 through the switch, which yields
	 * "title", and the generic provider is queried with ("report", "title").
	 */
	@Override
	public List<ReportDocGenProxy> getAllReports(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("report", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportList(genericItems);
	}

	/**
	 * The string overload skips the switch entirely. A property such as "id-title" gives the same
	 * result as passing SORT_REPORT_BY_IDANDTITLE.
	 */
	@Override
	public List<ReportDocGenProxy> getAllReports(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("report", sortingProperty); //$NON-NLS-1$
		return transformReportList(genericItems);
	}

	/**
	 * Reports in a category default to "id-title", consistent with the unfiltered report query.
	 */
	@Override
	public List<ReportDocGenProxy> getAllReportsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("report", categoryID, "id-title"); //$NON-NLS-1$
		return transformReportList(genericItemsWithCategory);
	}

	@Override
	public List<ReportDocGenProxy> getAllReportsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("report", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportList(genericItemsWithCategory);
	}

	@Override
	public List<ReportDocGenProxy> getAllReportsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("report", categoryID, sortingProperty); //$NON-NLS-1$
		return transformReportList(genericItemsWithCategory);
	}

	@Override
	public List<ReportDocGenProxy> getAllReportsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("report", "id-title"); //$NON-NLS-1$
		return transformReportList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ReportDocGenProxy> getAllReportsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("report", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ReportDocGenProxy> getAllReportsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("report", sortingProperty); //$NON-NLS-1$
		return transformReportList(genericItemsWithDefaultCategory);
	}

	/**
	 * Root reports with no argument use the generic overload that takes only the kind, with no
	 * sort attribute added here.
	 */
	@Override
	public List<ReportDocGenProxy> getAllRootReports() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("report"); //$NON-NLS-1$
		return transformReportList(genericItems);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReports(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("report", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformReportList(genericItems);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReports(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("report", sortingProperty); //$NON-NLS-1$ 
		return transformReportList(genericItems);
	}

	/**
	 * As with the other root category queries, no sort is added when the caller supplies none.
	 */
	@Override
	public List<ReportDocGenProxy> getAllRootReportsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("report", categoryID); //$NON-NLS-1$
		return transformReportList(genericItemsWithCateory);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReportsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("report", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportList(genericItemsWithCateory);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReportsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("report", categoryID, sortingProperty); //$NON-NLS-1$
		return transformReportList(genericItemsWithCateory);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReportsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("report"); //$NON-NLS-1$
		return transformReportList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReportsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("report", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ReportDocGenProxy> getAllRootReportsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("report", sortingProperty); //$NON-NLS-1$
		return transformReportList(genericItemsWithDefaultCateory);
	}

	/**
	 * Returns the reports tied to the given history entry, wrapped in list order.
	 */
	@Override
	public List<ReportDocGenProxy> getAllReportsForHistoryItem(IHistoryEntry historyItem){
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("report", historyItem); //$NON-NLS-1$
		return transformReportList(genericItems);
	}

	/**
	 * Configurations use the kind string "reportConfig", the same one getDocGenProxy tests, and
	 * default to sorting by "name".
	 */
	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurations() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("reportConfig", "name"); //$NON-NLS-1$
		return transformReportConfigurationList(genericItems);
	}

	/**
	 * Example: SORT_REPORTCONFIGURATION_BY_NAME is 5, which the switch turns into "name", the same
	 * attribute the no-argument overload uses.
	 */
	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurations(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("reportConfig", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformReportConfigurationList(genericItems);
	}

	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurations(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("reportConfig", sortingProperty); //$NON-NLS-1$
		return transformReportConfigurationList(genericItems);
	}

	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("reportConfig", categoryID, "name"); //$NON-NLS-1$
		return transformReportConfigurationList(genericItemsWithCategory);
	}

	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("reportConfig", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportConfigurationList(genericItemsWithCategory);
	}

	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("reportConfig", categoryID, sortingProperty); //$NON-NLS-1$
		return transformReportConfigurationList(genericItemsWithCategory);
	}

	/**
	 * The default-category query for configurations also falls back to "name".
	 */
	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("reportConfig", "name"); //$NON-NLS-1$
		return transformReportConfigurationList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("reportConfig", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformReportConfigurationList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("reportConfig", sortingProperty); //$NON-NLS-1$
		return transformReportConfigurationList(genericItemsWithDefaultCategory);
	}

	/**
	 * Configurations recorded in the history entry are returned in the generic provider's order.
	 */
	@Override
	public List<ReportConfigurationDocGenProxy> getAllReportConfigurationsForHistoryItem(IHistoryEntry historyItem){
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("reportConfig", historyItem); //$NON-NLS-1$
		return transformReportConfigurationList(genericItems);
	}

	/**
	 * Source sets use the kind string "sourceSet" and sort by "name" by default.
	 */
	@Override
	public List<SourceSetDocGenProxy> getAllSourceSets() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("sourceSet", "name"); //$NON-NLS-1$
		return transformSourceSetList(genericItems);
	}

	/**
	 * Example: SORT_SOURCESET_BY_NAME is 6 and yields "name". Passing 4 would yield "id-title"
	 * even though that code is named for reports.
	 */
	@Override
	public List<SourceSetDocGenProxy> getAllSourceSets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("sourceSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformSourceSetList(genericItems);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("sourceSet", sortingProperty); //$NON-NLS-1$
		return transformSourceSetList(genericItems);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("sourceSet", categoryID, "name"); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithCategory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("sourceSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithCategory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("sourceSet", categoryID, sortingProperty); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithCategory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("sourceSet", "name"); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("sourceSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("sourceSet", sortingProperty); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithDefaultCategory);
	}

	/**
	 * The root source-set query without arguments passes no sort attribute.
	 */
	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSets() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("sourceSet"); //$NON-NLS-1$
		return transformSourceSetList(genericItems);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("sourceSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformSourceSetList(genericItems);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("sourceSet", sortingProperty); //$NON-NLS-1$ 
		return transformSourceSetList(genericItems);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSetsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("sourceSet", categoryID); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithCateory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSetsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("sourceSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithCateory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSetsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("sourceSet", categoryID, sortingProperty); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithCateory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSetsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("sourceSet"); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSetsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("sourceSet", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<SourceSetDocGenProxy> getAllRootSourceSetsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("sourceSet", sortingProperty); //$NON-NLS-1$
		return transformSourceSetList(genericItemsWithDefaultCateory);
	}

	/**
	 * Source sets recorded in the history entry are wrapped in the order they are returned.
	 */
	@Override
	public List<SourceSetDocGenProxy> getAllSourceSetsForHistoryItem(IHistoryEntry historyItem){
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("sourceSet", historyItem); //$NON-NLS-1$
		return transformSourceSetList(genericItems);
	}

	/**
	 * Macros use the kind string "macro" and, like reports and scripts, default to sorting by
	 * "id-title".
	 */
	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitions() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("macro", "id-title"); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItems);
	}

	/**
	 * Example: SORT_MACRODEFINITION_BY_TITLE is 8, which maps to "title", the same attribute that
	 * code 3 and code 11 produce.
	 */
	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitions(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("macro", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItems);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitions(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("macro", sortingProperty); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItems);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("macro", categoryID, "id-title"); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithCategory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("macro", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithCategory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("macro", categoryID, sortingProperty); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithCategory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("macro", "id-title"); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("macro", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("macro", sortingProperty); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithDefaultCategory);
	}

	/**
	 * The root macro query without arguments passes no sort attribute.
	 */
	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitions() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("macro"); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItems);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitions(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("macro", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformMacroDefinitionList(genericItems);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitions(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("macro", sortingProperty); //$NON-NLS-1$ 
		return transformMacroDefinitionList(genericItems);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitionsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("macro", categoryID); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithCateory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitionsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("macro", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithCateory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitionsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("macro", categoryID, sortingProperty); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithCateory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitionsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("macro"); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitionsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("macro", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<MacroDefinitionDocGenProxy> getAllRootMacroDefinitionsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("macro", sortingProperty); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItemsWithDefaultCateory);
	}

	/**
	 * Macros recorded in the history entry are returned without any sorting added here.
	 */
	@Override
	public List<MacroDefinitionDocGenProxy> getAllMacroDefinitionsForHistoryItem(IHistoryEntry historyItem){
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("macro", historyItem); //$NON-NLS-1$
		return transformMacroDefinitionList(genericItems);
	}

	/**
	 * Scripts use the kind string "script" and default to "id-title".
	 */
	@Override
	public List<ScriptDocGenProxy> getAllScripts() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("script", "id-title"); //$NON-NLS-1$
		return transformScriptList(genericItems);
	}

	/**
	 * Example: SORT_SCRIPT_BY_IDANDTITLE is 0x000c, that is 12, which the switch maps to
	 * "id-title", so getAllScripts(12) matches getAllScripts().
	 */
	@Override
	public List<ScriptDocGenProxy> getAllScripts(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("script", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformScriptList(genericItems);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScripts(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("script", sortingProperty); //$NON-NLS-1$
		return transformScriptList(genericItems);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScriptsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("script", categoryID, "id-title"); //$NON-NLS-1$
		return transformScriptList(genericItemsWithCategory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScriptsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("script", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformScriptList(genericItemsWithCategory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScriptsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("script", categoryID, sortingProperty); //$NON-NLS-1$
		return transformScriptList(genericItemsWithCategory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScriptsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("script", "id-title"); //$NON-NLS-1$
		return transformScriptList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScriptsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("script", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformScriptList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllScriptsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("script", sortingProperty); //$NON-NLS-1$
		return transformScriptList(genericItemsWithDefaultCategory);
	}

	/**
	 * The root script query without arguments passes no sort attribute.
	 */
	@Override
	public List<ScriptDocGenProxy> getAllRootScripts() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("script"); //$NON-NLS-1$
		return transformScriptList(genericItems);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScripts(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("script", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$ 
		return transformScriptList(genericItems);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScripts(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("script", sortingProperty); //$NON-NLS-1$ 
		return transformScriptList(genericItems);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScriptsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("script", categoryID); //$NON-NLS-1$
		return transformScriptList(genericItemsWithCateory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScriptsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("script", categoryID, getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformScriptList(genericItemsWithCateory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScriptsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("script", categoryID, sortingProperty); //$NON-NLS-1$
		return transformScriptList(genericItemsWithCateory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScriptsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("script"); //$NON-NLS-1$
		return transformScriptList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScriptsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("script", getAttributeIDForSortingCriterion(sortingCriterion)); //$NON-NLS-1$
		return transformScriptList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ScriptDocGenProxy> getAllRootScriptsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("script", sortingProperty); //$NON-NLS-1$
		return transformScriptList(genericItemsWithDefaultCateory);
	}

	/**
	 * Scripts recorded in the history entry are returned in the generic provider's order.
	 */
	@Override
	public List<ScriptDocGenProxy> getAllScriptsForHistoryItem(IHistoryEntry historyItem){
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("script", historyItem); //$NON-NLS-1$
		return transformScriptList(genericItems);
	}

	/**
	 * Looks up one report set by path. The generic provider takes the path first and the kind
	 * second, the reverse of the argument order in the list queries.
	 */
	@Override
	public ReportSetDocGenProxy findReportSet(String path) {
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "reportSet"); //$NON-NLS-1$
		// Only a found item is wrapped. A miss returns null, so callers must check the result
		// before using it.
		if (genericItem != null){
			return new ReportSetDocGenProxy (genericItem);
		}
		return null;
	}

	/**
	 * Only source sets and report sets have path lookups here. Source sets follow the same
	 * find-then-wrap pattern, returning null when nothing is found.
	 */
	@Override
	public SourceSetDocGenProxy findSourceSet(String path) {
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "sourceSet"); //$NON-NLS-1$
		if (genericItem != null){
			return new SourceSetDocGenProxy (genericItem);
		}
		return null;
	}


	/**
	 * Wraps each generic proxy, in input order, in a new ReportSetDocGenProxy inside a new list
	 * sized to the input. An empty input gives an empty list, and a null input throws
	 * NullPointerException at items.size(). The helper is package-private and static, so it needs
	 * no instance and no setup.
	 */
	static List<ReportSetDocGenProxy> transformReportSetList(List<GenericModuleDataDocGenProxy> items){
		List<ReportSetDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item:items){
			ReportSetDocGenProxy transformedItem = new ReportSetDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same wrapping as for report sets, producing ReportDocGenProxy objects. The output has
	 * exactly one element per input element, in the same order.
	 */
	static List<ReportDocGenProxy> transformReportList(List<GenericModuleDataDocGenProxy> items){
		List<ReportDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item:items){
			ReportDocGenProxy transformedItem = new ReportDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps each item as a ReportConfigurationDocGenProxy. Every call builds a new list, so
	 * changing it does not affect the input list.
	 */
	static List<ReportConfigurationDocGenProxy> transformReportConfigurationList(List<GenericModuleDataDocGenProxy> items){
		List<ReportConfigurationDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item:items){
			ReportConfigurationDocGenProxy transformedItem = new ReportConfigurationDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps each item as a SourceSetDocGenProxy, keeping the input order and count.
	 */
	static List<SourceSetDocGenProxy> transformSourceSetList(List<GenericModuleDataDocGenProxy> items){
		List<SourceSetDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item:items){
			SourceSetDocGenProxy transformedItem = new SourceSetDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps each item as a MacroDefinitionDocGenProxy, keeping the input order and count.
	 */
	static List<MacroDefinitionDocGenProxy> transformMacroDefinitionList(List<GenericModuleDataDocGenProxy> items){
		List<MacroDefinitionDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item:items){
			MacroDefinitionDocGenProxy transformedItem = new MacroDefinitionDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps each item as a ScriptDocGenProxy. Like the other helpers, it pre-sizes the list so
	 * adding the elements does not grow the backing array.
	 */
	static List<ScriptDocGenProxy> transformScriptList(List<GenericModuleDataDocGenProxy> items){
		List<ScriptDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item:items){
			ScriptDocGenProxy transformedItem = new ScriptDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Maps the twelve sort codes onto four attribute IDs: codes 1, 5 and 6 give "name"; 2, 7 and
	 * 10 give "id"; 3, 8 and 11 give "title"; 4, 9 and 12 give "id-title". Any other value,
	 * including 0 or a negative number, reaches the default branch.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion){
		switch (sortingCriterion) {
		// The case labels use the constants themselves, so changing a constant's value keeps this
		// switch in step with it; two constants given the same value would fail to compile here.
		case SORT_REPORTSET_BY_NAME:
			return "name"; //$NON-NLS-1$
		case SORT_REPORT_BY_ID: 
			return "id"; //$NON-NLS-1$
		case SORT_REPORT_BY_TITLE:
			return "title"; //$NON-NLS-1$
		case SORT_REPORT_BY_IDANDTITLE:
			return "id-title"; //$NON-NLS-1$
		case SORT_REPORTCONFIGURATION_BY_NAME:
			return "name"; //$NON-NLS-1$
		case SORT_SOURCESET_BY_NAME:
			return "name"; //$NON-NLS-1$
		case SORT_MACRODEFINITION_BY_ID: 
			return "id"; //$NON-NLS-1$
		case SORT_MACRODEFINITION_BY_TITLE:
			return "title"; //$NON-NLS-1$
		case SORT_MACRODEFINITION_BY_IDANDTITLE:
			return "id-title"; //$NON-NLS-1$
		case SORT_SCRIPT_BY_ID: 
			return "id"; //$NON-NLS-1$
		case SORT_SCRIPT_BY_TITLE:
			return "title"; //$NON-NLS-1$
		case SORT_SCRIPT_BY_IDANDTITLE:
			return "id-title"; //$NON-NLS-1$ 
		default:
			// Throws an unchecked provider exception whose text is looked up by key through
			// Messages. The offending code is not included in the exception.
			throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion")); //$NON-NLS-1$
		}
	}

}
