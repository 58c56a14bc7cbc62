/*
 * Collects the selection translators that plug-ins contribute through the Eclipse extension
 * registry and hands them out as one collection. A lazily created single instance fills that
 * collection on the first call of getSelectionTranlators. Later calls return the same collection,
 * so contributions added to the registry afterwards are not seen.
 */
package com.velrevia.lib.ui.contextmenus;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the selection translators contributed to the extension point
 * "com.velrevia.lib.eclipse.selectionTranslation" (element "extension", attribute "class"). They
 * are read once, in the order of the contributions.
 */
public class SelectionTranslationExtensionPoint {

	public static final String EXTENSION_POINT_ID = "com.velrevia.lib.eclipse.selectionTranslation"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from
	 * creating two instances.
	 */
	private static SelectionTranslationExtensionPoint instance = null;

	private ICollection_<ISelectionTranslator> selectionTranslators = null;


	private SelectionTranslationExtensionPoint() {
	}

	public static synchronized SelectionTranslationExtensionPoint getInstance() {
		if (instance == null) {
			instance = new SelectionTranslationExtensionPoint();
		}
		return instance;
	}

	public synchronized ICollection_<ISelectionTranslator> getSelectionTranlators() {
		if (this.selectionTranslators == null) {
			// The translators are gathered in a local list and published only after the loop, so
			// no caller sees a half-filled collection. If anything other than a CoreException
			// escapes, the field stays null and the next call reads the registry again.
			ICollectionRW_<ISelectionTranslator> translators = new ArrayList_<ISelectionTranslator>();
			// Without a running platform the registry is null, and an empty collection is cached
			// for good.
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
					try {
						Object extension = element.createExecutableExtension(ATTRIBUTE_CLASS);
						// A created object of any other type is dropped without notice. The
						// translators of one contribution keep the order its iterator gives.
						if (extension instanceof ISelectionTranslationExtension) {
							IIterator_<ISelectionTranslator> iterator = ((ISelectionTranslationExtension) extension).getSelectionTranslators().iterator();
							while (iterator.hasNext()) {
								translators.add(iterator.next());
							}
						}
					}
					catch (CoreException e) {
						// a contribution that cannot be created is left out
					}
				}
			}
			this.selectionTranslators = translators;
		}
		return this.selectionTranslators;
	}
}
