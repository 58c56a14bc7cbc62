/*
 * Converts a selected UI item into an object of one of the caller's required types, using the
 * selection translators registered with SelectionTranslationExtensionPoint. translate first
 * unwraps a tree-view wrapper. If the wrapped element is a repository node, it is replaced by the
 * item that the node's model access agent maps it to. It then tries the translators in the order
 * the extension point returns them and gives back the first result that is an instance of a
 * required type. One lazily created instance serves all callers.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project.contextmenus;

import com.velrevia.frontend.definition.lib.ui.treeviews.ITreeViewModelAccessAgent;
import com.velrevia.frontend.definition.lib.ui.treeviews.RepositoryDataItemNode;
import com.velrevia.lib.eclipse.uiframework.treeviews.EclipseTreeViewElementWrapper;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslationManager;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslator;
import com.velrevia.lib.ui.contextmenus.SelectionTranslationExtensionPoint;

public class GlobalSelectionTranslationManager implements ISelectionTranslationManager {

	private static GlobalSelectionTranslationManager instance;

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static GlobalSelectionTranslationManager getTranslationManager() {
		if (instance == null) {
			instance = new GlobalSelectionTranslationManager();
		}
		return instance;
	}

	private GlobalSelectionTranslationManager() {
	}
	

	public void resetSelectionTranslationCache() {
	}


	@Override
	public Object translate(final Class<?>[] requiredTypes, Object item) {
		final SelectionTranslationExtensionPoint extensionPoint = SelectionTranslationExtensionPoint.getInstance();
		final ICollection_<ISelectionTranslator> translators = extensionPoint.getSelectionTranlators();

		final IIterator_<ISelectionTranslator> translatorIterator = translators.iterator();

		Object element = item;

		// Only wrapped tree elements are unwrapped; any other item goes to the translators
		// unchanged.
		if (item instanceof EclipseTreeViewElementWrapper) {
			final EclipseTreeViewElementWrapper wrappedElement = (EclipseTreeViewElementWrapper) element;
			element = wrappedElement.getTreeViewElement();

			if (element instanceof RepositoryDataItemNode) {
				final RepositoryDataItemNode node = (RepositoryDataItemNode) element;
				final ITreeViewModelAccessAgent view = node.getTreeViewModelAccessAgent();
				// A repository node without an access agent ends the translation with null, and no
				// translator is tried.
				if (view == null) {
					return null;
				}

				final Object result = view.getItemForNode(element);
				// If the agent maps the node to nothing, the node itself is what gets translated.
				if (result != null) {
					element = result;
				}
			}
		}

		while (translatorIterator.hasNext()) {
			final ISelectionTranslator translator = translatorIterator.next();
			final Class<?> supportedSourceType = translator.getSourceType();
			final Class<?> supportedDestinationType = translator.getDestinationType();

			// A translator qualifies when it accepts the element and its destination type is the
			// required type or a supertype of it. The translator runs once for each such required
			// type, and its result is accepted only if that result really is an instance of the
			// required type.
			if (supportedSourceType.isInstance(element)) {
				for (final Class<?> requiredType : requiredTypes) {
					if (supportedDestinationType.isAssignableFrom(requiredType)) {
						final Object translatedItem = translator.translate(element);
						if (translatedItem != null && requiredType.isAssignableFrom(translatedItem.getClass())) {
							return translatedItem;
						}
					}
				}
			}
		}
		// Reached when no translator gives a fitting result, and also when requiredTypes is empty.
		return null;
	}

	

}
