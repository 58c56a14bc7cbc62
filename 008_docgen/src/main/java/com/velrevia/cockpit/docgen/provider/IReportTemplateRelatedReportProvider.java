package com.velrevia.cockpit.docgen.provider;

/**
 * ParameterStore implements this interface, and its setup must run before any parameter access.
 */
public interface IReportTemplateRelatedReportProvider extends IAbstractReportProvider {
	
    /**
     * Set context of the IReportTemplateRelatedDataProvider.
     * 
     * @param context
     *            Containing all available report template related resources
     */
    public void setup(IReportTemplateRelatedReportContext context);


}
