/*
 * Base for describing a construction element type: subclasses supply the resource keys, the
 * resource bundle, the icon path, the plugin, the category ID and the priority, and the final
 * methods here turn those into localized names, an ID prefix, an icon URL and category answers.
 * Every localized lookup goes through getString, which asks the subclass for the bundle of the
 * given locale on each call. The static helpers check and name category strings from
 * IConstructionElementCategory. The instance category queries call getCategoryID afresh each time
 * rather than keeping the value.
 */
package com.velrevia.cockpit.frame.client.project.core.constructionelements;

import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public abstract class ConstructionElementTypeDescription implements
		IConstructionElementTypeDescription {

	private static final ILogger LOGGER = Logger.getLogger(ConstructionElementTypeDescription.class);

	/**
	 * Accepts exactly the four category constants. Null or any other string, such as "unique",
	 * yields false because each comparison is made on the constant.
	 */
	public static boolean isValidCategoryID(String category) {
		final boolean isValid;
		if (CONSTRUCTION_ELEMENT_CATEGORY_ALWAYS_UNIQUE.equals(category)) {
			isValid = true;
		} else if (CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_UNIQUE.equals(category)) {
			isValid = true;
		} else if (CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_NOT_UNIQUE.equals(category)) {
			isValid = true;
		} else if (CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE.equals(category)) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Maps each of the four category constants to its own message. Null or an unrecognized ID gets
	 * the unknown-category message rather than an exception.
	 */
	public static String getCategoryNameOfCategory(String category) {
		final String name;
		if (CONSTRUCTION_ELEMENT_CATEGORY_ALWAYS_UNIQUE.equals(category)) {
			name = Messages.getString("ConstructionElementTypeDescription.alwaysunique");
		} else if (CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_UNIQUE.equals(category)) {
			name = Messages.getString("ConstructionElementTypeDescription.preferredunqiue");
		} else if (CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_NOT_UNIQUE.equals(category)) {
			name = Messages.getString("ConstructionElementTypeDescription.preferrednotunique");
		} else if (CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE.equals(category)) {
			name = Messages.getString("ConstructionElementTypeDescription.neverunique");
		} else {
			name = Messages.getString("ConstructionElementTypeDescription.unknowncategory");
		}
		return name;
	}

	public abstract String getConstructionElementTypeID();

	abstract protected String getConstructionElementTypeName_key();

	abstract protected String getConstructionElementTypeNameInPlural_key();

	/**
	 * Returning null here makes getDefaultIDPrefix fall back to the shared UnknownUETypeIDPrefix
	 * message, so a subclass gets its own prefix only by overriding this with a key from its
	 * bundle.
	 */
	protected String getDefaultIDPrefix_key() {
		return null;
	}

	abstract protected ResourceBundle getConstructionElementTypeBundle(Locale locale);

	public final String getConstructionElementTypeName(Locale locale) {
		return getString(getConstructionElementTypeName_key(), locale);
	}

	public final String getConstructionElementTypeNameInPlural(Locale locale) {
		return getString(getConstructionElementTypeNameInPlural_key(), locale);
	}

	public final String getDefaultIDPrefix(Locale locale) {
		final String key = getDefaultIDPrefix_key();
		final String prefix;
		if (key != null) {
			prefix = getString(key, locale);
		} else {
			prefix = Messages.getString("UnknownUETypeIDPrefix", locale);
		}
		return prefix;
	}

	/**
	 * A missing key does not propagate an exception: it comes back wrapped in exclamation marks,
	 * so key "ConstructionElementType.unknown" becomes "!ConstructionElementType.unknown!", which
	 * leaves the gap visible wherever the text is shown.
	 */
	private String getString(String key, Locale locale) {
		ResourceBundle bundle = getConstructionElementTypeBundle(locale);
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return "" + '!' + key + '!';
		}
	}

	/**
	 * Resolves getIconPath against the root entry of the subclass's plugin bundle, so
	 * "icons/unknown.gif" points into that bundle. A malformed path is logged and null is
	 * returned.
	 */
	public final URL getIconURL() {
		URL iconURL = null;
		try {
			final Bundle bundle = getPlugin().getBundle();
			final URL pluginURL = bundle.getEntry("/");
			iconURL = new URL(pluginURL, getIconPath());
		} catch (MalformedURLException e) {
			LOGGER.error("Malformed icon file path in Extension ", e);
		}
		return iconURL;
	}

	abstract protected String getIconPath();

	abstract protected Plugin getPlugin();

	public abstract String getCategoryID();

	public final String getCategoryName() {
		return getCategoryNameOfCategory(getCategoryID());
	}

	public final boolean isOfCategoryNeverUnique() {
		return IConstructionElementCategory.CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE.equals(getCategoryID());
	}

	public final boolean isOfCategoryAlwaysUnique() {
		return IConstructionElementCategory.CONSTRUCTION_ELEMENT_CATEGORY_ALWAYS_UNIQUE.equals(getCategoryID());
	}

	public final boolean isOfCategoryPreferredUnique() {
		return IConstructionElementCategory.CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_UNIQUE.equals(getCategoryID());
	}

	public final boolean isOfCategoryPreferredNotUnique() {
		return IConstructionElementCategory.CONSTRUCTION_ELEMENT_CATEGORY_PREFERRED_NOT_UNIQUE.equals(getCategoryID());
	}

	public abstract int getPriority();

	/**
	 * Returns -1, which matches neither IS_ACTIVE_CONSTRUCTION_ELEMENT_TYPE (0) nor
	 * IS_PASSIVE_CONSTRUCTION_ELEMENT_TYPE (1). A subclass reports one of those only by overriding
	 * this method.
	 */
	@Override
    public int getActiveOrPassiveConstructionElementType() {
		return -1;
	}

}
