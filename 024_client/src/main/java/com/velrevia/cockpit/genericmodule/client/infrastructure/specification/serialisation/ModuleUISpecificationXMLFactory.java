/*
 * Converts a ModuleUISpecification to and from XML, in two separate modes. An instance built from
 * an existing specification answers getElementName, getAttributes and getChildItems, and wraps
 * each nested part in its own child factory so the encoder can walk the tree. An instance built
 * from attributes and a parent factory collects decoded parts instead. In that mode,
 * createChildElement hands out child factories with this instance as their parent, and each child
 * reports its finished part back through addChildPart. endElement then assembles the specification
 * and reports it upward in the same way.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DetailsPageLayout;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.DocumentGeneration;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Exporter;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Filters;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.HelpContribution;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.HistoryViewer;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Importer;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleUISpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Perspective;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationGraphView;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.View;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.util.ArrayList;
import java.util.List;

public class ModuleUISpecificationXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Set only by the encoding constructor and read by getChildItems; it stays null on the
	 * decoding path.
	 */
	private ModuleUISpecification specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Decoding state: addChildPart fills these as child elements finish, and endElement reads them
	 * once.
	 */
	private Perspective perspective;
	private List<View> viewList;
	private List<DetailsPageLayout> detailsPageLayoutList;
	private List<Filters> filtersList;
	private List<HistoryViewer> historyViewerList;
	private DocumentGeneration documentGeneration;
	private List<Exporter> exporterList;
	private List<Importer> importerList;
	private List<HelpContribution> helpContributionList;

	/**
	 * Encoding constructor. It leaves parentFactory and the lists null, so addChildPart and
	 * endElement can only be used on an instance from the other constructor.
	 */
	public ModuleUISpecificationXMLFactory(ModuleUISpecification part) {
		this.specPart = part;
	}

	/**
	 * Decoding constructor. The element has no attributes of its own, so xmlAttributes_ is only
	 * asserted non-null and is not kept. The lists start empty, so a kind of child that never
	 * appears still yields an empty list rather than null.
	 */
	public ModuleUISpecificationXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.parentFactory = parentFactory_;
		this.viewList = new ArrayList<View>();
		this.detailsPageLayoutList = new ArrayList<DetailsPageLayout>();
		this.filtersList = new ArrayList<Filters>();
		this.historyViewerList = new ArrayList<HistoryViewer>();
		this.exporterList = new ArrayList<Exporter>();
		this.importerList = new ArrayList<Importer>();
		this.helpContributionList = new ArrayList<HelpContribution>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "ModuleUISpecification");
	}

	/**
	 * Always empty: the element is written without attributes.
	 */
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		return xmlAttributes_;
	}

	/**
	 * The order of the adds fixes the order of child elements in the output: perspective, views,
	 * details page layouts, filters, history viewers, document generation, exporters, importers,
	 * help contributions. Each single optional part is skipped when it is null.
	 */
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		Perspective perspective_ = this.specPart.getPerspective();
		if (perspective_ != null) {
			children.add(new PerspectiveXMLFactory(perspective_));
		}
		// The concrete subtype picks the factory; a View that is neither a TableTreeDataView nor a
		// RelationGraphView gets no element.
		for (View child : this.specPart.getViewList()) {
			if (child instanceof TableTreeDataView) {
				children.add(new TableTreeDataViewXMLFactory((TableTreeDataView)child));
			}
			if (child instanceof RelationGraphView) {
				children.add(new RelationGraphViewXMLFactory((RelationGraphView)child));
			}
		}
		for (DetailsPageLayout child : this.specPart.getDetailsPageLayoutList()) {
			children.add(new DetailsPageLayoutXMLFactory(child));
		}
		for (Filters child : this.specPart.getFiltersList()) {
			children.add(new FiltersXMLFactory(child));
		}
		for (HistoryViewer child : this.specPart.getHistoryViewerList()) {
			children.add(new HistoryViewerXMLFactory(child));
		}
		DocumentGeneration documentGeneration_ = this.specPart.getDocumentGeneration();
		if (documentGeneration_ != null) {
			children.add(new DocumentGenerationXMLFactory(documentGeneration_));
		}
		for (Exporter child : this.specPart.getExporterList()) {
			children.add(new ExporterXMLFactory(child));
		}
		for (Importer child : this.specPart.getImporterList()) {
			children.add(new ImporterXMLFactory(child));
		}
		for (HelpContribution child : this.specPart.getHelpContributionList()) {
			children.add(new HelpContributionXMLFactory(child));
		}
		return children;
	}

	/**
	 * Matches the name string exactly and case-sensitively. Each returned factory gets this
	 * instance as its parent, so its part comes back through addChildPart. Any other name, such as
	 * "Filter" without the s, throws EXXMLDecodingFailed.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		if (elementName.getElementName().equals("Perspective")) {
			return new PerspectiveXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("TableTreeDataView")) {
			return new TableTreeDataViewXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("RelationGraphView")) {
			return new RelationGraphViewXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("DetailsPageLayout")) {
			return new DetailsPageLayoutXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("Filters")) {
			return new FiltersXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("HistoryViewer")) {
			return new HistoryViewerXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("DocumentGeneration")) {
			return new DocumentGenerationXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("Exporter")) {
			return new ExporterXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("Importer")) {
			return new ImporterXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("HelpContribution")) {
			return new HelpContributionXMLFactory(xmlAttributes_, this);
		}
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content between child elements is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	public void endElement() throws EXXMLDecodingFailed {
		// By the time this runs, every child has already called addChildPart. null fills the third
		// constructor slot, which no child element here supplies.
		IModuleSpecificationPart deserialisedPart = new ModuleUISpecification(this.perspective, this.viewList, null, this.detailsPageLayoutList, this.filtersList, this.historyViewerList, this.documentGeneration, this.exporterList, this.importerList, this.helpContributionList);
		// The label "ModuleUISpecification" is how the parent's addChildPart recognises this part.
		parentFactory.addChildPart("ModuleUISpecification", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		if (partType.equals("Perspective")) {
			this.perspective = (Perspective)part;
		}
		// Both view kinds share one list, so their relative document order is kept.
		if (partType.equals("TableTreeDataView") || partType.equals("RelationGraphView")) {
			this.viewList.add((View)part);
		}
		if (partType.equals("DetailsPageLayout")) {
			this.detailsPageLayoutList.add((DetailsPageLayout)part);
		}
		if (partType.equals("Filters")) {
			this.filtersList.add((Filters)part);
		}
		if (partType.equals("HistoryViewer")) {
			this.historyViewerList.add((HistoryViewer)part);
		}
		if (partType.equals("DocumentGeneration")) {
			this.documentGeneration = (DocumentGeneration)part;
		}
		if (partType.equals("Exporter")) {
			this.exporterList.add((Exporter)part);
		}
		if (partType.equals("Importer")) {
			this.importerList.add((Importer)part);
		}
		if (partType.equals("HelpContribution")) {
			this.helpContributionList.add((HelpContribution)part);
		}
	}

	/**
	 * Processing instructions inside the element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
