package com.velrevia.cockpit.frame.shared.message;

/**
 * Interface to be implemented by EO objects which represent an 
 * unique element occurrenece, for example EOUniqueElementOccurrence.
 * This information type consists of four attributes
 * (projectUID, planUID, planElementUID, elementUID).
 * <ul>
 *   <li>planElementUID is the ElementUID of a plan element. </li>
 *   <li>planUID is the UID of a plan, which contains the plan element.</li>
 *   <li>projectUID is the UID of the project in which the plan is
 *       a member.</li>
 *   <li>elementUID is a reference to an element.</li>
 * </ul>
 * 
 */
public interface IUniqueElementOccurrence {
	
	/**
	 * Reference to the project of the plan.
	 * @return the projectUID 
	 */
	public String getProjectUID();
	
	/**
	 * Reference to a plan element or section (which is the ElementUID of the corrisponding plan element).
	 * @return the planElementUID
	 */
	public String getPlanElementUID();
	
	/**
	 * Reference to the plan of the plan element.  
	 * @return the planUID   
	 */
	public String getPlanUID();

	/**
	 * Reference to an element (which is the ElementUID of the corrisponding element).
	 * @return the elementUID
	 */
	public String getElementUID();
}
