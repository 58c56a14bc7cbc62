package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

/**
 * Model element of the project; it extends IGraphic, so it can also be exported as a graphic in
 * every format.
 */
public interface IModelElement extends IGraphic {
	
	/**
	 * The unique identifier is separate from getName, so names need not be distinct.
	 */
	String getUniqueIdentifier();

	String getName();

	boolean hasDescription();

	List<String> getDescription();

	/**
	 * Type ID of this element; IProject.getAllModelElements(typeID) and filterModelElementsOfType
	 * select elements by such an ID.
	 */
	String getElementTypeID();

	String getElementTypeName();

	/**
	 * Returns plans, the same kind of argument the ...OnPlan relationship getters below take. Most
	 * relationship getters may return null, so test before iterating.
	 */
	List<? extends IPlan> getOccurrences();

	
	// Containment relationship

	// may return null
	List<? extends IModelElement> getContainedModelElements();
	
	// may return null
	List<? extends IModelElement> getContainerModelElements();

	// may return null
	List<? extends IModelElement> getDirectlyContainedModelElements();
	
	// may return null
	List<? extends IModelElement> getDirectContainerModelElements();


	// may return null
	List<? extends IModelElement> getContainedModelElementsOnPlan(IPlan plan);
	
	// may return null
	List<? extends IModelElement> getContainerModelElementsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getDirectlyContainedModelElementsOnPlan(IPlan plan);
	
	// may return null
	List<? extends IModelElement> getDirectContainerModelElementsOnPlan(IPlan plan);

	
	/**
	 * Recursive walks over containment relations do not end on elements in a cycle; check this
	 * before recursing.
	 */
	boolean isPartOfContainmentCycle();

	
	// Functional relationship
	
	// may return null
	List<? extends IModelElement> getReadingFunctions();
	
	// may return null
	List<? extends IModelElement> getWritingFunctions();

	// may return null
	List<? extends IModelElement> getModifyingFunctions();

	// may return null
	List<? extends IModelElement> getInfluencedInfos();

	// may return null
	List<? extends IModelElement> getInfluencingInfos();

	// may create new collection
	List<? extends IModelElement> getRelatedInfos();



	// may return null
	List<? extends IModelElement> getReadingFunctionsOnPlan(IPlan plan);
	
	// may return null
	List<? extends IModelElement> getWritingFunctionsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getModifyingFunctionsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getInfluencedInfosOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getInfluencingInfosOnPlan(IPlan plan);

	// may create new collection
	List<? extends IModelElement> getRelatedInfosOnPlan(IPlan plan);

	
	
	// may return null
	List<IModelElement> getWrittenInfos();

	// may return null
	List<? extends IModelElement> getReadInfos();

	// may return null
	List<? extends IModelElement> getModifiedInfos();

	// may return null
	List<? extends IModelElement> getReceivingFunctions();
	
	// may return null
	List<? extends IModelElement> getSendingFunctions();

	// may create new collection
	List<? extends IModelElement> getCommunicatingFunctions();
	
	
	// may return null
	List<? extends IModelElement> getWrittenInfosOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getReadInfosOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getModifiedInfosOnPlan(IPlan plan);

	// may return null
	List<IModelElement> getReceivingFunctionsOnPlan(IPlan plan);
	
	// may return null
	List<? extends IModelElement> getSendingFunctionsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getCommunicatingFunctionsOnPlan(IPlan plan);


	// may return null
	List<? extends IModelElement> getCausallySucceedingModelElements();

	// may return null
	List<? extends IModelElement> getCausallyPrecedingModelElements();

	// may return null
	List<IModelElement> getCausallyDirectlySucceedingModelElements();

	// may return null
	List<IModelElement> getCausallyDirectlyPrecedingModelElements();

	
	
	// may return null
	List<? extends IModelElement> getCausallySucceedingModelElementsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getCausallyPrecedingModelElementsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getCausallyDirectlySucceedingModelElementsOnPlan(IPlan plan);

	// may return null
	List<? extends IModelElement> getCausallyDirectlyPrecedingModelElementsOnPlan(IPlan plan);

	
	/**
	 * Recursive walks over causality relations do not end on elements in a cycle; check this
	 * before recursing.
	 */
	boolean isPartOfCausalityCycle();
	
	/**
	 * Record view of this element; IFolder, IPlan and IProject offer the same toRecord.
	 */
	IRecord toRecord();
}
