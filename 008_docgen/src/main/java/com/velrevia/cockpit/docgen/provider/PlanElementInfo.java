/*
 * Description of one plan element for report generation. Its identity, type, name, description,
 * aspect, topology type, three rectangles in millimetres, comment flag, text infos and
 * request-flow infos are fixed at construction. The model element UID and six relation collections
 * are filled in later through setters. Relation collections start as empty lists, so a getter
 * called before its setter returns an empty collection. After a setter runs, the getter returns
 * the very collection passed in. Because relations are set after construction, elements can refer
 * to each other: for example, A can list B as a successor while B lists A as a predecessor.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IPlanElementInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IRectangle;
import com.velrevia.cockpit.docgen.provider.interfaces.IRequestFlowInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.ITextInfo;

import java.util.ArrayList;
import java.util.Collection;

public class PlanElementInfo implements IPlanElementInfo {

	private final String planElementUID;
	private final String planElementTypeID;
	private final String planElementName;
	private final String planElementAspectID;
	private final String planElementDesc;
	private final int topologyType;
	private final IRectangle outerBoundsInMM;
	private final IRectangle pointUnionInMM;
	private final IRectangle projectionAreaInMM;
	
	/**
	 * Neither final nor set by the constructor; it stays null until setModelElementUID is called.
	 */
	private String modelElementUID;
	
	private final boolean isComment;
	
	private final Collection<? extends ITextInfo> textInfos;
	private final Collection<? extends IRequestFlowInfo> requestFlowInfos;
	
	/**
	 * Each relation starts as its own empty list, so getters return an empty collection rather
	 * than null until the matching setter replaces it.
	 */
	private Collection<? extends IPlanElementInfo> containers = new ArrayList<IPlanElementInfo>();
	private Collection<? extends IPlanElementInfo> containedPlanElements = new ArrayList<IPlanElementInfo>();
	private Collection<? extends IPlanElementInfo> predecessors = new ArrayList<IPlanElementInfo>();
	private Collection<? extends IPlanElementInfo> successors = new ArrayList<IPlanElementInfo>();
	private Collection<? extends IPlanElementInfo> writers = new ArrayList<IPlanElementInfo>();
	private Collection<? extends IPlanElementInfo> readers = new ArrayList<IPlanElementInfo>();
	

	/**
	 * Description comes before aspect ID in the parameter list, so callers must keep that order.
	 * The text and request-flow collections are kept by reference, not copied.
	 */
	public PlanElementInfo(String planElementUID, String planElementTypeID, String planElementName, String planElementDesc, String planElementAspectID, int topologyType, IRectangle outerBoundsInMM, IRectangle pointUnionInMM, IRectangle projectionAreaInMM, boolean isComment, Collection<? extends ITextInfo> textInfos, Collection<? extends IRequestFlowInfo> requestFlowInfos) {
		this.planElementUID = planElementUID;
		this.planElementTypeID = planElementTypeID;
		this.planElementName = planElementName;
		this.planElementDesc = planElementDesc;
		this.planElementAspectID = planElementAspectID;
		this.topologyType = topologyType;
		this.outerBoundsInMM = outerBoundsInMM;
		this.pointUnionInMM = pointUnionInMM;
		this.projectionAreaInMM = projectionAreaInMM;
		this.isComment = isComment;
		this.textInfos = textInfos;
		this.requestFlowInfos = requestFlowInfos;
	}


	@Override
	public String getPlanElementUID() {
		return this.planElementUID;
	}

	@Override
	public String getPlanElementTypeID() {
		return this.planElementTypeID;
	}

	@Override
	public String getPlanElementName() {
		return this.planElementName;
	}

	@Override
	public String getPlanElementDescription() {
		return this.planElementDesc;
	}

	@Override
	public String getAspectID() {
		return this.planElementAspectID;
	}

	public void setModelElementUID(String modelElementUID){
		this.modelElementUID = modelElementUID;
	}

	@Override
	public String getModelElementUID() {
		return this.modelElementUID;
	}
	
	
	@Override
	public int getTopologyType() {
		return this.topologyType;
	}


	@Override
	public IRectangle getOuterBoundsInMM() {
		return this.outerBoundsInMM;
	}


	@Override
	public IRectangle getPointUnionInMM() {
		return this.pointUnionInMM;
	}


	@Override
	public IRectangle getProjectionAreaInMM() {
		return this.projectionAreaInMM;
	}

	
	
	
	@Override
	public boolean isComment() {
		return this.isComment;
	}


	/**
	 * Setters replace the stored reference with no copy and no null check, so passing null makes
	 * the matching getter return null instead of an empty list.
	 */
	public void setContainers(Collection<? extends IPlanElementInfo> containers) {
		this.containers = containers;
	}


	public void setContainedPlanElements(Collection<? extends IPlanElementInfo> containedPlanElements) {
		this.containedPlanElements = containedPlanElements;
	}


	public void setPredecessors(Collection<? extends IPlanElementInfo> predecessors) {
		this.predecessors = predecessors;
	}


	public void setSuccessors(Collection<? extends IPlanElementInfo> successors) {
		this.successors = successors;
	}

	
	public void setWriters(Collection<? extends IPlanElementInfo> writers) {
		this.writers = writers;
	}


	
	public void setReaders(Collection<? extends IPlanElementInfo> readers) {
		this.readers = readers;
	}


	
	/**
	 * Returns the stored collection itself, so later changes by whoever owns it are visible here.
	 * The wildcard type prevents adding non-null elements through this reference.
	 */
	@Override
	public Collection<? extends IPlanElementInfo> getContainers() {
		return this.containers;
	}


	@Override
	public Collection<? extends IPlanElementInfo> getContainedPlanElements() {
		return this.containedPlanElements;
	}


	@Override
	public Collection<? extends IPlanElementInfo> getPredecessors() {
		return this.predecessors;
	}


	@Override
	public Collection<? extends IPlanElementInfo> getSuccessors() {
		return this.successors;
	}


	@Override
	public Collection<? extends IPlanElementInfo> getWriters() {
		return this.writers;
	}


	@Override
	public Collection<? extends IPlanElementInfo> getReaders() {
		return this.readers;
	}


	/**
	 * Returns whatever the constructor received, possibly null; unlike the relation collections,
	 * there is no empty default.
	 */
	@Override
	public Collection<? extends ITextInfo> getTextInfos() {
		return this.textInfos;
	}


	@Override
	public Collection<? extends IRequestFlowInfo> getRequestFlowInfos() {
		return this.requestFlowInfos;
	}

	
}
