/*
 * Holds one cross-module link type description: its ID, label providers, and the allowed cockpit
 * types and cardinality string for each contribution side. The constructor sets every field, and
 * no setters change them. Collections are stored exactly as passed, so passing
 * CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES keeps the object identity that the manager
 * tests with ==.
 */
package com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.Collection;

public class CrossModuleLinkType implements ICrossModuleLinkType {

	private final String id;
	private final ILabelProvider name;
	private final ILabelProvider moduleDataContributionName;
	/**
	 * Module data side. Null counts as unlimited cardinality in the manager.
	 */
	private final Collection<String> allowedTypesForModuleDataContribution;
    private final String moduleDataCardinality;
    private final ILabelProvider linkableObjectContributionName;
	/**
	 * Linkable object side. It is checked together with the module data side when unregistered
	 * types are rejected.
	 */
	private final Collection<String> allowedTypesForLinkableObjectContribution;
	private final String linkableObjectCardinality;
	
    /**
     * Parameters come module data side first, then linkable object side. Note that this order
     * differs from the order LinkType receives them in the manager.
     */
    public CrossModuleLinkType(String id, ILabelProvider name, ILabelProvider moduleDataContributionName, Collection<String> allowedModuleDataTypes, String moduleDataCardinality, ILabelProvider linkableObjectContributionName, Collection<String> allowedLinkableObjectTypes, String linkableObjectCardinality) {
        this.id = id;
        this.name = name;
        this.moduleDataContributionName = moduleDataContributionName;
		this.allowedTypesForModuleDataContribution = allowedModuleDataTypes;
        this.moduleDataCardinality = moduleDataCardinality;
        this.linkableObjectContributionName = linkableObjectContributionName;
		this.allowedTypesForLinkableObjectContribution = allowedLinkableObjectTypes;
        this.linkableObjectCardinality = linkableObjectCardinality;
    }

    @Override
	public String getId() {
        return id;
    }
    
    @Override
	public ILabelProvider getName() {
        return name;
    }

    @Override
	public ILabelProvider getLinkableObjectContributionName() {
        return linkableObjectContributionName;
    }
    
    @Override
	public Collection<String> getAllowedTypesForLinkableObjectContribution() {
        return allowedTypesForLinkableObjectContribution;
    }
    
    @Override
	public String getLinkableObjectCardinality() {
        return linkableObjectCardinality;
    }
    
    @Override
	public ILabelProvider getModuleDataContributionName() {
        return moduleDataContributionName;
    }
    
    @Override
	public Collection<String> getAllowedTypesForModuleDataContribution() {
        return allowedTypesForModuleDataContribution;
    }
    
    @Override
	public String getModuleDataCardinality() {
        return moduleDataCardinality;
    }

}
