/*
 * Builds the details-view content for a report template: a title from its name attribute, then
 * file, description, a list of output format display names, and the frame and module filter
 * attributes, followed by any infolink elements. The output formats are derived by asking the doc
 * generator manager for the report types possible for the template and mapping each type's output
 * format ID to a display name, with repeated IDs shown once. The infolink plugin is set up with
 * the workbench site in init and later appends its elements to the list built in
 * getFixAttributeDetailsElements.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;

public class ReportTemplateDetailsProvider2 extends FrameDetailsProvider {

	/**
	 * One infolink helper per provider instance; it is configured in init and used at the end of
	 * getFixAttributeDetailsElements.
	 */
	private final InfolinkDetailsProviderPlugin infolinkDetailsProviderPlugin = new InfolinkDetailsProviderPlugin();

	@Override
	public String getID() {
		// Fixed identifier of this provider, returned on every call.
		return "com.velrevia.cockpit.detailsprovider.reporttemplate";
	}

	@Override
	protected void init(IWorkbenchPartSite site_, IMemento memento) {
		super.init(site_, memento);

		// The base class is initialised first, then the plugin receives the same site.
		this.infolinkDetailsProviderPlugin.setup(site_, false);
	}

	@Override
	protected List<DetailsElement> getTitleDetailsElements(final ICockpitProjectData itemToShow) {
		// The title area holds exactly one element, built from the name attribute together with
		// the title image.
		return Collections.singletonList(this.getDetailsElementTitleForAttribute(itemToShow,
				ReportTemplateAttributeTypesProvider.ATTRID_NAME, this.getTitleImage(itemToShow)));
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(final ICockpitProjectData itemToShow) {
		// The cast requires the item to be a report template; any other item type throws
		// ClassCastException here.
		final IReportTemplateRW reportTemplate = (IReportTemplateRW) itemToShow;
		// The agent is looked up by the template's own project UID.
		final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(reportTemplate.getProjectUID());

		final DetailsValueList detailsValueOutputFormats = new DetailsValueList();
		{

			projectAgent.getDocGeneratorManager();
			final Collection<IReportType> reportTypes = DocGeneratorManager.getPossibleReportTypes(reportTemplate,
					false);
			// Holds the output format IDs already added, so that if two report types both yield ID
			// X, only the first adds an entry for X.
			final Set<String> consideredOutputFormatIDs = new HashSet<String>();

			// list each output format only once, even if several report types share it
			for (final IReportType reportType : reportTypes) {

				final String outputFormatID = reportType.getOutputFormat(reportTemplate);

				if (!consideredOutputFormatIDs.contains(outputFormatID)) {
					projectAgent.getDocGeneratorManager();
					// With no possible report types the loop never runs and the list stays empty.
					final IReportOutputFormat outputFormat = DocGeneratorManager.getReportOutputFormat(outputFormatID);
					detailsValueOutputFormats.addListElement(outputFormat.getDisplayName(), null, null);

					consideredOutputFormatIDs.add(outputFormatID);
				}
			}
		}

		// The order of additions is the display order: file, description, separator, output
		// formats, separator, frame filter, module filter, then infolinks.
		final List<DetailsElement> detailsElements = new ArrayList<DetailsElement>();

		detailsElements.add(this.getDetailsElementForAttribute(itemToShow,
				ReportTemplateAttributeTypesProvider.ATTRID_FILE));

		detailsElements.add(this.getDetailsElementMultiWithoutLabelForAttribute(itemToShow,
				ReportTemplateAttributeTypesProvider.ATTRID_DESCRIPTION));
		detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));

		// The list element gets the fixed ID outputformats and a localised label.
		detailsElements.add(new DetailsElementList("outputformats", Messages //$NON-NLS-1$
				.getString("ReportTemplateDetailsProvider.OutputFormats.Label"), detailsValueOutputFormats));

		detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));

		detailsElements.add(this.getDetailsElementForAttribute(itemToShow,
				ReportTemplateAttributeTypesProvider.ATTRID_FILTER_FRAME));
		detailsElements.add(this.getDetailsElementForAttribute(itemToShow,
				ReportTemplateAttributeTypesProvider.ATTRID_FILTER_MODULES));

		final DetailsView containingDetailsView = this.getContainingDetailsView();
		// The plugin adds to the same list in place, so the returned list includes its elements
		// after the filter attributes.
		this.infolinkDetailsProviderPlugin.addInfolinkDetailsElements(itemToShow, containingDetailsView,
				detailsElements);

		return detailsElements;
	}
}
