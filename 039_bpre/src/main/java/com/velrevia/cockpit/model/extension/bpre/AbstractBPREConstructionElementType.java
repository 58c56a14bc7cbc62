/*
 * Provides the resource bundle and plug-in lookups shared by the BPRE construction element types.
 * Subclasses supply only their IDs, resource key names and constants, while this class fixes where
 * their localized text and plug-in resources come from.
 */
package com.velrevia.cockpit.model.extension.bpre;

import com.velrevia.cockpit.frame.client.project.core.constructionelements.ConstructionElementTypeDescription;
import com.velrevia.lib.java.locale.resourcebundles.VelreviaStandardResourceBundleLoader;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;

public abstract class AbstractBPREConstructionElementType extends ConstructionElementTypeDescription{

    
	/**
	 * Every subclass shares this one bundle base name, so each subclass's name, plural and prefix
	 * keys must exist in the same Messages bundle.
	 */
	private String getConstructionElementTypeBundleName(){
		return "com.velrevia.cockpit.model.extension.bpre.Messages"; //$NON-NLS-1$
	}
	
	/**
	 * Passes the abstract class rather than getClass(), so the same class argument is used
	 * whichever subclass calls it.
	 */
	protected ResourceBundle getConstructionElementTypeBundle(Locale locale){
		return VelreviaStandardResourceBundleLoader.getBundle(getConstructionElementTypeBundleName(), locale, AbstractBPREConstructionElementType.class);
	}
	
	/**
	 * Returns the static instance set in the plug-in's constructor, so this is null until the
	 * platform has created the plug-in.
	 */
	protected Plugin getPlugin(){
		return CockpitModelExtensionBPREPlugin.getDefault();
	}
}
