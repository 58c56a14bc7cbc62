/*
 * Describes a module's user interface: a perspective, editor layouts, a document-generation part
 * and seven lists of UI parts such as views, filters, exporters and importers. The constructor
 * copies each list into its own ArrayList plus a HashMap keyed by part ID, stamping each part with
 * a 1-based position. Parts can then be read by ID, by zero-based position or as a list. Only the
 * editor layouts can be replaced after construction, through setEditorLayouts. getChildren
 * flattens the parts for tree walkers, and getViewListOfType picks views by runtime class.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.editors.EditorLayouts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleUISpecification extends AbstractModuleSpecificationPart {
	
	/**
	 * Each list argument must be non-null because it is iterated directly; an empty list leaves
	 * the matching list and map empty. Counters restart at 1 for every list, so indexes are
	 * numbered within one list.
	 */
	public ModuleUISpecification(Perspective perspective, List<View> viewList, EditorLayouts editorLayouts, List<DetailsPageLayout> detailsPageLayoutList, List<Filters> filtersList, List<HistoryViewer> historyViewerList, DocumentGeneration documentGeneration, List<Exporter> exporterList, List<Importer> importerList, List<HelpContribution> helpContributionList) {
		super();
		this.perspective = perspective;
		{
			viewMap = new HashMap<String, View>();
			this.viewList = new ArrayList<View>();
			
			int viewListCounter = 1;
			// Views are cast to AbstractModuleSpecificationPart before setIndex, so a View whose
			// class does not extend it fails here with ClassCastException.
			for (final View part : viewList) {
				((AbstractModuleSpecificationPart) part).setIndex(viewListCounter);
				final String partID = part.getID();
				// A repeated view ID overwrites the earlier map entry while the list keeps both,
				// so the map can hold fewer views than the list.
				this.viewMap.put(partID,part);
				this.viewList.add(part);
				viewListCounter++;
			}
		}
		this.editorLayouts = editorLayouts;
		{
			detailsPageLayoutMap = new HashMap<String, DetailsPageLayout>();
			this.detailsPageLayoutList = new ArrayList<DetailsPageLayout>();
			
			int detailsPageLayoutListCounter = 1;
			for (final DetailsPageLayout part : detailsPageLayoutList) {
				part.setIndex(detailsPageLayoutListCounter);
				final String partID = part.getID();
				this.detailsPageLayoutMap.put(partID,part);
				this.detailsPageLayoutList.add(part);
				detailsPageLayoutListCounter++;
			}
		}
		{
			filtersMap = new HashMap<String, Filters>();
			this.filtersList = new ArrayList<Filters>();
			
			int filtersListCounter = 1;
			for (final Filters part : filtersList) {
				part.setIndex(filtersListCounter);
				final String partID = part.getID();
				this.filtersMap.put(partID,part);
				this.filtersList.add(part);
				filtersListCounter++;
			}
		}
		{
			historyViewerMap = new HashMap<String, HistoryViewer>();
			this.historyViewerList = new ArrayList<HistoryViewer>();
			
			int historyViewerListCounter = 1;
			for (final HistoryViewer part : historyViewerList) {
				part.setIndex(historyViewerListCounter);
				final String partID = part.getID();
				this.historyViewerMap.put(partID,part);
				this.historyViewerList.add(part);
				historyViewerListCounter++;
			}
		}
		this.documentGeneration = documentGeneration;
		{
			exporterMap = new HashMap<String, Exporter>();
			this.exporterList = new ArrayList<Exporter>();
			
			int exporterListCounter = 1;
			for (final Exporter part : exporterList) {
				part.setIndex(exporterListCounter);
				final String partID = part.getID();
				this.exporterMap.put(partID,part);
				this.exporterList.add(part);
				exporterListCounter++;
			}
		}
		{
			importerMap = new HashMap<String, Importer>();
			this.importerList = new ArrayList<Importer>();
			
			int importerListCounter = 1;
			for (final Importer part : importerList) {
				part.setIndex(importerListCounter);
				final String partID = part.getID();
				this.importerMap.put(partID,part);
				this.importerList.add(part);
				importerListCounter++;
			}
		}
		{
			helpContributionMap = new HashMap<String, HelpContribution>();
			this.helpContributionList = new ArrayList<HelpContribution>();
			
			int helpContributionListCounter = 1;
			for (final HelpContribution part : helpContributionList) {
				part.setIndex(helpContributionListCounter);
				final String partID = part.getID();
				this.helpContributionMap.put(partID,part);
				this.helpContributionList.add(part);
				helpContributionListCounter++;
			}
		}
	}
			
	private final Perspective perspective;
	private final Map<String, View> viewMap;
	private final List<View> viewList;
	/**
	 * Left non-final so that setEditorLayouts can replace it after construction.
	 */
	private EditorLayouts editorLayouts;
	private final Map<String, DetailsPageLayout> detailsPageLayoutMap;
	private final List<DetailsPageLayout> detailsPageLayoutList;
	private final Map<String, Filters> filtersMap;
	private final List<Filters> filtersList;
	private final Map<String, HistoryViewer> historyViewerMap;
	private final List<HistoryViewer> historyViewerList;
	private final DocumentGeneration documentGeneration;
	private final Map<String, Exporter> exporterMap;
	private final List<Exporter> exporterList;
	private final Map<String, Importer> importerMap;
	private final List<Importer> importerList;
	private final Map<String, HelpContribution> helpContributionMap;
	private final List<HelpContribution> helpContributionList;

	public Perspective getPerspective() {
		return perspective;
	}
			
	public List<View> getViewList() {
		return viewList;
	}
			
	public View getView(final String id) {
		return viewMap.get(id);
	}

	/**
	 * Zero-based list position: getView(0) returns the view stamped with index 1, and an
	 * out-of-range position throws IndexOutOfBoundsException.
	 */
	public View getView(final int index) {
		return getViewList().get(index);
	}

	/**
	 * Walks the ID map, not the list, so a view shadowed by a later duplicate ID is left out.
	 * Because HashMap iteration order is unspecified, the result goes through the inherited
	 * sortSpecificationPartList before it is returned.
	 */
	public <T extends View> List<T> getViewListOfType(final Class<T> type) {
		// Sized for the case where every view in the map matches.
		final List<T> list =  new ArrayList<T> (viewMap.size());
		for (final View child : this.viewMap.values()) {
			// isAssignableFrom on the runtime class also matches subclasses: asking for View
			// returns every view, while asking for a subclass returns only instances of that
			// subclass or of its own subclasses.
			if (type.isAssignableFrom(child.getClass())) {
				list.add(type.cast(child));
			}
		}
		sortSpecificationPartList(list);
		return list;
	}

			
	public EditorLayouts getEditorLayouts() {
		return editorLayouts;
	}
			
	public List<DetailsPageLayout> getDetailsPageLayoutList() {
		return detailsPageLayoutList;
	}
			
	public DetailsPageLayout getDetailsPageLayout(final String id) {
		return detailsPageLayoutMap.get(id);
	}

	public DetailsPageLayout getDetailsPageLayout(final int index) {
		return getDetailsPageLayoutList().get(index);
	}

			
	public List<Filters> getFiltersList() {
		return filtersList;
	}
			
	public Filters getFilters(final String id) {
		return filtersMap.get(id);
	}

	public Filters getFilters(final int index) {
		return getFiltersList().get(index);
	}

			
	public List<HistoryViewer> getHistoryViewerList() {
		return historyViewerList;
	}
			
	public HistoryViewer getHistoryViewer(final String id) {
		return historyViewerMap.get(id);
	}

	public HistoryViewer getHistoryViewer(final int index) {
		return getHistoryViewerList().get(index);
	}

			
	public DocumentGeneration getDocumentGeneration() {
		return documentGeneration;
	}
			
	public List<Exporter> getExporterList() {
		return exporterList;
	}
			
	public Exporter getExporter(final String id) {
		return exporterMap.get(id);
	}

	public Exporter getExporter(final int index) {
		return getExporterList().get(index);
	}

			
	public List<Importer> getImporterList() {
		return importerList;
	}
			
	public Importer getImporter(final String id) {
		return importerMap.get(id);
	}

	public Importer getImporter(final int index) {
		return getImporterList().get(index);
	}

			
	public List<HelpContribution> getHelpContributionList() {
		return helpContributionList;
	}
			
	public HelpContribution getHelpContribution(final String id) {
		return helpContributionMap.get(id);
	}

	public HelpContribution getHelpContribution(final int index) {
		return getHelpContributionList().get(index);
	}

			
	/**
	 * Replaces the layouts after construction without setting an index on the new value, so
	 * callers of getEditorLayouts before and after the call get different objects.
	 */
	public void setEditorLayouts(final EditorLayouts editorLayouts) {
		this.editorLayouts = editorLayouts;
	}
	
	

	public List<IModuleSpecificationPart> getChildren() {
		// The order is perspective, views, details-page layouts, filters, history viewers,
		// document generation, exporters, importers, then help contributions. editorLayouts is not
		// among the children, so a walk through getChildren does not reach it. A null perspective
		// or document generation is added as null.
		final List<IModuleSpecificationPart> children =  new ArrayList<IModuleSpecificationPart>();
		children.add(perspective);
		children.addAll(getViewList());
		children.addAll(getDetailsPageLayoutList());
		children.addAll(getFiltersList());
		children.addAll(getHistoryViewerList());
		children.add(documentGeneration);
		children.addAll(getExporterList());
		children.addAll(getImporterList());
		children.addAll(getHelpContributionList());
		return children;
	}

	/**
	 * Fixed kind name, the same for every instance.
	 */
	public String getTypeID() {
		return "ModuleUISpecification";
	}
}
