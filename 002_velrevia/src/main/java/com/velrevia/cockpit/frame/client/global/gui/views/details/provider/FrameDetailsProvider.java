/*
 * Shows the attributes of an item that is an IAttributeOwner in the details view. The title comes
 * from the first displayed attribute that is not user-defined, and the fixed section from the
 * attributes after it. Custom properties come from the base class, and the footer holds the
 * creator and edit-date attributes. The ID is a generated unique ID, a constructor argument, or
 * the extension data. Images come from a ProjectTreeContentProvider that is released in
 * disposeResources.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeOwnerHelper;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

/**
 * Details provider that shows the attributes of frame data.
 */
public class FrameDetailsProvider extends AbstractDetailsProvider2 implements IExecutableExtension {

	/**
	 * Not final, because setInitializationData may replace it after construction.
	 */
	private String id;

	/**
	 * Used only to supply item images, and disposed in disposeResources.
	 */
	private final ProjectTreeContentProvider frameLabelProvider = new ProjectTreeContentProvider(null);

	public FrameDetailsProvider() {
		super();
		// Without an explicit ID, each instance gets a fresh unique ID, so two default-built
		// providers differ unless extension data overrides them.
		this.id = UUIDGenerator.getUniqueID();
	}

	public FrameDetailsProvider(final String id_) {
		super();
		this.id = id_;
	}

	@Override
	public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) throws CoreException {
		// If the extension supplies no data, the ID set by the constructor is kept.
		if (data != null) {
			this.id = data.toString();
		}
	}

	@Override
	protected IAttributeOwner getAttributeOwner(final ICockpitProjectData itemToShow) {
		// Any item that is not an attribute owner yields null, which makes the title and fixed
		// attribute methods return empty lists.
		if (itemToShow instanceof IAttributeOwner) {
			return (IAttributeOwner) itemToShow;
		}
		return null;
	}

	@Override
	protected List<DetailsElement> getTitleDetailsElements(final ICockpitProjectData itemToShow) {
		final IAttributeOwner attributeOwner = getAttributeOwner(itemToShow);
		if (attributeOwner != null) {
			DetailsElement detailsElement = null;

			// Values are formatted in a locale built from the project's language, not the user
			// interface locale.
			final Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getLanguage());

			final List<IAttribute> sortedAttributes = AttributeOwnerHelper.getSortedAttributes(attributeOwner, attributeOwner.getAllAttributes());
			for (final IAttribute attribute : sortedAttributes) {
				final IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
				// Takes the first attribute in sorted order that is not user-defined and is shown
				// to the user; meta attributes are not excluded here. For sorted [A user-defined,
				// B shown, C shown], the title is B's value and the loop stops.
				if (!attributeType.isUserDefined() && attributeType.displayToUser()) {
					// Multiple values are joined into one line with "," as the separator.
					detailsElement = new DetailsElementTitle(null, new DetailsValueTitle(attributeType.getDataType().getValueAsSingleLineString(
							attribute.getAttributeValue(), attributeType.getValueRange(), ",", projectLanguage), getTitleImage(itemToShow))); //$NON-NLS-1$
					break;
				}
			}
			// If no attribute qualifies, the title section is empty.
			return detailsElement != null ? Collections.singletonList(detailsElement) : Collections.<DetailsElement>emptyList();
		}
		return Collections.emptyList();
	}

	@Override
	protected List<DetailsElement> getFixAttributeDetailsElements(final ICockpitProjectData itemToShow) {
		final IAttributeOwner attributeOwner = getAttributeOwner(itemToShow);
		if (attributeOwner != null) {
			final List<DetailsElement> detailsElements = new ArrayList<>();
			final Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getLanguage());

			final List<IAttribute> sortedAttributes = AttributeOwnerHelper.getSortedAttributes(attributeOwner, attributeOwner.getAllAttributes());
			// The first attribute that passes the filter is skipped. The title uses the same
			// filter without the meta check, so both pick the same attribute unless the title
			// attribute is a meta attribute.
			boolean isFirst = true;
			for (final IAttribute attribute : sortedAttributes) {
				final IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
				if (!attributeType.isMetaAttribute() && !attributeType.isUserDefined() && attributeType.displayToUser()) {
					if (isFirst) {
						isFirst = false;
					} else {
						// Each later attribute is rendered by its data type's own element, which
						// needs the shell and workbench page of the containing details view.
						detailsElements.add(attributeType.getDataType().getDetailsElement(attributeType, attribute.getAttributeValue(), projectLanguage,
								getContainingShell(), getContainingDetailsView().getSite().getPage()));
					}
				}
			}
			return detailsElements;
		}
		return Collections.emptyList();
	}

	@Override
	protected final List<DetailsElement> getCustomPropertyDetailsElements(final ICockpitProjectData itemToShow) {

		// Final, so subclasses can control this section only by overriding showCustomProperties.
		if (showCustomProperties(itemToShow)) {
			return super.getDefaultCustomPropertyDetailsElements(itemToShow);
		}
		return Collections.emptyList();
	}

	@Override
	protected List<DetailsElement> getFooterDetailsElements(final ICockpitProjectData itemToShow) {
		// Footer order is creator, creation date, last editor, last edit date. Any attribute that
		// yields null is left out, so the list holds zero to four elements.
		final List<DetailsElement> detailsElements = new ArrayList<>();

		// Attribute Creator
		final DetailsElement creator = getDetailsElementForAttribute(itemToShow, AbstractAttributeTypesProvider.ATTRID_CREATOR);
		if (creator != null) {
			detailsElements.add(creator);
		}

		// Attribute Creation Date
		final DetailsElement creationDate = getDetailsElementForAttribute(itemToShow, AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		if (creationDate != null) {
			detailsElements.add(creationDate);
		}

		// Attribute Last Editor
		final DetailsElement lastEditor = getDetailsElementForAttribute(itemToShow, AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		if (lastEditor != null) {
			detailsElements.add(lastEditor);
		}

		// Attribute Last Edit Date
		final DetailsElement lastEditDate = getDetailsElementForAttribute(itemToShow, AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		if (lastEditDate != null) {
			detailsElements.add(lastEditDate);
		}

		return detailsElements;
	}

	/**
	 * Default is true; subclasses override this to hide custom properties for certain items.
	 */
	protected boolean showCustomProperties(final ICockpitProjectData itemToShow) {
		return true;
	}

	@Override
	public String getID() {
		return this.id;
	}

	@Override
	public Image getImage(final ICockpitProjectData itemToBeDisplayed) {
		return this.frameLabelProvider.getImage(itemToBeDisplayed);
	}

	@Override
	public String getTypeName(final ICockpitProjectData itemToBeDisplayed) {
		// The display name is looked up in the frame data type registry by the item's type ID.
		return FrameDataTypes.getDataType(itemToBeDisplayed.getTypeID()).getDisplayName();
	}

	protected final Image getTitleImage(final ICockpitProjectData itemToBeDisplayed) {
		return getImage(itemToBeDisplayed);
	}

	@Override
	public IAction[] getToolbarActions() {
		return null;
	}

	@Override
	protected void disposeResources() {
		this.frameLabelProvider.dispose();
	}

	@Override
	public boolean canBeDisplayed(final ICockpitProjectData item) {
		// The item counts as displayable only while its project's data manager still returns an
		// object for its UID. If that lookup returns null, as for an item the manager no longer
		// holds, the result is false.
		if (ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID()).getDataManager(item.getTypeID()).getCockpitProjectData(item.getUID()) != null) {
			return true;
		}
		return false;

	}
}
