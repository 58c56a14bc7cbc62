/*
 * Offers the module data items that a link type can point to as selectable values of an attribute
 * and stores the choice as a link of that type. Subclasses supply each entry's text and icon.
 * getValueRange builds, optionally sorts and caches the entry list, and an empty entry comes first
 * when allowed. getCurrentValueIndex matches the item's current link against that cache by UID.
 * changeValue deletes the old link and creates the new one in a single transaction.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.localisation.LabelProviderUnlocalisedString;
import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AttributeHandlerForLinkedModuleDataAttributes extends AbstractModuleAttributeHandler {
		
	/**
	 * Ready-made comparator argument that orders entries by display representation, ignoring case.
	 */
	public final static Comparator<IModuleData> DISPLAY_REPRESENTATION_COMPARATOR = new DisplayRepresentationComparator();

	private final Comparator<IModuleData> comparator;
	private final boolean allowEmptyAttributeValue;
	private final ILinkType linkType;
	private List<DiscreteValueWithObject> lastReturnedValueRange = null;

	public AttributeHandlerForLinkedModuleDataAttributes(IModuleProjectSwitchListenerManager projectSwitchListenerManager, IModelControllerProvider modelControllerProvider, String attributeTypeID,
			String attributeName, String dataTypeID, ILinkType linkType, Comparator<IModuleData> comparator, boolean allowEmptyAttributeValue) {
		// Permission checking is switched on by default.
		this(projectSwitchListenerManager, modelControllerProvider, attributeTypeID, attributeName, dataTypeID, linkType, comparator, allowEmptyAttributeValue, true);
	}
	public AttributeHandlerForLinkedModuleDataAttributes(IModuleProjectSwitchListenerManager projectSwitchListenerManager, IModelControllerProvider modelControllerProvider, String attributeTypeID,
			String attributeName, String dataTypeID, ILinkType linkType, Comparator<IModuleData> comparator, boolean allowEmptyAttributeValue, boolean checkPermission) {
		super(projectSwitchListenerManager, modelControllerProvider, attributeTypeID, attributeName, dataTypeID, checkPermission);
		this.linkType = linkType;
		this.allowEmptyAttributeValue = allowEmptyAttributeValue;
		this.comparator = comparator;
	}

	@Override
	public void changeValue(final Object domainItem, @SuppressWarnings("unused") int index, final DiscreteValue value) {
		final IModelController modelCtrl = getModelController();
		modelCtrl.executeTransaction(new Runnable() {			
			@Override
			public void run() {				
				Collection<? extends EOLink> currentLinks = modelCtrl.getLinksForModuleDataItem((IModuleData) domainItem, linkType.getUID());
				if (!currentLinks.isEmpty()) {
					// The attribute is expected to hold at most one link of this type. Only the
					// first link is deleted.
					assert currentLinks.size() == 1;
					// The old link is removed before the new one is added, so choosing the empty
					// entry (null object) just clears the attribute.
					getModelController().deleteLink(currentLinks.iterator().next());
				}

				IModuleData newValue = ((DiscreteValueWithObject) value).getLinkedObject();
				// The list may have been built earlier, so the chosen item is checked again. If it
				// no longer exists, no link is created and the attribute is left empty.
				if(newValue != null && modelCtrl.itemExists(newValue.getTypeID(), newValue.getUID())) {
					modelCtrl.createLink(newValue.getUID(), (IModuleData) domainItem, linkType.getUID());
				}
				// Signalled even when nothing was linked, so views refresh after a clearing
				// change.
				modelCtrl.itemPropertiesModified((IModuleData) domainItem, null);
			}
		});
	}

	@Override
	public List<? extends DiscreteValue> getValueRange() {
		IModelController modelController = getModelController();
		if(modelController != null) {
			
			List<IModuleData> objects = new ArrayList<IModuleData>(getModelController().getAllItems(linkType.getLinkableObjectTypeID()));
			if (comparator != null) {
				Collections.sort(objects, comparator);
			}
	
			List<DiscreteValueWithObject> valueRange = new ArrayList<DiscreteValueWithObject>(objects.size() + 1);			
			
			if (allowEmptyAttributeValue) {
				// The empty entry at index 0 shifts each linkable item one position down.
				valueRange.add(new DiscreteValueWithObject(new LabelProviderUnlocalisedString(""), null));
			}
			
			for(IModuleData element : objects) {
				valueRange.add(new DiscreteValueWithObject(new LabelProviderUnlocalisedString(getText(element)), getImage(element), element));
			}
			lastReturnedValueRange =  valueRange;
			return valueRange;
		} else {
			lastReturnedValueRange =  Collections.emptyList();
			return Collections.emptyList();
		}
	}

	/**
	 * Both hooks are called once per item, each time getValueRange runs.
	 */
	protected abstract String getText(IModuleData element);
	protected abstract IIconResource getImage(IModuleData element);

	@Override
	public int getCurrentValueIndex(final Object item) {
		assert item instanceof IModuleData;
		
		if(!(item instanceof IModuleData)) {
			return -1;
		}
		
		if (lastReturnedValueRange == null) {
			return -1;
		}
		
		Collection<? extends EOLink> currentLinks = getModelController().getLinksForModuleDataItem((IModuleData) item, linkType.getUID());

		if (!currentLinks.isEmpty()) {
			// Only the first link's target UID is compared. Entries are matched by UID equality,
			// not by object identity.
			final String linkedAttributeItemUID = currentLinks.iterator().next().getLinkableObjectUID();
			IModuleData linkedAttributeItemAtIndex;

			int index = 0;
			for(DiscreteValueWithObject value : lastReturnedValueRange){
				linkedAttributeItemAtIndex = value.getLinkedObject();
				if (linkedAttributeItemAtIndex != null && linkedAttributeItemAtIndex.getUID().equals(linkedAttributeItemUID)) {
					return index;
				}
				index++;
			}
			return -1;
		} else {
			// When nothing is linked, index 0 is the empty entry if it exists; otherwise -1.
			return (allowEmptyAttributeValue?0:-1);
		}
	}
}
