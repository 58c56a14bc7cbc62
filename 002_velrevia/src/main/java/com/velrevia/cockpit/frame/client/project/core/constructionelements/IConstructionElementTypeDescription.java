/*
 * Declares what can be asked of a construction element type, adding category name, priority,
 * localized names, icon and ID prefix to the category queries inherited from
 * IConstructionElementCategory. UNKNOWN is a complete fallback description built on
 * ConstructionElementTypeDescription, so it gets its names, icon URL and category answers from
 * that base class.
 */
package com.velrevia.cockpit.frame.client.project.core.constructionelements;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.lib.java.locale.resourcebundles.VelreviaStandardResourceBundleLoader;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;

public interface IConstructionElementTypeDescription extends IConstructionElementCategory {

	public String getCategoryName();

	public int getPriority();

	public String getConstructionElementTypeID();
	
	public String getConstructionElementTypeName(Locale locale);

	public String getConstructionElementTypeNameInPlural(Locale locale);
	
	public URL getIconURL();

	public String getCategoryID();

	public int getActiveOrPassiveConstructionElementType();

	/**
	 * These are the values reported by getActiveOrPassiveConstructionElementType. The base class
	 * and UNKNOWN both return -1, which is neither.
	 */
	public int IS_ACTIVE_CONSTRUCTION_ELEMENT_TYPE		= 0;
	public int IS_PASSIVE_CONSTRUCTION_ELEMENT_TYPE		= 1;

	public String getDefaultIDPrefix(Locale locale);

	
	/**
	 * Takes its names from the project Messages bundle, so singular and plural resolve the same
	 * key, and its icon from the frame plugin. It gives no ID prefix key, so getDefaultIDPrefix
	 * yields the shared unknown prefix.
	 */
	public static final IConstructionElementTypeDescription UNKNOWN = new ConstructionElementTypeDescription(){
		@Override
		public String getConstructionElementTypeID() {
			return "unknown";
		}

		@Override
		protected String getConstructionElementTypeName_key() {
			return "ConstructionElementType.unknown";
		}

		@Override
		protected String getConstructionElementTypeNameInPlural_key() {
			return "ConstructionElementType.unknown";
		}

		@Override
		protected ResourceBundle getConstructionElementTypeBundle(Locale locale) {
			return VelreviaStandardResourceBundleLoader.getBundle("com.velrevia.cockpit.frame.client.project.Messages", locale, IConstructionElementTypeDescription.class);
		}

		@Override
		protected String getIconPath() {
			return "icons/unknown.gif";
		}

		@Override
		protected Plugin getPlugin() {
			return FramePlugin.getDefault();
		}

		// Integer.MAX_VALUE is the largest int, so no other type can have a higher priority value.
		public int getPriority() {
			return Integer.MAX_VALUE;
		}
		
		public String getCategoryID() {
			return CONSTRUCTION_ELEMENT_CATEGORY_NEVER_UNIQUE;
		}

		public int getActiveOrPassiveConstructionElementType() {
			return -1;
		}

	};
	
}
