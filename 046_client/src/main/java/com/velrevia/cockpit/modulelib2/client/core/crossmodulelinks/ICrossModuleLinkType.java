/*
 * Declares a link type between a linkable object and module data. It gives an id and a display
 * name, and for each of the two sides a contribution name, the allowed type strings and a
 * cardinality string.
 */
package com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.Collection;

public interface ICrossModuleLinkType {

	public String getId();

	public ILabelProvider getName();

	public ILabelProvider getLinkableObjectContributionName();

	public Collection<String> getAllowedTypesForLinkableObjectContribution();
	
	/**
	 * The cardinality is a plain string, and this interface sets no format for it.
	 */
	public String getLinkableObjectCardinality();

	public ILabelProvider getModuleDataContributionName();

	public Collection<String> getAllowedTypesForModuleDataContribution();
	
	public String getModuleDataCardinality();

}
