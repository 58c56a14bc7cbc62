/*
 * Plan-wide layout: outer bounds and two sizes in millimetres, plus element infos, as a list and
 * structure-sorted.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

public interface IPlanInfo {
	
	public IRectangle getOuterBoundsInMM();
	
	public double getWinMM();
	
	public double getHinMM();
	

	
	public List<? extends IPlanElementInfo> getPlanElementInfos();
	
	public List<IPlanElementInfo> getPlanElementInfosSortedByStructure();
}
