/*
 * Checks a section name for a JFace input dialog, returning a localized error or null. It rejects
 * blank text, text over 255 characters, and a trimmed name that matches another child section of
 * the given parent, ignoring case. With the three-argument constructor, the section being renamed
 * is skipped by UID, so it may keep its current name.
 */
package com.velrevia.cockpit.frame.client.global.gui.validators;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IInputValidator;

public class RenameSectionValidator implements IInputValidator {

	private final ISection parentSection;
	private final ISection originalSection;
	private final IFrameProjectAgent projectAgent;

	public RenameSectionValidator(IFrameProjectAgent projectAgent, ISection parentSection) {
		// The parent is required because the duplicate check lists its child sections through the
		// section manager.
		assert parentSection!=null;
		this.parentSection = parentSection;
		this.originalSection=null;
		this.projectAgent=projectAgent;
	}
	public RenameSectionValidator(IFrameProjectAgent projectAgent, ISection parentSection,ISection sectionToRename) {
		assert parentSection!=null;
		assert sectionToRename!=null;
		this.parentSection=parentSection;
		this.originalSection=sectionToRename;
		this.projectAgent=projectAgent;
	}

	public String isValid(String newText) {
		
		String answer = null;
		
		// is empty
		if (newText.trim().equals("")) {
		    answer =  Messages.getString("RenameSectionValidator.The_name_of_a_section_can__t_be_empty_!_3"); 
		}
		// is too long
		else if (newText.length() > 255) {
		    // The limit counts the untrimmed text, so a 256-character entry is rejected even when
		    // trimming would shorten it.
		    answer = Messages.getString("RenameSectionValidator.0") + 255 + Messages.getString("RenameSectionValidator.1"); 
		} else if (sectionAlreadyExistsWithinParent(newText.trim())){
			answer = Messages.getString("RenameSectionValidator.The_parent_folder_already_contains_a_folder_with_that_name_!_5");
		}
		
		
		return answer;
	}
	
	private boolean sectionAlreadyExistsWithinParent(String sectionName) {
		Iterator iterator = projectAgent.getFrameSectionManager().getChildSections(parentSection).iterator();
		ISection section;
		while (iterator.hasNext()) {
			section = (ISection) iterator.next();
			if (section.getSectionName().equalsIgnoreCase(sectionName)){
				// Without a section to rename, any name match is a clash.
				if(originalSection!=null){
					if(!section.getUID().equals(originalSection.getUID())){
						return true;
					}
				}
				else{
					return true;
				}
			}
		}
		return false;
	}
}
