package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

/**
 * Every getter below is documented to return null when unset. hasEmail lets callers test for an
 * email without fetching it and checking for null.
 */
public interface IStakeholder extends ICustomPropertiesAccess {
    
    /**
     * Overrides the ICustomPropertiesAccess method with the same signature. Unlike the getters
     * below, it documents no null case.
     */
    @Override
    public String getUniqueIdentifier();
    
    /**
     * 
     * @return the name of the stakeholder; null if not set
     */
    public String getName();
    
    /**
     * 
     * @return the multi line description of the stakeholder; null if not set
     */
    public List<String> getDescription();
    
    /**
     * 
     * @return the multi line address of the stakeholder; null if not set
     */
    public List<String> getAddress();
    
    
    /**
     * 
     * @return the company of the stakeholder; null if not set
     */
    public String getCompany();
    
    /**
     * 
     * @return if the email of the stakeholder is set
     */
    public boolean hasEmail();
    
    /**
     * 
     * @return the email of the stakeholder; null if not set
     */
    public String getEmail();
    
    /**
     * 
     * @return the phone of the stakeholder; null if not set
     */
    public String getPhone();
    
    /**
     * 
     * @return the fax of the stakeholder; null if not set
     */
    public String getFax();
    
    /**
    *
    * @return a list with the stakeholder roles associated with this stakeholder; null if not set
    */
    public List<? extends IStakeholderRole> getRoles();
    
    
    /**
     * 
     * for internal use
     * @return a wrapper for generic access to all stakeholder properties 
     */
    @Override
    public IRecord toRecord();
    
}
