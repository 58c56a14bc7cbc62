package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;
import java.util.Map;

/**
 * A plan; it extends IGraphic with variants that add meta information, comments, replaced element
 * names or a presentation rule.
 */
public interface IPlan extends IGraphic {

	String getUniqueIdentifier();
	
	String getName();

	List<String> getDescription();

	String getPlanType();	// returns the string of the plan type, currently following the values:	( CP_PlanType.PLAN.toString() | CP_PlanType.AUTHOR_CONCEPT.toString() )

	IFolder getFolder();	// May return null

	List<? extends IFolder> getAllFolders();
	
	List<? extends IModelElement> getAllModelElements();

	List<? extends IModelElement> getRootModelElementsOfContainmentRelationship();

	List<? extends IModelElement> getRootModelElementsOfCausalityRelationship();

	List<? extends IModelElement> getLeafModelElementsOfContainmentRelationship();

	List<? extends IModelElement> getLeafModelElementsOfCausalityRelationship();

	

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getImage(Map<String, ILink> linkMap, Map<String, IElementPresentationRule> elementPresentationRules);

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getSVGFile(Map<String, ILink> linkMap, Map<String, IElementPresentationRule> elementPresentationRules);

	String getPNGFileWithMetaInformation();

	String getSVGFileWithMetaInformation();

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getSVGFileWithMetaInformation(Map<String, ILink> linkMap);

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getSVGFileWithMetaInformation(Map<String, ILink> linkMap, Map<String, IElementPresentationRule> elementPresentationRules);

	String getWMFFileWithMetaInformation();

	String getImageFileWithMetaInformation();

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getImageFileWithMetaInformation(Map<String, ILink> linkMap);

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getImageFileWithMetaInformation(Map<String, ILink> linkMap, Map<String, IElementPresentationRule> elementPresentationRules);

	/**
	 * The boolean flags choose meta information and comments; these overloads replace the
	 * deprecated overloads that take link and rule maps.
	 */
	String getPNGFile(boolean withMetaInformation, boolean withComments);

	String getSVGFile(boolean withMetaInformation, boolean withComments);

	String getWMFFile(boolean withMetaInformation, boolean withComments);

	String getImage(boolean withMetaInformation, boolean withComments);


	/**
	 * The elementID-only overloads are the ones to use; the overloads that also take link or rule
	 * maps are deprecated.
	 */
	String getPNGFileWithReplacedPlanElementName(String elementID);

	String getSVGFileWithReplacedPlanElementName(String elementID);

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getSVGFileWithReplacedPlanElementName(String elementID, Map<String, ILink> linkMap);
	
	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getSVGFileWithReplacedPlanElementName(String elementID, Map<String, ILink> linkMap, Map<String, IElementPresentationRule> elementPresentationRules);

	String getWMFFileWithReplacedPlanElementName(String elementID);

	String getImageFileWithReplacedPlanElementName(String elementID);

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getImageFileWithReplacedPlanElementName(String elementID, Map<String, ILink> linkMap);

	/**
	 * @deprecated
	 * Use file creationMethods with metaInformationSwitch instead.  
	 */
	@Deprecated
	String getImageFileWithReplacedPlanElementName(String elementID, Map<String, ILink> linkMap, Map<String, IElementPresentationRule> elementPresentationRules);


	
	public void open();

	/**
	 * The rule carries role, zoom, size, angle, link map and element rules; build it with
	 * IProjectDataProvider.createPlanPresentationRule.
	 */
	public void openWithPresentationRule(IPlanPresentationRule presentationRule);

	public String getLinkForShow(IPlanPresentationRule presentationRule);

	public String getImageWithPresentationRule(IPlanPresentationRule presentationRule);

	public String getPNGFileWithPresentationRule(IPlanPresentationRule presentationRule);

	public String getSVGFileWithPresentationRule(IPlanPresentationRule presentationRule);

	public String getWMFFileWithPresentationRule(IPlanPresentationRule presentationRule);

	/**
	 * EMF output is offered here only together with a presentation rule.
	 */
	public String getEMFFileWithPresentationRule(IPlanPresentationRule presentationRule);	// with meta-information

	/**
	 * Returns IPlanInfo rather than IImageInfo, so the layout of each plan element is also
	 * available.
	 */
	public IPlanInfo getImageInfo(IPlanPresentationRule presentationRule);

	public IRecord toRecord();
}
