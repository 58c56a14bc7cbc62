package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;

/**
 * The permission operands that a permission check walks through: it starts at the base operand
 * and goes up through the parents until there is none.
 */
public interface IParentOperandTree {

	/**
	 * Null when there is no operand to check against.
	 */
	public IPermissionOperand getBaseOperand();

	/**
	 * Null at the top of the tree.
	 */
	public IPermissionOperand getParent(IPermissionOperand childOperand);
}
