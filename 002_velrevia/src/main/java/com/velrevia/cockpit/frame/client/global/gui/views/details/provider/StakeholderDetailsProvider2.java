/*
 * Builds the details-view content for a stakeholder: a title from the name attribute, then
 * description, company, address, phone, fax, email and username, split into groups by separators,
 * followed by any infolink elements. Most attributes use the inherited generic element builders;
 * the address instead goes through a private helper that turns the raw attribute value into a
 * multi-line string and shows it in a two-column multi element. The infolink plugin is set up with
 * the workbench site in init and appends to the list at the end.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementMultiWithTwoColumns;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;

public class StakeholderDetailsProvider2 extends FrameDetailsProvider {

	/**
	 * One infolink helper per provider instance, configured in init and used when the fixed
	 * attributes are built.
	 */
	private final InfolinkDetailsProviderPlugin infolinkDetailsProviderPlugin = new InfolinkDetailsProviderPlugin();

	@Override
	protected void init(IWorkbenchPartSite site_, IMemento memento) {
		super.init(site_, memento);

		// Runs after the base class init so both share the same site.
		this.infolinkDetailsProviderPlugin.setup(site_, false);
	}

	@Override
	public String getID() {
		// Fixed identifier of this provider.
		return "com.velrevia.cockpit.detailsprovider.stakeholder";
	}

	@Override
	protected List<DetailsElement> getTitleDetailsElements(final ICockpitProjectData itemToShow) {
		return Collections.singletonList(this.getDetailsElementTitleForAttribute(itemToShow,
				StakeholderAttributeTypesProvider.ATTRID_NAME, this.getTitleImage(itemToShow)));
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(final ICockpitProjectData itemToShow) {
		// The order of additions is the display order: description, separator, company, address,
		// phone, fax, email, separator, username, then infolinks.
		final List<DetailsElement> detailsElements = new ArrayList<DetailsElement>();

		detailsElements.add(this.getDetailsElementMultiWithoutLabelForAttribute(itemToShow,
				StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION));
		detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));

		detailsElements.add(this.getDetailsElementForAttribute(itemToShow,
				StakeholderAttributeTypesProvider.ATTRID_COMPANY));
		// The address is placed between company and phone and built by the helper below rather
		// than the generic builder.
		detailsElements.add(this.getDetailsElementForAttributeAddress(itemToShow));

		detailsElements.add(this.getDetailsElementForAttribute(itemToShow,
				StakeholderAttributeTypesProvider.ATTRID_PHONE));
		detailsElements
				.add(this.getDetailsElementForAttribute(itemToShow, StakeholderAttributeTypesProvider.ATTRID_FAX));
		detailsElements
				.add(this.getDetailsElementForAttribute(itemToShow, StakeholderAttributeTypesProvider.ATTRID_EMAIL));

		detailsElements.add(new DetailsElementSeparator(null, DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));

		detailsElements.add(this.getDetailsElementForAttribute(itemToShow,
				StakeholderAttributeTypesProvider.ATTRID_USERNAME));

		// The plugin adds its elements to this same list in place.
		final DetailsView containingDetailsView = this.getContainingDetailsView();
		this.infolinkDetailsProviderPlugin.addInfolinkDetailsElements(itemToShow, containingDetailsView,
				detailsElements);

		return detailsElements;
	}

	/**
	 * Reads the address attribute type and value from the item's attribute owner and wraps the
	 * value, converted to multi-line text, in a two-column element.
	 */
	private final DetailsElement getDetailsElementForAttributeAddress(final ICockpitProjectData itemToShow) {

		final IAttributeOwner attributeOwner = this.getAttributeOwner(itemToShow);
		// The type and the attribute are looked up with the same ID: the type supplies the element
		// ID and label, the attribute supplies the value.
		final IAttributeType attributeType = attributeOwner
				.getAttributeType(StakeholderAttributeTypesProvider.ATTRID_ADDRESS);
		final IAttribute attribute = attributeOwner
				.getAttribute(StakeholderAttributeTypesProvider.ATTRID_ADDRESS);

		final DataTypeText dataTypeText = DataTypeText.getInstanceText();

		// The text data type converts the stored value into a string that can span several lines.
		final String val = dataTypeText.getValueAsMultiLineString(attribute.getAttributeValue());

		// The element ID joins the data type ID and the human-readable ID with a hyphen, so D and
		// H give D-H.
		return new DetailsElementMultiWithTwoColumns(attributeType.getCockpitDataTypeID() + "-"
				+ attributeType.getHumanReadableID(), attributeType.getDisplayName(), new DetailsValueMulti(val));
	}
}
