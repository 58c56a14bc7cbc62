/*
 * Declares an approval note with its text as a list of strings, a type name, and a has-check plus
 * getter for its owning IApproval.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IApprovalNote extends IGenericModuleData {


	public java.util.List<java.lang.String> getText();


	public String getObjectTypeName();


    public boolean hasApprovalParent();
    public IApproval getParentApproval();


	
}
