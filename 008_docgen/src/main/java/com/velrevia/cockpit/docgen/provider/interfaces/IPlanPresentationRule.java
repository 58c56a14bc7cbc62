package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Map;

public interface IPlanPresentationRule {

	void setRole(String roleID);
	
	String getRole();

	void setIndividualVersionName(String individualVersionName);
	
	String getIndividualVersionName();

	
	/**
	 * Zoom and both offsets are set together; getZoom returns null until this is called.
	 */
	void setZoom(double zoomInPercent, double offsetXinMM, double offsetYinMM);
	
	void resetZoom();
	
	/**
	 * @return null, if no zoom has been set
	 */
	Double getZoom();

	double getOffsetXinMM();

	double getOffsetYinMM();
	
	
	
	/**
	 * Width and height are set together; both getters return null while no size is set.
	 */
	void setSizeInMM(double widthInMM, double heightInMM);
	
	void resetSize();
	
	/**
	 * @return null, if no size-transformation has been set
	 */
	Double getWidthInMM();

	/**
	 * @return null, if no size-transformation has been set
	 */
	Double getHeightInMM();


	
	void setWithMetaInformation(boolean flag);

	boolean isWithMetaInformation();


	
	void setWithComments(boolean flag);
	
	boolean isWithComments();	

	
	
	void setStyleSheetFilename(String filename);
	
	String getStyleSheetFilename();	

	
	
	void setAngle(double angle);

	double getAngle();

	
	void setLinkMap(Map<String, ILink> linkMap);

	Map<String, ILink> getLinkMap();


	/**
	 * How the map keys are read depends on which of the two UID-kind setters below was called;
	 * isElementPresentationRulesReferToModelElementUIDs reports the choice.
	 */
	void setElementPresentationRules(Map<String, IElementPresentationRule> elementPresentationRules);
	
	/**
	 * Tells setter getElementPresentationRules that the ElementPresentationRules are based on model element UIDs.
	 * 
	 * If this method is not called again, it is assumed by default that the ElementPresentationRules are based on plan element UIDs.
	 * 
	 * @see String getSVGFileWithMetaInformation(Map<String, ILink> linkMap)
	 * 
	 * @see #setElementPresentationRuleUIDsArePlanElementUIDs()
	 */
	void setElementPresentationRuleUIDsAreModelElementUIDs();
	
	/**
	 * Tells setter getElementPresentationRules that the ElementPresentationRules are based on plan element UIDs.
	 * 
	 * This method has to be called before any calls to getSVGFileWithMetaInformation(), if ElementPresentationRules are based on plan element UIDs, <br/>
	 * otherwise the ElementPresentationRules are ignored. 
	 * 
	 * If this method is not called a warning will be included into the returned SVG instead.
	 * 
	 * @see String getSVGFileWithMetaInformation(Map<String, ILink> linkMap)
	 * 
	 * @see #setElementPresentationRuleUIDsAreModelElementUIDs()
	 */
	void setElementPresentationRuleUIDsArePlanElementUIDs();


	Map<String, IElementPresentationRule> getElementPresentationRules();

	boolean isElementPresentationRulesReferToModelElementUIDs();
	
	/**
	 * Each attribute ID names a user-defined attribute whose value stands in for the plan
	 * element's name, description or comment.
	 */
	void setAttributeIDForReplacedPlanElementName(String attributeUserDefinedID);
	
	String getAttributeIDForReplacedPlanElementName();
	
	void setAttributeIDForReplacedPlanElementDescription(String attributeUserDefinedID);
	
	String getAttributeIDForReplacedPlanElementDescription();
	
	void setAttributeIDForReplacedPlanElementComment(String attributeUserDefinedID);
	
	String getAttributeIDForReplacedPlanElementComment();

	
}
