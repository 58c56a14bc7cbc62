package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMPointListRO;

/**
 * The points of a figure and the lines between them; line i runs from point i to point i + 1,
 * and in a closed figure the last line back to point 0.
 */
public interface IPMPointListRW extends IPMPointListRO {

	IPMPointRW getPointRW(int index);

	/**
	 * -1 if the point is not in the list.
	 */
	int getPointIndex(IPMPointRW point);

	int getLineCount();

	IPMLineRW getLineRW(int index);
}
