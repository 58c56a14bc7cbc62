/*
 * Turns elements shown in the UI into module data items and lets subclasses derive an image or a
 * label from them. An IModuleData element is used directly. An IAttributeOwner element is looked
 * up in the data manager by its type ID and UID. Any other element, or an owner that cannot be
 * found, yields null after a warning.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractModuleDataLabelProvider implements IDataLabelProvider2<String>{
	
	private static final ILogger LOGGER = Logger.getLogger(AbstractModuleDataLabelProvider.class);
	
	/**
	 * Resolves attribute owners to items through getItem(typeID, uid).
	 */
	private final AbstractDataMgr dataManager;
	
	public AbstractModuleDataLabelProvider(AbstractDataMgr dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * Final, so subclasses implement only the _internal hooks, which are never called with null.
	 */
	public final Image getImageForItem(Object element) {
		IModuleData item = determineModuleDataItem(element);
		if (item != null) {
			return getImageForItem_internal(item);
		} else {
			return null;
		}
	}
	
	public final String getLabelForItem(Object element) {
		IModuleData item = determineModuleDataItem(element);
		if (item != null) {
			return getLabelForItem_internal(item);
		}else {
			return null;
		}
	}

	private IModuleData determineModuleDataItem(Object element) {
		IModuleData item = null;
		// The IModuleData check comes first, so an element implementing both interfaces, such as
		// AbstractModuleAttributeAgent, is used directly without a lookup.
		if (element instanceof IModuleData) {
			item = (IModuleData) element;
		} else if (element instanceof IAttributeOwner) {
			IAttributeOwner attributeOwner = (IAttributeOwner) element;
			item = dataManager.getItem(attributeOwner.getTypeID(), attributeOwner.getUID());
			// A failed lookup is logged, and null is returned to the caller.
			if (item == null) {
				LOGGER.warn("Can not find attribute owner in module model for label or image determination (type id=" + attributeOwner.getTypeID() + " / uid=" + attributeOwner.getUID() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}  else {
			LOGGER.warn("Unknown item for label or image determination (class=" + element.getClass().getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		return item;
	}
	
	public abstract Image getImageForItem_internal(IModuleData item);
	public abstract String getLabelForItem_internal(IModuleData item);

}
