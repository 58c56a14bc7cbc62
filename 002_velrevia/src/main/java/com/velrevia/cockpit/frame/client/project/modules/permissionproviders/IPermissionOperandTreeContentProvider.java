package com.velrevia.cockpit.frame.client.project.modules.permissionproviders;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;

/**
 * Unlike a plain viewer content provider, navigation below the input uses typed IPermissionOperand
 * elements rather than Object.
 */
public interface IPermissionOperandTreeContentProvider {

	/**
	 * The elements in the tree may be user groups, users, etc.
	 * Therefor all contained elements must implement the empty interface {@link IPermissionOperand}.
	 * 
	 */
	public abstract IPermissionOperand[] getElements(Object inputElement);
	
	/**
	 * The tree viewer doesn't display the root-node of the tree but all direct children.
	 * Therefore this nod must at least provide a tree of all direct children.
	 * 
	 * @return The root-node of the tree
	 */
	public abstract IPermissionOperand getTreeRootNode();
	
	/**
	 * Takes elements obtained from getElements, getChildren or getTreeRootNode.
	 */
	public abstract boolean hasChildren(IPermissionOperand element);
	
	public abstract IPermissionOperand[] getChildren(IPermissionOperand parentElement);
	
	public abstract IPermissionOperand getParent(IPermissionOperand element);

}
