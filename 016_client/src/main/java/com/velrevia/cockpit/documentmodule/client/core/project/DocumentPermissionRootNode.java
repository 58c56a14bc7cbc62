/*
 * A permission operand that stands for all document categories as one node, with operand type
 * "dcm.category" and UID "ALL_CATEGORIES".
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;

public class DocumentPermissionRootNode implements IPermissionOperand {
   /**
    * Both constants return the same type, UID and display name. Since equals is not overridden,
    * they differ only as object references.
    */
   public static final DocumentPermissionRootNode TREE_VIEWER_INPUT_INSTANCE = new DocumentPermissionRootNode();
   public static final DocumentPermissionRootNode ALL_CATEGORIES_INSTANCE = new DocumentPermissionRootNode();

   public String getPermissionOperandType() {
      return "dcm.category";
   }

   public String getPermissionOperandUID() {
      return "ALL_CATEGORIES";
   }

   public String getPermissionOperandDisplayName() {
      return "All categories";
   }

}
