package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

/**
 * Role side of the stakeholder relation, linked through getStakeholders here and
 * IStakeholder.getRoles. All list getters may return null rather than an empty list.
 */
public interface IStakeholderRole extends ICustomPropertiesAccess {
    
    /**
     * Same override as on IStakeholder; no null case is documented for the identifier.
     */
    @Override
    public String getUniqueIdentifier();

    /**
     * 
     * @return the name of the role; null if not set
     */
    public String getName();
    
    /**
     * @return the multi line description of the role; null if not set
     */
    public List<String> getDescription();
    
    /**
     * @return a list with the associated stakeholders of this role; null if not set
     */
    public List<? extends IStakeholder> getStakeholders();
    
    /**
     * @return a list with all associated stakeholders of this role and the specified stakeholderCategoryID; null if not set
     */
    public List<? extends IStakeholder> getStakeholdersWithCategory(String stakeholderCategoryID);
    
    /**
     * @return a list with all associated stakeholders of this role and the default stakeholderCategoryID; null if not set
     */
    public List<? extends IStakeholder> getStakeholdersWithDefaultCategory();
    
    /**
     * for internal use
     * @return a wrapper for generic access to all stakeholderrole properties 
     */
    @Override
    public IRecord toRecord();
}
