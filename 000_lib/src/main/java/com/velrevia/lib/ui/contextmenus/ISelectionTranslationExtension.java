package com.velrevia.lib.ui.contextmenus;

import com.velrevia.lib.java.collections.ICollection_;

/**
 * Contributes selection translators through the selection translation extension point.
 */
public interface ISelectionTranslationExtension {

	ICollection_<ISelectionTranslator> getSelectionTranslators();
}
