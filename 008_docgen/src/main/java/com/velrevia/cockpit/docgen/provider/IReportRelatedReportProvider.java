package com.velrevia.cockpit.docgen.provider;

/**
 * Provider kind that receives the report-related context, through an overload distinct from the
 * project one.
 */
public interface IReportRelatedReportProvider extends IAbstractReportProvider {
	
    /**
     * Set context of the IReportRelatedDataProvider.
     * 
     * @param context
     *            Containing all available report related resources
     */
    public void setup(IReportRelatedReportContext context);


}
