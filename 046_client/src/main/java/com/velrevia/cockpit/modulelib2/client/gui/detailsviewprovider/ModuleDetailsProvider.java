/*
 * Builds the details-view content for module data items; subclasses supply the title elements and
 * the model controller for a project UID. A single flag switches between the normal details view
 * and a history-viewer mode meant for comparing versions: that mode adds a category row to the
 * title, omits the additional-information section and the creator footer rows, relabels the
 * modifier rows, and falls back to the type icon when the item's category is gone. The
 * additional-information section chains type-specific elements, a linked-issues list and a
 * linked-model-elements list with unlink actions. A label provider created in the constructor
 * supplies model element icons and is released in disposeResources.
 */
package com.velrevia.cockpit.modulelib2.client.gui.detailsviewprovider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.CockpitProjectDataSelector;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementExpandableList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.AbstractDetailsProvider2;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ModuleLinkViewContribution;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.UnlinkAction;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElement;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ViewModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public abstract class ModuleDetailsProvider extends AbstractDetailsProvider2 {

	/**
	 * Used only to fetch icons for linked model elements; created once per provider and disposed
	 * in disposeResources.
	 */
	private final ProjectTreeContentProvider frameLabelProvider;
	

	/**
	 * Read at each build call, so changing it affects only elements built afterwards.
	 */
	private boolean isForHistoryViewer = false;

	public ModuleDetailsProvider() {
		super();
		// Built with a null argument; only its getImage and dispose are used here.
		frameLabelProvider = new ProjectTreeContentProvider(null);
	}
	
	/**
	 * Sets whether this provider is used by the history viewer.
	 * In that mode, the GUI presented is optimized for comparison of
	 * different versions of the same object.
	 */
	public void setIsForHistoryViewer(boolean isForHistoryViewer) {
		this.isForHistoryViewer = isForHistoryViewer;
	}
	
	/**
	 * Every item is cast to IModuleData, so passing any other ICockpitProjectData throws
	 * ClassCastException. The type icon is returned only in history mode when the item has a
	 * category ID whose UID no longer exists in the project's category manager; a null category ID
	 * or an existing category yields the status-dependent icon.
	 */
	public final Image getImage(ICockpitProjectData itemToBeDisplayed){
		if(isForHistoryViewer){
			ObjectTypeCategoryID categoryID = ((IModuleData)itemToBeDisplayed).getCategoryID();
			if(categoryID!=null){
				boolean categoryStillExists = this.getModelController(itemToBeDisplayed.getProjectUID()).getProjectAgent().getObjectTypeCategoriesManager().itemExists(categoryID.getUID());
				if(!categoryStillExists){
					// show type icon
					return ((IModuleData)itemToBeDisplayed).getTypeDescription().getTypeIcon().getImage();
				}
			}
		}
		// show status dependent icon
		return ((IModuleData)itemToBeDisplayed).getStatusDependentIcon().getImage();
	}

	public final String getTypeName(ICockpitProjectData itemToBeDisplayed) {
		// The type name is resolved for the JVM default locale, not a per-view locale.
		return ((IModuleData)itemToBeDisplayed).getTypeDescription().getTypeName(Locale.getDefault());
	}
	
	protected final Image getTitleImage(ICockpitProjectData itemToBeDisplayed) {
		// Delegates to getImage, so the history-mode type-icon fallback also applies to the title.
		return getImage(itemToBeDisplayed);
	}

	/**
	 * Valid only in history mode; in normal mode it throws UnsupportedOperationException rather
	 * than returning an empty list.
	 */
	public List<DetailsElement> getCurrentDetailsElementsForComparison() {
		if(this.isForHistoryViewer) {
			return this.getCurrentlyDisplayedDetailsElements();
		}else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns null for items that do not implement the custom-properties extension, so callers
	 * must handle a missing attribute owner.
	 */
	protected final IAttributeOwner getAttributeOwner(ICockpitProjectData itemToShow) {
		if (itemToShow instanceof IModuleData_CustomPropertiesExtension) {
			IModelController modelController = getModelController(itemToShow.getProjectUID());
			return new ViewModuleAttributeAgent((IModuleData_CustomPropertiesExtension)itemToShow, modelController.getProjectAgent().getModuleUserDefinedAttributeTypesManager(), modelController);
		}
		else {
			return null;
		}
	}

	protected final List<DetailsElement> getTitleDetailsElements(ICockpitProjectData itemToShow) {
		List<DetailsElement> titleDetailsElements = getTitleDetailsElements_internal(itemToShow);
		// The category row is added only in history mode and only for types that support
		// categories; other types keep the subclass list unchanged.
		if(this.isForHistoryViewer && ((IModuleData)itemToShow).getTypeDescription().isSupportingCategories()){
			
			// Copies the subclass list so the appended rows never modify the list returned by
			// getTitleDetailsElements_internal.
			titleDetailsElements = new ArrayList<DetailsElement>(titleDetailsElements);
			ObjectTypeCategoryID categoryID = ((IModuleData)itemToShow).getCategoryID();
			final String categoryLabel;
			if(categoryID!=null){
				// A category ID the manager no longer knows, such as a deleted category, yields
				// null here and falls back to the default-category label, as does a null ID.
				ObjectTypeCategory category = this.getModelController(itemToShow.getProjectUID()).getProjectAgent().getObjectTypeCategoriesManager().getCategory(categoryID);
				if(category!=null){
					categoryLabel = category.getDisplayName();
				}else {
					categoryLabel = ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY;
				}
			}else{
				categoryLabel = ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY;			
			}
			titleDetailsElements.add(new DetailsElementSingle("mlb2.md.category", ObjectTypeCategoryLabels.LABEL_CATEGORY, new DetailsValueSingle(categoryLabel, 0, 100)));
			// A separator always follows the category row to divide it from the remaining details.
			titleDetailsElements.add(new DetailsElementSeparator("mlb2.md.category.sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
		}
		return titleDetailsElements;
	}

	/**
	 * Subclass hook for the title rows; the category row and its separator are appended after
	 * whatever it returns.
	 */
	protected abstract List<DetailsElement> getTitleDetailsElements_internal(ICockpitProjectData itemToShow);

	protected final List<DetailsElement> getCustomPropertyDetailsElements(ICockpitProjectData itemToShow) {
		// Passes the history flag so the shared builder can adapt custom property rows for
		// comparison.
		return super.getDefaultCustomPropertyDetailsElements(itemToShow, this.isForHistoryViewer);
	}

	protected final List<DetailsElement> getAdditionalInformationDetailsElements(ICockpitProjectData itemToShow) {
		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>();
		// In history mode the section is always empty, since link lists are not part of a version
		// comparison.
		if (!this.isForHistoryViewer) {
			detailsElements.addAll(getTypeSpecificAdditionalInformationDetailsElements(itemToShow));
			
			if (hasLinkedIssues(itemToShow)) {
				// A separator is inserted only when something precedes the section. Example: no
				// type-specific rows, issues and model elements present gives issue list,
				// separator, model element list.
				if (!detailsElements.isEmpty()) {
					detailsElements.add(new DetailsElementSeparator("mlb2.md.issues.sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
				}
				detailsElements.addAll(addLinkedIssuesDetailsElements((IModuleData) itemToShow));
			}
			if (hasLinkedModelElements(itemToShow)) {
				if (!detailsElements.isEmpty()) {
					detailsElements.add(new DetailsElementSeparator("mlb2.md.modelelements.sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
				}
				detailsElements.addAll(addLinkedModelElementsDetailsElements((IModuleData) itemToShow));
			}
		}
		return detailsElements;
	}

	/**
	 * Default contributes nothing; subclasses override to add rows ahead of the link lists.
	 */
	protected List<DetailsElement> getTypeSpecificAdditionalInformationDetailsElements(ICockpitProjectData itemToShow) {
		return Collections.emptyList();
	}

	protected final List<DetailsElement> getFooterDetailsElements(ICockpitProjectData itemToShow) {
		IModuleData moduleDataToShow = (IModuleData) itemToShow;
		// Capacity 4 matches the largest case: normal mode yields creator, creation date, modifier
		// and modification date, while history mode yields only the last two.
		List<DetailsElement> detailsElements_ = new ArrayList<DetailsElement>(4);
		// Creation date & user
		if (!isForHistoryViewer) {
			// Values come from attributes looked up by these keys, shown through their display
			// string representation.
			detailsElements_.add(new DetailsElementSingle("mlb2.md.footer.creator", AbstractModuleData.CREATOR_NAME, new DetailsValueSingle(moduleDataToShow.getAttribute("abstractmoduledata_creator").getDisplayStringRepresentation(), 0, 102)));
			detailsElements_.add(new DetailsElementSingle("mlb2.md.footer.cdate", AbstractModuleData.CDATE_NAME, new DetailsValueSingle(moduleDataToShow.getAttribute("abstractmoduledata_creationDate").getDisplayStringRepresentation(), 0, 102)));
		}
		// Modification date & user
		final String modifierLabel = !isForHistoryViewer ? AbstractModuleData.MODIFIER_NAME : Messages.getString("HistoryViewer.ModifierLabel"); //$NON-NLS-1$
		detailsElements_.add(new DetailsElementSingle("mlb2.md.footer.modifier", modifierLabel, new DetailsValueSingle(moduleDataToShow.getAttribute("abstractmoduledata_modifier").getDisplayStringRepresentation(), 0, 102)));
		
		final String modificationDateLabel = !isForHistoryViewer ? AbstractModuleData.MDATE_NAME : Messages.getString("HistoryViewer.ModificationDateLabel"); //$NON-NLS-1$
		detailsElements_.add(new DetailsElementSingle("mlb2.md.footer.mdate", modificationDateLabel, new DetailsValueSingle(moduleDataToShow.getAttribute("abstractmoduledata_modificationDate").getDisplayStringRepresentation(), 0, 102)));
		return detailsElements_;
	}

	// issue links:
	
	private boolean hasLinkedIssues(ICockpitProjectData elementToShow) {
		
		// Returns false early when the issue link type is not registered for this project, before
		// any linked objects are queried.
		CrossModuleLinkManager crossModuleLinkManager = CrossModuleLinkManager.getInstance(elementToShow.getProjectUID());
		
		if (!crossModuleLinkManager.isLinkTypeRegistered("crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link")) {
			return false;
		}
		if (crossModuleLinkManager.getLinkableObjects((IModuleData) elementToShow,	"crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link").isEmpty()) {
			return false;
		}
		return true;
	}

	private List<DetailsElement> addLinkedIssuesDetailsElements(IModuleData elementToShow) {
		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>();
		
		DetailsValueList issueListDetailsValue = new DetailsValueList();
		CrossModuleLinkManager crossModuleLinkManager = CrossModuleLinkManager.getInstance(elementToShow.getProjectUID());
		// The list and the count in the label both come from this one collection, so the header
		// number matches the rows shown.
		Collection<IModuleData> linkedIssues = crossModuleLinkManager.getLinkableObjects(elementToShow, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link");
		for (IModuleData linkedIssue : linkedIssues) {
			// Each row shows the issue's display text and status icon; its selector targets the
			// containing details view, and it carries no context-menu actions.
			issueListDetailsValue.addListElement(linkedIssue.getDisplayRepresentation(), linkedIssue.getStatusDependentIcon().getImage(), new ListEntryParameter(new CockpitProjectDataSelector(linkedIssue, getContainingDetailsView()), null, null));
		}
		// The link count is bound as the first argument of the localized message.
		String label = NLS.bind(Messages.getString("ModuleDetailsView.Issues"), new Integer(linkedIssues.size())); //$NON-NLS-1$
		detailsElements.add(new DetailsElementExpandableList("mlb2.md.issues", label, issueListDetailsValue)); //$NON-NLS-1$
		return detailsElements;
	}
	
	// model element links:
	
	private boolean hasLinkedModelElements(ICockpitProjectData elementToShow) {
		IModelController modelController = getModelController(elementToShow.getProjectUID());
		// The link type is derived from the item's type ID; null means this type has no model
		// element link, so the section is skipped.
		String modelElementLinkType = modelController.getLinkTypeHelper().getModelElementLinkTypeIDForModuleDataDataType(elementToShow.getTypeID());
		if (modelElementLinkType == null) {
			return false;
		}
		// Existence is tested through getLinksForModuleDataItem, while the list itself is built
		// from getLinkableObjects.
		if (modelController.getLinksForModuleDataItem((IModuleData) elementToShow, modelElementLinkType).isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Called only after hasLinkedModelElements returned true, which guarantees the link type
	 * resolved here is non-null.
	 */
	private List<DetailsElement> addLinkedModelElementsDetailsElements(IModuleData elementToShow) {
		List<DetailsElement> detailsElements = new ArrayList<DetailsElement>();
		DetailsValueList modelelementListDetailsValue = new DetailsValueList();
		IModelController modelController = getModelController(elementToShow.getProjectUID());
		String modelElementLinkType = modelController.getLinkTypeHelper().getModelElementLinkTypeIDForModuleDataDataType(elementToShow.getTypeID());
		Collection<ICockpitProjectData> linkedModelElements = modelController.getLinkableObjects(elementToShow, modelElementLinkType);
		for (ICockpitProjectData linkedModelElementCockpitData:linkedModelElements) {
			// Every linked object is assumed to be a UniqueElement; any other type throws
			// ClassCastException.
			UniqueElement linkedModelElement = (UniqueElement)linkedModelElementCockpitData;
			// A separate unlink action is created per row and bound to this element pair, so the
			// row's context menu removes just the link between that model element and the shown
			// item.
			UnlinkAction unlinkAction = new UnlinkAction(new ModuleLinkViewContribution(getContainingDetailsView().getSite()), getContainingDetailsView().getSite());
			unlinkAction.update(linkedModelElement, elementToShow);
			// Rows show the element name with an icon from the frame label provider, unlike issue
			// rows, which use status icons.
			modelelementListDetailsValue.addListElement(linkedModelElement.getElementName(), frameLabelProvider.getImage(linkedModelElement), new ListEntryParameter(new CockpitProjectDataSelector(linkedModelElement, getContainingDetailsView()), Collections.singletonList(new ActionContributionItem(unlinkAction)), null));
		}
		String label = NLS.bind(Messages.getString("ModuleDetailsView.ModelElements"), new Integer(linkedModelElements.size())); //$NON-NLS-1$
		detailsElements.add(new DetailsElementExpandableList("mlb2.md.modelelements", label, modelelementListDetailsValue)); //$NON-NLS-1$
		return detailsElements;
	}

	//======================================
	// helper:
	
	protected static final String getLinkedAttribute(IModuleData moduleData, String linkTypeID, IModelController modelController) {
		// Returns an empty string when nothing is linked, otherwise the display representation of
		// the first linked object.
		Collection<ICockpitProjectData> linkableObjects = modelController.getLinkableObjects(moduleData, linkTypeID);
		final String attributeValue;
		if (linkableObjects.isEmpty()) {
			attributeValue = ""; //$NON-NLS-1$
		}
		else {
			// One link at most is expected; this check runs only with assertions enabled,
			// otherwise extra links are silently ignored.
			assert (linkableObjects.size() == 1);
			attributeValue = ((IModuleData) linkableObjects.iterator().next()).getDisplayRepresentation();
		}
		return attributeValue;
	}

	//======================================
	// provide ModelController:
	
	protected abstract IModelController getModelController(String projectUID);
	
	//======================================
	// getter:
	
	protected final boolean isForHistoryViewer() {
		return isForHistoryViewer;
	}
	
	/**
	 * Releases the label provider's resources; it must not be used for icons afterwards.
	 */
	protected void disposeResources() {
		frameLabelProvider.dispose();
	}
}
