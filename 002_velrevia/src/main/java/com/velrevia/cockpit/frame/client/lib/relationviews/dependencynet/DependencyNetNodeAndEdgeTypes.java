package com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet;

/**
 * Types of nodes and edges in the DependencyNetView.
 * <ul>
 * <li>NODE_DEPENDENCY_CHILD Nodes containing items that are dependency children of the focussed item.</li>
 * <li>NODE_FOCUSED_ITEM The node in the center connecting the dependency children and parents.</li>
 * <li>NODE_DEPENDENCY_PARENT Nodes containing items that are dependency parents of the focussed item.</li>
 * </ul> 
 * */
public class DependencyNetNodeAndEdgeTypes {
	
	/**
	 * Node and edge constants share the values 1 to 3. They are told apart only by whether they
	 * are passed with a node or an edge.
	 */
	public static final int NODE_DEPENDENCY_CHILD = 1;
	public static final int NODE_FOCUSED_ITEM = 2;
	public static final int NODE_DEPENDENCY_PARENT = 3;
	
	public static final int EDGE_BIDIRECTIONAL = 1;
	public static final int EDGE_UNIDIRECTIONAL = 2;
	/**
	 * The edge runs against the dependency direction.
	 */
	public static final int EDGE_INVERSE = 3;
}
