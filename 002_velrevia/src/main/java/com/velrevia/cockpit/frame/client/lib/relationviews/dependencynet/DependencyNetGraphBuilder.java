/*
 * Builds a laid-out directed graph around one focused item: the focused item becomes a node, its
 * dependency successors are added recursively as child nodes, and then its predecessors are added
 * as parent nodes, each sized by the label creator. A single item-to-node map is shared by both
 * passes, so an item never gets a second node. Depth in each direction is limited by maxLevelsDown
 * and maxLevelsUp. After the graph is built, createGraph runs a fixed chain of layout visitors
 * over it, from rank solving to horizontal placement, and returns the result.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet;

import com.velrevia.cockpit.frame.client.lib.relationviews.IRelationViewGraphBuilder;
import com.velrevia.cockpit.frame.client.lib.relationviews.LabelCreator;
import com.velrevia.cockpit.frame.client.lib.relationviews.NodeAttributes;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.HorizontalPlacement;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.InitialRankSolver;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.LocalOptimizer;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.MinCross;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Node;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.RankAssignmentSolver;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.TightSpanningTreeSolver;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.VerticalPlacement;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphEdge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived.RelationViewGraphNode;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched.RelationViewPopulateRanks;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Font;

public class DependencyNetGraphBuilder implements IRelationViewGraphBuilder {
	
	/**
	 * Marker meaning "no depth limit". It is never decremented, while any other level value counts
	 * down by one per recursion level.
	 */
	public static final int UNLIMITED = -1;
	/**
	 * Not final because changeDependencyModel can replace it. The next createGraph call reads from
	 * the new model.
	 */
	private IDependencyModel dependencyModel;
	private final LabelCreator labelCreator;
	
	/**
	 * Number of predecessor levels to walk above the focused item, or UNLIMITED.
	 */
	private int maxLevelsUp;
	private int maxLevelsDown;
	
	/**
	 * Both depth limits start as UNLIMITED, so the whole reachable dependency net is drawn.
	 */
	public DependencyNetGraphBuilder(IDependencyModel dependencyModel, LabelCreator labelCreator) {
		this.dependencyModel = dependencyModel;
		this.labelCreator = labelCreator;
		this.maxLevelsDown = UNLIMITED;
		this.maxLevelsUp = UNLIMITED;
	}

	public DependencyNetGraphBuilder(IDependencyModel dependencyModel, LabelCreator labelCreator, int maxLevelsUp, int maxLevelsDown) {
		this.dependencyModel = dependencyModel;
		this.labelCreator = labelCreator;
		this.maxLevelsDown = maxLevelsDown;
		this.maxLevelsUp = maxLevelsUp;
	}
	
	/**
	 * The visitors run in this order, each on the same graph: initial ranks, tight spanning tree,
	 * rank assignment, rank population, vertical placement, crossing reduction, local optimization
	 * and horizontal placement.
	 */
	@Override
	public DirectedGraph createGraph(Font nodeFont, ICockpitProjectData focussedItem) {
		DirectedGraph graph = createDependencyGraph(nodeFont, focussedItem);
		
		InitialRankSolver initialRankSolver = new InitialRankSolver();
		initialRankSolver.visit(graph);
		
		TightSpanningTreeSolver tightSpanningTreeSolver = new TightSpanningTreeSolver();
		tightSpanningTreeSolver.visit(graph);
		
		RankAssignmentSolver rankAssignmentSolver = new RankAssignmentSolver();
		rankAssignmentSolver.visit(graph);
		
		RelationViewPopulateRanks populateRanks = new RelationViewPopulateRanks();
		populateRanks.visit(graph);
		
		VerticalPlacement verticalPlacement = new VerticalPlacement();
		verticalPlacement.visit(graph);
		
		MinCross minCross = new MinCross();
		minCross.visit(graph);
		
		LocalOptimizer localOptimizer = new LocalOptimizer();
		localOptimizer.visit(graph);
		
		HorizontalPlacement horizontalPlacement = new HorizontalPlacement();
		horizontalPlacement.visit(graph);

		return graph;
	}

	/**
	 * The successor pass runs first. The map keys present after it are passed as
	 * allDependencyChildren, so a predecessor that is already a child is not drawn again as a
	 * parent.
	 */
	private DirectedGraph createDependencyGraph(Font nodeFont, ICockpitProjectData focussedItem) {
		Map hashMap = new HashMap();

		DirectedGraph graph = new DirectedGraph();
		// Every node gets 20 pixels of padding on each side.
		graph.setDefaultPadding(new Insets(20));

		Node defaultNode = new RelationViewGraphNode(focussedItem, DependencyNetNodeAndEdgeTypes.NODE_FOCUSED_ITEM);
		NodeAttributes nodeAtrributes = labelCreator.getNodeAttributes(focussedItem, DependencyNetNodeAndEdgeTypes.NODE_FOCUSED_ITEM);
		// Rounding the label size up with ceil keeps the node from being smaller than its label.
		defaultNode.width = (int) Math.ceil(nodeAtrributes.getWidth());
		defaultNode.height = (int) Math.ceil(nodeAtrributes.getHeight());	
		graph.nodes.add(defaultNode);

		// Registering the focused item first lets the recursion find it as an edge source and
		// keeps it from being added again when a cycle leads back to it.
		hashMap.put(focussedItem, defaultNode);

		// The ancestor path starts as just the focused item.
		addDependencyChildren(nodeFont, focussedItem, focussedItem, hashMap, Arrays.asList(new ICockpitProjectData[]{focussedItem}), graph, maxLevelsDown);
		// all items already in the map at this point are dependency children (or the focussed item)
		addDependencyParents(nodeFont, focussedItem, hashMap, Arrays.asList(new ICockpitProjectData[]{focussedItem}), new ArrayList(Arrays.asList(new ICockpitProjectData[]{focussedItem})), new ArrayList(hashMap.keySet()), graph, maxLevelsUp);

		return graph;
	}


	/**
	 * Adds the successors of referenceItem, recursing into each newly created node while the level
	 * budget allows. With maxLevelsDown 2, this call has 1 level left, so direct successors
	 * recurse with 1, which leaves 0 for their call: grandchildren are added, but their successors
	 * are not. ancestorItems is the path from the focused item down to referenceItem.
	 */
	private void addDependencyChildren(Font nodeFont, ICockpitProjectData referenceItem, ICockpitProjectData focussedItem, Map hashMap, Collection ancestorItems, DirectedGraph graph, int mayLevelsDown) {
		int remainingMayLevelsDown = mayLevelsDown;
		if(remainingMayLevelsDown != UNLIMITED) {
			remainingMayLevelsDown--;
		}
		Iterator iterator = dependencyModel.getDependencySuccessors(referenceItem).iterator();
		while(iterator.hasNext()) {
			ICockpitProjectData dependencySuccessor = (ICockpitProjectData) iterator.next();
			// A self-dependency gets neither a node nor an edge.
			if(!dependencySuccessor.equals(referenceItem)){
				Collection dependencySuccessorsOfSuccessor = dependencyModel.getDependencySuccessors(dependencySuccessor);
				// The link counts as bidirectional when the successor also lists referenceItem
				// among its own successors.
				boolean bidirectionalEdge = dependencySuccessorsOfSuccessor.contains(referenceItem);
				
				if(!hashMap.containsKey(dependencySuccessor)) {
					Node node = new RelationViewGraphNode(dependencySuccessor, DependencyNetNodeAndEdgeTypes.NODE_DEPENDENCY_CHILD);
					NodeAttributes nodeAtrributes = labelCreator.getNodeAttributes(dependencySuccessor, DependencyNetNodeAndEdgeTypes.NODE_DEPENDENCY_CHILD);
					node.width = (int) Math.ceil(nodeAtrributes.getWidth());
					node.height = (int) Math.ceil(nodeAtrributes.getHeight());	
					graph.nodes.add(node);
					hashMap.put(dependencySuccessor, node);
					
					if(remainingMayLevelsDown > 0 || remainingMayLevelsDown == UNLIMITED) {
						// Each branch gets its own copy of the path, so sibling subtrees do not
						// see each other's items as ancestors.
						HashSet newAncestorSet = new HashSet(ancestorItems);
						newAncestorSet.add(dependencySuccessor);
						addDependencyChildren(nodeFont, dependencySuccessor, focussedItem, hashMap, newAncestorSet, graph, remainingMayLevelsDown);
					}	

					// This edge is added after the recursion, so it follows any edges the subtree
					// added. For a pair A↔B, only the side that creates B's node adds the edge;
					// when B's call meets A, A is already mapped, so no duplicate is made.
					if(bidirectionalEdge) {
						Node source = (Node) hashMap.get(referenceItem);
						Node target = (Node) hashMap.get(dependencySuccessor);
						graph.edges.add(new RelationViewGraphEdge(source, target, DependencyNetNodeAndEdgeTypes.EDGE_BIDIRECTIONAL));
					}
				} else {
					if(bidirectionalEdge) {
						// For an already-mapped partner, only the focused item adds a
						// bidirectional edge. This covers a partner that was first created deeper
						// in another branch.
						if(referenceItem == focussedItem) {
							Node source = (Node) hashMap.get(referenceItem);
							Node target = (Node) hashMap.get(dependencySuccessor);
							graph.edges.add(new RelationViewGraphEdge(source, target, DependencyNetNodeAndEdgeTypes.EDGE_BIDIRECTIONAL));	
						}
					}
				}
				
				// One-way links are drawn even to items that are already mapped. When the
				// successor lies on the current path, the edge is reversed and typed INVERSE.
				// Example: for F→A→B→F, B's link to F becomes an INVERSE edge from F's node to B's
				// node, so edges along the path keep pointing away from F.
				if(!bidirectionalEdge) {
					Node source = (Node) hashMap.get(referenceItem);
					Node target = (Node) hashMap.get(dependencySuccessor);
					if(!ancestorItems.contains(dependencySuccessor)) {
						graph.edges.add(new RelationViewGraphEdge(source, target, DependencyNetNodeAndEdgeTypes.EDGE_UNIDIRECTIONAL));
					} else {
						graph.edges.add(new RelationViewGraphEdge(target, source, DependencyNetNodeAndEdgeTypes.EDGE_INVERSE));
					}
				}
			}
		}
	}


	/**
	 * Mirrors addDependencyChildren upward. Edges run from predecessor to referenceItem.
	 * descendentItems is the path from the focused item up to referenceItem.
	 * processedDependencyParents is shared rather than copied, so each predecessor that is already
	 * a child is walked through at most once.
	 */
	private void addDependencyParents(Font nodeFont, ICockpitProjectData referenceItem, Map hashMap, Collection descendentItems, Collection processedDependencyParents, Collection allDependencyChildren, DirectedGraph graph,int mayLevelsUp) {
		
		int remainingMayLevelsUp = mayLevelsUp;
		if(remainingMayLevelsUp != UNLIMITED) {
			remainingMayLevelsUp--;
		}
		Iterator iterator = dependencyModel.getDependencyPredecessors(referenceItem).iterator();
		while(iterator.hasNext()) {
			ICockpitProjectData dependencyPredecessor = (ICockpitProjectData) iterator.next();
			// A predecessor that already appears as a child gets no parent node or edge here. The
			// else branch only continues the upward walk through it.
			if(!allDependencyChildren.contains(dependencyPredecessor)) {
				
				Collection dependencyPredecessorsOfPredecessor = dependencyModel.getDependencyPredecessors(dependencyPredecessor);
				boolean bidirectionalEdge = dependencyPredecessorsOfPredecessor.contains(referenceItem);
				
				if(!hashMap.containsKey(dependencyPredecessor)) {
					Node node = new RelationViewGraphNode(dependencyPredecessor, DependencyNetNodeAndEdgeTypes.NODE_DEPENDENCY_PARENT);
					NodeAttributes nodeAtrributes = labelCreator.getNodeAttributes(dependencyPredecessor, DependencyNetNodeAndEdgeTypes.NODE_DEPENDENCY_PARENT);
					node.width = (int) Math.ceil(nodeAtrributes.getWidth());
					node.height = (int) Math.ceil(nodeAtrributes.getHeight());	
					graph.nodes.add(node);
										
					hashMap.put(dependencyPredecessor, node);

					if(remainingMayLevelsUp > 0 || remainingMayLevelsUp == UNLIMITED) {
						HashSet newDescendentSet = new HashSet(descendentItems);
						newDescendentSet.add(dependencyPredecessor);
						processedDependencyParents.add(dependencyPredecessor);
						addDependencyParents(nodeFont, dependencyPredecessor, hashMap, newDescendentSet, processedDependencyParents, allDependencyChildren, graph, remainingMayLevelsUp);
					}
					
					// A bidirectional link to a predecessor that was already mapped adds no edge
					// in this pass.
					if(bidirectionalEdge) {
						Node source = (Node) hashMap.get(dependencyPredecessor);
						Node target = (Node) hashMap.get(referenceItem);
						graph.edges.add(new RelationViewGraphEdge(source, target, DependencyNetNodeAndEdgeTypes.EDGE_BIDIRECTIONAL));
					}
				}
				if(!bidirectionalEdge) {
					Node source = (Node) hashMap.get(dependencyPredecessor);
					Node target = (Node) hashMap.get(referenceItem);
					// A predecessor that lies on the current upward path would give an edge
					// pointing up. The edge is therefore flipped to run from referenceItem to it
					// and typed INVERSE.
					if(!descendentItems.contains(dependencyPredecessor)) {
						graph.edges.add(new RelationViewGraphEdge(source, target, DependencyNetNodeAndEdgeTypes.EDGE_UNIDIRECTIONAL));
					} else {
						graph.edges.add(new RelationViewGraphEdge(target, source, DependencyNetNodeAndEdgeTypes.EDGE_INVERSE));
					}
				}					
				
				
			} else {
				// The walk climbs through a child item's predecessors under the same level budget,
				// without drawing the child again.
				if(!processedDependencyParents.contains(dependencyPredecessor)) {
					if(remainingMayLevelsUp > 0 || remainingMayLevelsUp == UNLIMITED) {
						HashSet newDescendentSet = new HashSet(descendentItems);
						newDescendentSet.add(dependencyPredecessor);
						processedDependencyParents.add(dependencyPredecessor);
						addDependencyParents(nodeFont, dependencyPredecessor, hashMap, newDescendentSet, processedDependencyParents, allDependencyChildren, graph, remainingMayLevelsUp);
					}
				}
			}
		}
	}

	/**
	 * Takes effect on the next createGraph call.
	 */
	public void setMaxLevelsUp(int maxLevelsUp) {
		this.maxLevelsUp = maxLevelsUp;
	}
	
	public void setMaxLevelsDown(int maxLevelsDown) {
		this.maxLevelsDown = maxLevelsDown;
	}
	
	public void changeDependencyModel(IDependencyModel dependencyModel) {
		this.dependencyModel = dependencyModel;
	}
	
}
