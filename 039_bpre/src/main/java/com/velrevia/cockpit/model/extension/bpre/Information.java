/*
 * Describes the BPRE information construction element type by returning fixed constants; its name,
 * plural name and default ID prefix are given as keys into the shared Messages bundle, not as
 * display text.
 */
package com.velrevia.cockpit.model.extension.bpre;

public class Information extends AbstractBPREConstructionElementType {

    public static final String CONSTRUCTION_ELEMENT_TYPE_ID = "bpre.information"; //$NON-NLS-1$
   
    public String getConstructionElementTypeID() {
        return CONSTRUCTION_ELEMENT_TYPE_ID;
    }

    protected String getConstructionElementTypeName_key() {
        return "BPRE_Information"; //$NON-NLS-1$
    }

    protected String getConstructionElementTypeNameInPlural_key() {
        return "BPRE_Informations"; //$NON-NLS-1$
    }
    
    protected String getIconPath() {
        return "icons/information.gif";  //$NON-NLS-1$
    }
    
    public String getCategoryID() {
        return "preferred unique"; //$NON-NLS-1$
    }
    
    /**
     * Priority 2 lies numerically between Function (1) and State (3).
     */
    public int getPriority() {
        return 2;
    }

    /**
     * Shares the value 1 with State.
     */
    public int getActiveOrPassiveConstructionElementType() {
        return 1;
    }

    protected String getDefaultIDPrefix_key() {
        return "DefaultIDPrefixInformation"; //$NON-NLS-1$
    }
}
