package com.velrevia.planagent.planmodel.nesting;

import com.velrevia.lib.geometry.Rectangle;

/**
 * Something that may lie inside another on a plan.
 */
public interface INestable {

	/**
	 * The area taken, in millimetres; null if there is none.
	 */
	Rectangle getNestingBounds();
}
