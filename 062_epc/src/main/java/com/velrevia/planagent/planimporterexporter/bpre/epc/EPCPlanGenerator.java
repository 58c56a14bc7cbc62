/*
 * Turns a tree of graph directories and graphs into a matching tree of plan directories and plans,
 * with one EPC plan for each graph. generatePlans and generatePlanDirectory recurse into
 * subdirectories first and then convert the graphs at each level. For each graph, generatePlan
 * creates an empty plan through the plan model manager. It then stacks the graph's nodes in one
 * column from top to bottom and joins each consecutive pair with a control-flow line. startY and
 * endY are instance fields shared by generatePlan, generatePlanElement and generateEdge to carry
 * the current vertical slot, so one instance cannot lay out two plans concurrently.
 */
package com.velrevia.planagent.planimporterexporter.bpre.epc;

import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.planimporterexporter.IDataElement;
import com.velrevia.planagent.planimporterexporter.graphs.Graph;
import com.velrevia.planagent.planimporterexporter.graphs.GraphDirectory;
import com.velrevia.planagent.planimporterexporter.graphs.Graphs;
import com.velrevia.planagent.planimporterexporter.graphs.Node;
import com.velrevia.planagent.planimporterexporter.plangeneration.AbstractPlanElementGenerator;
import com.velrevia.planagent.planimporterexporter.plangeneration.IPlanGenerator;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.PlanModelDirectAccessTool;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;

