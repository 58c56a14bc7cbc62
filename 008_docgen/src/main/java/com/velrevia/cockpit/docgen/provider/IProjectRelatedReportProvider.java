package com.velrevia.cockpit.docgen.provider;

/**
 * Provider kind that receives a project-related context through setup.
 */
public interface IProjectRelatedReportProvider extends IAbstractReportProvider {
	
    /**
     * Set context of the IProjectRelatedDataProvider.
     * 
     * @param context
     *            Containing all available Frame/Compass/Cockpit resources
     */
    public void setup(IProjectRelatedReportContext context);


}
