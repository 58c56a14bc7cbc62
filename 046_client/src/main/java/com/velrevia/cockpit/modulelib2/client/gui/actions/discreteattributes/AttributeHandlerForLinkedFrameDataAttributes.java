/*
 * Offers every frame data item of one frame type as a selectable value of a module attribute and
 * writes the chosen item back as a link. getValueRange fetches the items for frameCockpitTypeID,
 * sorts them if a comparator is set, puts an empty entry first when allowed, and caches the list
 * it returns. getCurrentValueIndex searches that cached list for the item's current link, so it
 * gives -1 until getValueRange has run. changeValue replaces the link inside a model transaction
 * and reports the item as modified only when the platform applied the change.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import de.welreren.lib.localisation.LabelProviderUnlocalisedString;
import de.welreren.lib.resources.StreamIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttributeHandlerForLinkedFrameDataAttributes extends AbstractModuleAttributeHandler {
			
	/**
	 * Pass this exact instance to the constructor to sort by platform label. The constructor
	 * checks for it by identity and substitutes a RepositoryObjectLabelComparator, because label
	 * lookup needs this handler's model controller.
	 */
	public final static Comparator<IRepositoryObjectReference> REPOSITORYOBJECT_LABEL_COMPARATOR = new Comparator<IRepositoryObjectReference>() {

		@Override
		public int compare(IRepositoryObjectReference o1, IRepositoryObjectReference o2) {
			return 0;
		}
	};

	private static final ILogger logger = Logger.getLogger(AttributeHandlerForLinkedFrameDataAttributes.class);
	
	private final Comparator<? super IRepositoryObjectReference> comparator;
	private final boolean allowEmptyAttributeValue;
	private final String frameCockpitTypeID;
	/**
	 * Null until the first getValueRange call. Indexes returned by getCurrentValueIndex point into
	 * this list, not into a freshly built one.
	 */
	private List<DiscreteValueWithFrameObject> lastReturnedValueRange = null;

	public AttributeHandlerForLinkedFrameDataAttributes(
			IModuleProjectSwitchListenerManager projectSwitchListenerManager,
			IModelControllerProvider modelControllerProvider, String attributeID, String attributeName, String dataTypeID, String frameCockpitTypeID, Comparator<? super IRepositoryObjectReference> comparator, boolean allowEmptyAttributeValue, boolean checkPermission) {
		super(projectSwitchListenerManager, modelControllerProvider, attributeID, attributeName, dataTypeID, checkPermission);
		this.frameCockpitTypeID = frameCockpitTypeID;
		this.allowEmptyAttributeValue = allowEmptyAttributeValue;
		// The check is by reference, so an equal but different comparator is used as given.
		if (comparator == REPOSITORYOBJECT_LABEL_COMPARATOR) {
			this.comparator = new RepositoryObjectLabelComparator();
		} else {
			this.comparator = comparator;
		}
	}

	@Override
	public void changeValue(final Object domainItem, int index, final DiscreteValue value) {
		final IModelController modelCtrl = getModelController();
		
		final IModuleData item = (IModuleData) domainItem;
		
		// The cast assumes the value came from getValueRange. The empty entry carries a null
		// reference, and that null is passed on unchanged. The index parameter is not used here.
		final IRepositoryObjectReference newValue = ((DiscreteValueWithFrameObject) value).getLinkedObject();
				
		modelCtrl.executeTransaction(new Runnable() {			
			@Override
			public void run() {
				// When the platform reports that the value was not applied, only a warning is
				// logged and no modification is signalled.
				boolean success = modelCtrl.getPlatformAccessAgent().changeLinkToFrameItem(item, getAttributeID(), newValue).hasNewValueBeenApplied();
				if (!success) {
					logger.warn("Linked frame data item could not be linked to module data item via \"Change discrete value action\"");
				} else {
					modelCtrl.itemPropertiesModified((IModuleData) domainItem, null);
				}

			}
		});
		
	}

	@Override
	public List<? extends DiscreteValue> getValueRange() {
		IModelController modelController = getModelController();
		if (modelController != null) {
			List<IRepositoryObjectReference> objects = new ArrayList<IRepositoryObjectReference>(getModelController().getPlatformAccessAgent().getAllFrameDataItems(frameCockpitTypeID));
			if (comparator != null) {
				Collections.sort(objects, comparator);
			}
	
			// The extra slot is room for the optional empty entry.
			List<DiscreteValueWithFrameObject> valueRange = new ArrayList<DiscreteValueWithFrameObject>(objects.size() + 1);	
			
			if (allowEmptyAttributeValue) {
				// The empty entry takes index 0 and shifts every item by one. For example, items A
				// and B give [empty, A, B], so B is at index 2.
				valueRange.add(new DiscreteValueWithFrameObject(new LabelProviderUnlocalisedString(""), null));
			}
			
			for(IRepositoryObjectReference element : objects) {
				// A missing label still produces an entry: its text falls back to "" and it gets
				// no icon.
				IExpiringFrontendLabel label = modelController.getPlatformAccessAgent().getLabelForPlatformObject(element);
				
				StreamIconResource inputStreamIconResource = null;
				if(label != null && label.getIcon16x16() != null){
					inputStreamIconResource = new StreamIconResource(label.getIcon16x16());
				}
				valueRange.add(new DiscreteValueWithFrameObject(new LabelProviderUnlocalisedString((label != null && label.getText() != null) ? label.getText() : ""), inputStreamIconResource, element));			
			}
			// Cached so that getCurrentValueIndex can resolve indexes against exactly what the
			// menu showed.
			lastReturnedValueRange = valueRange;
			return valueRange;
		} else {
			lastReturnedValueRange = Collections.emptyList();
			return Collections.emptyList();
		}
	}

	@Override
	public int getCurrentValueIndex(final Object item) {
		// With assertions disabled, an item that is not module data falls through to the check
		// below and yields -1.
		assert item instanceof IModuleData;
		
		if(!(item instanceof IModuleData)) {
			return -1;
		}
		
		if (lastReturnedValueRange == null) {
			return -1;
		}
		
		final IRepositoryObjectReference currentlyLinkedAttributeItem = getModelController().getPlatformAccessAgent().getLinkedFrameDataItem((IModuleData) item, getAttributeID());
		IRepositoryObjectReference linkedAttributeItemAtIndex;

		if(currentlyLinkedAttributeItem != null){
			int index = 0;
			for(DiscreteValueWithFrameObject value : lastReturnedValueRange){
				linkedAttributeItemAtIndex = value.getLinkedObject();
				// Matching uses the reference hasher's equality rather than equals. The null entry
				// is skipped.
				if (linkedAttributeItemAtIndex != null
						&& IRepositoryObjectReference.REFERENCING_EQUAL_OBJECTS_HASHER.isEqual(linkedAttributeItemAtIndex, currentlyLinkedAttributeItem)) {
					return index;
				}
				index++;
			}
			return -1;
		}else{
			// With no link, the empty entry at index 0 is current if it exists; otherwise -1 means
			// no value is selected.
			return (allowEmptyAttributeValue?0:-1);
		}
	}
	/**
	 * Looks up each object's label on every comparison. Objects with no label or no label text
	 * sort after all labelled ones, and the rest compare ignoring case, so "beta" comes before
	 * "Gamma" and both come before an unlabelled object.
	 */
	class RepositoryObjectLabelComparator implements Comparator<IRepositoryObjectReference>{

		@Override
		public int compare(IRepositoryObjectReference o1, IRepositoryObjectReference o2) {
			String label1 = null;
			IModelController modelController = getModelController();
			IExpiringFrontendLabel repositoryLabel1 = modelController.getPlatformAccessAgent().getLabelForPlatformObject(o1);
			if(repositoryLabel1 != null){
				label1 = repositoryLabel1.getText();
			}
			String label2 = null;
			IExpiringFrontendLabel repositoryLabel2 = modelController.getPlatformAccessAgent().getLabelForPlatformObject(o2);
			if(repositoryLabel2 != null){
				label2 = repositoryLabel2.getText();
			}
			if(label1 == null && label2 == null){
				return 0;
			}else if (label1 == null){
				return 1;
			}else if (label2 == null){
				return -1;
			}
			return label1.compareToIgnoreCase(label2);
		}
		
	}
}
