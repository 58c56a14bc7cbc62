/*
 * Joins read-write supplement access with read-only text access, so one reference offers both.
 */
package com.velrevia.planagent.planmodel.cm.access.readwrite;

import com.velrevia.planagent.planmodel.access.readwrite.IPMGraphicalSupplementRW;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMGraphicalSupplementTextRO;

public interface IPMGraphicalSupplementTextRW extends IPMGraphicalSupplementRW, IPMGraphicalSupplementTextRO {
}
