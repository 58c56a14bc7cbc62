/*
 * Builds the details-view content for a Category: a title row with the category's name and image,
 * and one row with a count of the category's links. The model controller for the category's
 * project comes from the document module plugin. It is used both for that count and to check that
 * the item still exists before the provider accepts it. DocumentContainer is added to the data
 * types that cause the view to refresh.
 */
package com.velrevia.cockpit.documentmodule.client.gui.detailsprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.ModelController;
import com.velrevia.cockpit.modulelib2.client.gui.detailsviewprovider.ModuleDetailsProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

public class DetailsProviderCategory extends ModuleDetailsProvider {

	protected List<DetailsElement> getTitleDetailsElements_internal(ICockpitProjectData currentElementToShow) {
		// These assertions run only when assertions are enabled; without them, an item of the
		// wrong type fails at the cast below with a ClassCastException.
		assert currentElementToShow != null : "currentElementToShow must not be null";
		assert currentElementToShow instanceof Category;
		Category category = (Category)currentElementToShow;
				
		return Collections.singletonList(
				(DetailsElement)new DetailsElementTitle(
						null,
						new DetailsValueTitle(
								category.getName().getDisplayStringRepresentation(),
								getTitleImage(category))
							)				
				);
	}
	
	protected List<DetailsElement> getTypeSpecificAdditionalInformationDetailsElements(ICockpitProjectData currentElementToShow) {
		assert currentElementToShow != null : "currentElementToShow must not be null";
		assert currentElementToShow instanceof Category;
		Category category = (Category)currentElementToShow;
		
		// The cast to the concrete ModelController fails if the project manager returns a
		// different IModelController implementation.
		ModelController mc = (ModelController)getModelController(category.getProjectUID());

		// The value is the number of links of kind "ContainerCategory" on this category, shown as
		// text; for example, three such links show as "3".
		DetailsValueSingle dvsContainedContainers = new DetailsValueSingle(Integer.toString(
				mc.getLinksForLinkableObject(
						category.getUID(),
						"ContainerCategory")
					.size()));
		
		DetailsElementSingle adeContainedContainers = new DetailsElementSingle(
				null, 
				Messages.getString("DetailsProviderCategory.ElementTitleContainers"),
				dvsContainedContainers
			);
		
		return Collections.singletonList(
				(DetailsElement)adeContainedContainers);
	}

	protected IModelController getModelController(String projectUID) {
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}

	public boolean canBeDisplayed(ICockpitProjectData item) {
		// The instanceof test comes first, so the model controller is queried only for Category
		// items; a category that no longer exists in its project is rejected.
		if (item instanceof Category && getModelController(item.getProjectUID()).itemExists(item.getTypeID(), item.getUID())) {
			return true;
		} else {
			return false;
		}
	}

	public String getID() {
		return "documentmodule.detailsprovider.category";
	}

	public IAction[] getToolbarActions() {
		// No toolbar actions are supplied; the method returns null, not an empty array.
		return null;
	}

	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		// The collection from the superclass is extended in place, so it must be mutable.
		Collection<Class<?>> types = super.getDataTypesThatTriggerRefresh();
		types.addAll(Arrays.asList(new Class<?>[] {DocumentContainer.class}));
		return types;
	}
}
