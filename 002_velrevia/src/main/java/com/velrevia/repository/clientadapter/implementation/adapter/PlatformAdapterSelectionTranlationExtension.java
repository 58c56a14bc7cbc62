/*
 * Supplies the selection translators used for context menus in this adapter. Each call builds a
 * new list holding four translators: platform adapter objects, stakeholder role attribute sets,
 * stakeholder attribute sets and stakeholder module type items.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslationExtension;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslator;

public class PlatformAdapterSelectionTranlationExtension implements ISelectionTranslationExtension {

	public PlatformAdapterSelectionTranlationExtension() {
	}

	public ICollection_<ISelectionTranslator> getSelectionTranslators() {

		// A fresh list and fresh translator instances on every call, so callers share no state
		// between calls.
		ICollectionRW_<ISelectionTranslator> collection = new ArrayList_<ISelectionTranslator>();

		collection.add(new PlatformAdapterObjectTranslator());
		collection.add(new StakeholderRoleAttributeSetTranslator());
		collection.add(new StakeholderAttributeSetTranslator());
		collection.add(new StakeholderModuleTypeItemTranslator());

		return collection;
	}

}
