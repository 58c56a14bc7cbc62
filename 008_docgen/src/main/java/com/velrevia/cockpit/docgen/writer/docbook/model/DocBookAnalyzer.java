/*
 * Counts, for each chapter directly in a book's top-level content, how many sections it holds at
 * every nesting depth. The result has one entry per chapter, in content order. countSections walks
 * a chapter's direct sections and countSubSections recurses through each section's nested
 * sections. Content items that are not chapters, or not sections, are skipped at every level.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A class to analyze a DocBook instance and generate statistical information about it.
 * </p>
 */

public class DocBookAnalyzer {
	
	public List<Integer> countChaptersAndSections(EOBook book) {
		
		List<Integer> sectionCountsPerChapter = new ArrayList<Integer>();
		
		// A null book gives an empty list, not null, so callers can iterate the result without a
		// check.
		if( book != null ) {

			Iterator it = book.getContent().iterator();
			while (it.hasNext()) {
				Object object = it.next();				
				
				if( object instanceof EOChapter) {
					EOChapter chapter = (EOChapter)object;
					int sectionCount = countSections(chapter);
					sectionCountsPerChapter.add( new Integer(sectionCount));
				}			
			}
		}
		return sectionCountsPerChapter;
	}

	private int countSections(EOChapter chapter) {
		int currSection = 0;
		Iterator it = chapter.getContent().iterator();
		while (it.hasNext()) {
			Object object = it.next();				
			
			if( object instanceof EOSection) {
				// Each section counts itself plus all sections nested below it. Example: section A
				// holding B holding C, plus a sibling D, gives (1+(1+(1+0)))+(1+0) = 4.
				currSection += 1 + countSubSections((EOSection)object);
			}				
		}
		return currSection;
	}



	private int countSubSections(EOSection section) {
		int currSection = 0;
		Iterator it = section.getContent().iterator();
		while (it.hasNext()) {
			Object object = it.next();				
			
			if( object instanceof EOSection) {
				currSection += 1 + countSubSections((EOSection)object);
			}				
		}
		return currSection;
	}
}
