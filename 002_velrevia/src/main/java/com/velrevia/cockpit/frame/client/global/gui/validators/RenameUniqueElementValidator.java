/*
 * Checks a new name for a unique element and returns the localized message of the first check that
 * fails, or null. The checks run in order: null or exactly empty text, a clash with another
 * element of the same type after both names pass through UniqueElementNormalizer, more than 255
 * characters, then a '*' or '?' anywhere. The element being renamed is excluded by UID.
 */
package com.velrevia.cockpit.frame.client.global.gui.validators;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.UniqueElementNormalizer;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IInputValidator;

public class RenameUniqueElementValidator implements IInputValidator {
	
	private final IUniqueElement elementToRename;
	private final IFrameProjectAgent projectAgent;

	public RenameUniqueElementValidator(IUniqueElement elementToRename, IFrameProjectAgent projectAgent) {
		assert elementToRename!=null;
		this.elementToRename=elementToRename;
		this.projectAgent=projectAgent;
	}
	
	public String isValid(String newText) {
		String answer = null;
		
		// Only the exact empty string is rejected here; whitespace-only text is not trimmed and
		// goes on to the duplicate check.
		if (newText==null || newText.equals("")) 
		    answer = Messages.getString("RenameUniqueElementValidator.Name_can__t_be_empty_2"); 
		else if (uniqueElementWithSameNameExists(UniqueElementNormalizer.normalizeValue(newText))) 
		    answer = Messages.getString("RenameUniqueElementValidator.A_Unique_Element_with_that_name_already_exists_3");
		else if (newText.length() > 255)
		    answer = Messages.getString("RenameUniqueElementValidator.must_not_contain") + 255 + Messages.getString("RenameUniqueElementValidator.characters"); 
		else if (containsInvalidCharacter(newText))
			answer = Messages.getString("RenameUniqueElementValidator.contains_invalid_character"); 
		return answer;
	}
	
	/**
	 * Looks for the two rejected characters; for example, "a?b" returns true and "ab" returns
	 * false.
	 */
	private boolean containsInvalidCharacter(String name){
		if(name.indexOf('*')>=0){
			return true;
		}
		if(name.indexOf('?')>=0){
			return true;
		}
		return false;
	}
	
	/**
	 * Only elements with the same type ID as the renamed element are compared. Existing names pass
	 * through UniqueElementNormalizer, and the candidate is expected to be normalized the same way.
	 */
	private boolean uniqueElementWithSameNameExists(String normalizedName){
		Collection<IUniqueElement> uniqueElements = projectAgent.getFrameUniqueElementMgr().getUniqueElements(elementToRename.getElementTypeID());

		
		Iterator iterator = uniqueElements.iterator();
		IUniqueElement ue;
		String name;
		while (iterator.hasNext()) {
			ue = (IUniqueElement) iterator.next();
				name=UniqueElementNormalizer.normalizeValue(ue.getElementName());
				
				// A null normalized name becomes the empty string, so the equals call below cannot
				// fail on it.
				if(name==null){
					name="";
				}
				// This match is exact, so letter case is ignored only if the normalizer folds it.
				if (name.equals(normalizedName)) {
					if(!ue.getUID().equals(elementToRename.getUID())){
						return true;
					}
				}
		}

		return false;
	}
}
