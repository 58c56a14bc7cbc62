/*
 * Fills the two factory maps with the plans and plan elements this library provides: the process
 * chain and organisation chart plan types, the comment elements, the process chain elements and
 * the organisation chart elements. Keys are the type IDs stored in plan files. Each value is a
 * factory given the class constructor twice as a method reference; the element classes here each
 * offer a constructor taking only the manager and one that also takes a stored EOPlanElement.
 * Several keys share one factory, so those stored types load into the same class.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanBPREEPC;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCControlFlow;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCEvent;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCFunction;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCLogicalOperator;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCStorage;
import com.velrevia.planagent.planmodel.bpre.oc.implementation.PMPlanBPREOC;
import com.velrevia.planagent.planmodel.bpre.oc.implementation.PMPlanElementBPREOCEdge;
import com.velrevia.planagent.planmodel.bpre.oc.implementation.PMPlanElementBPREOCPosition;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementLineShapeComment;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementPlaneComment;

import java.util.Map;

/**
 * The plan types and plan element types the plan model brings along: comments, event-driven
 * process chains and organisation charts.
 */
class BuiltInPlanModels {

	/**
	 * Only the static register method is meant for use, and the private constructor blocks
	 * instances.
	 */
	private BuiltInPlanModels() {
	}

	/**
	 * Both maps are changed in place, and a key already present is replaced, as Map.put does.
	 */
	static void register(Map<String, Object> planFactories, Map<String, Object> planElementFactories) {
		planFactories.put(PMPlanBPREEPC.PLAN_TYPE_ID, new PlanFactory(PMPlanBPREEPC::new, PMPlanBPREEPC::new));
		planFactories.put(PMPlanBPREOC.PLAN_TYPE_ID, new PlanFactory(PMPlanBPREOC::new, PMPlanBPREOC::new));

		// One factory serves plane comments, legends and dots, so all three load as
		// PMPlanElementPlaneComment.
		PlanElementFactory planeComment = new PlanElementFactory(PMPlanElementPlaneComment::new, PMPlanElementPlaneComment::new);
		planElementFactories.put(PMPlanElementPlaneComment.XML_TYPE, planeComment);
		planElementFactories.put(PMPlanElementPlaneComment.XML_TYPE_LEGEND, planeComment);
		planElementFactories.put(PMPlanElementPlaneComment.XML_TYPE_DOTS, planeComment);
		planElementFactories.put(PMPlanElementLineShapeComment.XML_TYPE, new PlanElementFactory(PMPlanElementLineShapeComment::new, PMPlanElementLineShapeComment::new));

		planElementFactories.put(PMPlanElementBPREEPCEvent.XML_TYPE, new PlanElementFactory(PMPlanElementBPREEPCEvent::new, PMPlanElementBPREEPCEvent::new));
		planElementFactories.put(PMPlanElementBPREEPCFunction.XML_TYPE, new PlanElementFactory(PMPlanElementBPREEPCFunction::new, PMPlanElementBPREEPCFunction::new));
		planElementFactories.put(PMPlanElementBPREEPCStorage.XML_TYPE, new PlanElementFactory(PMPlanElementBPREEPCStorage::new, PMPlanElementBPREEPCStorage::new));
		// The AND, OR and XOR operator keys share this factory, so all three are built by
		// PMPlanElementBPREEPCLogicalOperator.
		PlanElementFactory logicalOperator = new PlanElementFactory(PMPlanElementBPREEPCLogicalOperator::new, PMPlanElementBPREEPCLogicalOperator::new);
		planElementFactories.put(PMPlanElementBPREEPCLogicalOperator.XML_TYPE_AND, logicalOperator);
		planElementFactories.put(PMPlanElementBPREEPCLogicalOperator.XML_TYPE_OR, logicalOperator);
		planElementFactories.put(PMPlanElementBPREEPCLogicalOperator.XML_TYPE_XOR, logicalOperator);
		planElementFactories.put(PMPlanElementBPREEPCControlFlow.XML_TYPE, new PlanElementFactory(PMPlanElementBPREEPCControlFlow::new, PMPlanElementBPREEPCControlFlow::new));

		// Keyed by the position and edge XML_TYPE constants, "bpre.oc.position" and
		// "bpre.oc.edge".
		planElementFactories.put(PMPlanElementBPREOCPosition.XML_TYPE, new PlanElementFactory(PMPlanElementBPREOCPosition::new, PMPlanElementBPREOCPosition::new));
		planElementFactories.put(PMPlanElementBPREOCEdge.XML_TYPE, new PlanElementFactory(PMPlanElementBPREOCEdge::new, PMPlanElementBPREOCEdge::new));
	}
}
