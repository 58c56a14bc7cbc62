/*
 * Describes one element placed on a plan: identifiers tying it to its model element and aspect, a
 * topology type, three rectangles in millimetres, a comment flag, text and request-flow infos, and
 * neighbouring plan elements by containment, predecessor/successor and writer/reader relations.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Collection;

public interface IPlanElementInfo {
	
	public final static int TOPOLOGY_TYPE_FLAT = 0x0;
	public final static int TOPOLOGY_TYPE_DEEP = 0x2;


	
	public String getPlanElementUID();

	public String getPlanElementTypeID();

	public String getPlanElementName();

	public String getAspectID();

	public String getPlanElementDescription();

	public String getModelElementUID();

	public int getTopologyType();



	public IRectangle getOuterBoundsInMM();

	public IRectangle getPointUnionInMM();
	
	public IRectangle getProjectionAreaInMM();
	
	
	public boolean isComment();

	
	public Collection<? extends ITextInfo> getTextInfos();
	
	public Collection<? extends IRequestFlowInfo> getRequestFlowInfos();



	// PETs
	
	public Collection<? extends IPlanElementInfo> getContainers();

	public Collection<? extends IPlanElementInfo> getContainedPlanElements();



	/**
	 * Each relation getter returns further IPlanElementInfo objects, so the plan's element graph
	 * can be walked from here.
	 */
	public Collection<? extends IPlanElementInfo> getPredecessors();
	
	public Collection<? extends IPlanElementInfo> getSuccessors();



	public Collection<? extends IPlanElementInfo> getWriters();
	
	public Collection<? extends IPlanElementInfo> getReaders();
	
}
