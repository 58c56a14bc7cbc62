package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.Variant;

/**
 * The story ranges of a Word document (main text, footnotes, headers, text frames, ...), one per
 * story type the document holds.
 */
public class StoryRanges extends OleObject {

	/** wdMainTextStory to wdEndnoteContinuationNoticeStory */
	private static final int FIRST_STORY_TYPE = 1;
	private static final int LAST_STORY_TYPE = 17;

	public StoryRanges(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Range Item(int storyType) {
		return new Range(invoke("Item", storyType), getResourceManager());
	}

	/**
	 * The first range of each story type present; the story types the document lacks are skipped.
	 */
	public Enumeration<Range> elements() {
		final List<Range> ranges = new ArrayList<Range>();
		for (int storyType = FIRST_STORY_TYPE; storyType <= LAST_STORY_TYPE; storyType++) {
			try {
				ranges.add(Item(storyType));
			} catch (SWTException e) {
				// the document has no story of this type
			}
		}
		return Collections.enumeration(ranges);
	}
}