import de.welreren.lib.eclipse.PlugInClassExtensionFactoryException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public class EPCPlanGenerator implements IPlanGenerator {

	private static final ILogger logger = Logger.getLogger(EPCPlanGenerator.class);

	
	/**
	 * Each element box is 30 wide and 15 high, and each control-flow gap is 10, so the node at
	 * index i starts at y = 25 * i.
	 */
	private static final double PLANELEMENT_WIDTH = 30;
	private static final double PLANELEMENT_HEIGHT = 15;
	private static final double CONTROLFLOW_HEIGHT = 10;
	private static final double START_X = 0;
	private static final double END_X = START_X + PLANELEMENT_WIDTH;
	/**
	 * These fields hold the current vertical slot. generatePlan resets them for each plan and
	 * advances them between nodes, and the element and edge generators read them.
	 */
	private double startY;
	private double endY;
	
	
	/**
	 * Subdirectories are added before top-level graphs. A failure on any graph propagates as
	 * EXSetupPlanException, and no partial result is returned.
	 */
	public Plans generatePlans(Graphs graphs) throws EXSetupPlanException {
		Plans plans = new Plans();
		
		Collection<GraphDirectory> subDirectories = graphs.getSubDirectories();
		for (GraphDirectory graphDirectory: subDirectories) {
			PlanDirectory planDirectory = generatePlanDirectory(graphDirectory);
			plans.addPlanDirectory(planDirectory);
		}
		
		Collection<Graph> containedGraphs = graphs.getGraphs();
		for (Graph graph: containedGraphs) {
			Plan plan = generatePlan(graph);
			plans.addPlan(plan);
		}
		
		return plans;
	}

	public PlanDirectory generatePlanDirectory(GraphDirectory graphDirectory) throws EXSetupPlanException {
		PlanDirectory planDirectory = new PlanDirectory(graphDirectory.getName(), graphDirectory.getDescription(), true);
		
		Collection<GraphDirectory> subDirectories = graphDirectory.getSubDirectories();
		for (GraphDirectory childGraphDirectory: subDirectories) {
			PlanDirectory subDirectory = generatePlanDirectory(childGraphDirectory);
			planDirectory.addPlanDirectory(subDirectory);
		}
		
		Collection<Graph> containedGraphs = graphDirectory.getGraphs();
		for (Graph graph: containedGraphs) {
			Plan plan = generatePlan(graph);
			planDirectory.addPlan(plan);
		}
		
		return planDirectory;
	}

	public Plan generatePlan(Graph graph) throws EXSetupPlanException {
		PMPlan plan = null;
		
		String name = graph.getName();
		// A missing graph name becomes the empty string, so both the plan model and the returned
		// Plan get a non-null name.
		if (name == null) {
			name = "";
		}
		
		try {
			PlanModelMgr planManager = new PlanModelMgr();
			plan = planManager.create("bpre.epc"); //$NON-NLS-1$
			((IPMPlanRW) plan).setName(name);
		} catch (EXPlanModelObjectFactoryException e) {
			// Each of the three factory exceptions is logged and rethrown as EXSetupPlanException
			// carrying only its message, so callers handle a single exception type.
			logger.error("EXPlanModelObjectFactoryException", e); //$NON-NLS-1$
			throw new EXSetupPlanException(e.getMessage());
		} catch (CoreException e) {
			logger.error("CoreException", e); //$NON-NLS-1$ 
			throw new EXSetupPlanException(e.getMessage());
		} catch (PlugInClassExtensionFactoryException e) {
			logger.error("PlugInClassExtensionFactoryException", e); //$NON-NLS-1$
			throw new EXSetupPlanException(e.getMessage());
		}
		
		Collection<Node> nodes = graph.getNodes();
		// Maps each element's UID to the node it came from. The UID is the one assigned in
		// generatePlanElement, because the put happens after that call returns.
		Map<String, IDataElement> planElement2planElementDescription = new HashMap<String, IDataElement>();
		
		startY = 0;
		endY = PLANELEMENT_HEIGHT;
		
		// Elements are stacked vertically, each pair joined by a control flow
		for (Iterator<Node> it = nodes.iterator(); it.hasNext();) {
			Node node = it.next();
			IPMPlanElementRO planElement = generatePlanElement(node, (IPMPlanRO) plan);
			planElement2planElementDescription.put(planElement.getUid(), node);
			
			if (it.hasNext()) {
				startY += PLANELEMENT_HEIGHT;
				endY += CONTROLFLOW_HEIGHT;
				generateEdge((IPMPlanRO) plan);
				startY += CONTROLFLOW_HEIGHT;
				endY += PLANELEMENT_HEIGHT;
			}
		}
		
		return new Plan((IPMPlanRO) plan, name, graph.getDescription(), planElement2planElementDescription, false);
	}

	public IPMPlanElementRO generatePlanElement(Node node, IPMPlanRO planRO) throws EXSetupPlanException {
		String nodeTypeID = node.getNodeTypeID();
		
		IPMPlanElementRO planElement = null;
		AbstractPlanElementGenerator planElementGenerator = null;
		
		String name = node.getName();
		// An empty type ID is treated as a function. For every type, a missing or empty name is
		// replaced by a localised default and written back to the node. An unknown type is named
		// first, so the error message can include that name.
		if (nodeTypeID.equals("F") || nodeTypeID.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (name == null || name.equals("")) { //$NON-NLS-1$
				name = Messages.getString("EPCPlanGenerator.unlabeledFunction", Locale.getDefault());  //$NON-NLS-1$
				node.setName(name);
			}
			planElementGenerator = new EPCPlanElementGeneratorFunction(name, START_X, END_X, startY, endY);
		} else if (nodeTypeID.equals("E")) { //$NON-NLS-1$
			if (name == null || name.equals("")) { //$NON-NLS-1$
				name = Messages.getString("EPCPlanGenerator.unlabeledEvent", Locale.getDefault());  //$NON-NLS-1$
				node.setName(name);
			}
			planElementGenerator = new EPCPlanElementGeneratorEvent(name, START_X, END_X, startY, endY);
		} else if (nodeTypeID.equals("I")) { //$NON-NLS-1$
			if (name == null || name.equals("")) { //$NON-NLS-1$
				name = Messages.getString("EPCPlanGenerator.unlabeledStorage", Locale.getDefault());  //$NON-NLS-1$
				node.setName(name);
			}
			planElementGenerator = new EPCPlanElementGeneratorStorage(name, START_X, END_X, startY, endY);
		} else {
			if (name == null || name.equals("")) { //$NON-NLS-1$
				name = Messages.getString("EPCPlanGenerator.unlabeledPlanElement", Locale.getDefault());  //$NON-NLS-1$
				node.setName(name);
			}
			String message = Messages.getString("EPCPlanGenerator.unknownPlanElementType1", Locale.getDefault()) + " " + name  //$NON-NLS-1$//$NON-NLS-2$
					+ " " + Messages.getString("EPCPlanGenerator.unknownPlanElementType2", Locale.getDefault()); //$NON-NLS-1$ //$NON-NLS-2$
			throw new EXSetupPlanException(message);
		}
		
		planElement = planElementGenerator.generatePlanElement(planRO);
		// Replaces the element's UID with a fresh unique ID right after creation.
		PlanModelDirectAccessTool.setPlanElementUID(planElement, UUIDGenerator.getUniqueID());
		return planElement;
	}

	public void generateEdge(IPMPlanRO planRO) {
		// With the current constants, 15 equals START_X + PLANELEMENT_WIDTH / 2, so the line runs
		// vertically through the centre of the boxes. It is not derived from those constants.
		double xPos = 15;
		AbstractPlanElementGenerator planElementGenerator = new EPCPlanElementGeneratorControlFlow(xPos, xPos, startY, endY);
		// The created control flow is discarded, so only nodes appear in the plan's
		// element-to-node map.
		planElementGenerator.generatePlanElement(planRO);
	}
}
