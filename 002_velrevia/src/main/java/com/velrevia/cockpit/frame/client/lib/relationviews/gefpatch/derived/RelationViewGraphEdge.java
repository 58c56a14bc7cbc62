/*
 * Represents a graph edge that carries an integer edge type next to its endpoints. The type comes
 * from the three-argument constructor or setEdgeType, while the constructor taking source and
 * target values marks the edge VIRTUAL.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Edge;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.Node;

public class RelationViewGraphEdge extends Edge {
   private int edgeType;
   /**
    * Marker value -1, assigned by the four-argument constructor.
    */
   static public final int VIRTUAL = -1;
   
   public RelationViewGraphEdge(final Node from, final Node to, final int edgeType) {
      super(from, to);
      this.edgeType = edgeType;
   }

   public RelationViewGraphEdge(final Node from, final Node to, final int source, final int target) {
      super(from, to, source, target);
      this.edgeType = VIRTUAL;
   }

   public int getEdgeType() {
      return edgeType;
   }
   
   public void setEdgeType(final int edgeType) {
      this.edgeType = edgeType;
   }
}
