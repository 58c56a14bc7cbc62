/*
 * Presents a generic module data proxy as an IIssueSet by forwarding each tree query to the base
 * proxy's child and parent accessors. Issues map to issue children, subsets to issue-set children,
 * and parent checks to the issue-set parent. The int and String overloads pass their sorting
 * criterion or property through unchanged, so the base proxy decides the order.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy.IIssueSet_Legacy;

import java.util.List;

public abstract class IssueSetDocGenProxy_Legacy extends GenericModuleDataDocGenProxy implements
		IIssueSet {

	protected IssueSetDocGenProxy_Legacy(
			final GenericModuleDataDocGenProxy issueSet) {
		super(issueSet);
	}


	@Override
	public boolean containsIssues() {
		return hasIssueChildren();
	}


	@Override
	public List<? extends IIssue> getIssues() {
		return getIssueChildren();
	}


	@Override
	public List<? extends IIssue> getIssues(final int sortingCriterion) {
		return getIssueChildren(sortingCriterion);
	}


	@Override
	public List<? extends IIssue> getIssues(final String sortingProperty) {
		return getIssueChildren(sortingProperty);
	}


	@Override
	public boolean hasSubSets() {
		return hasIssueSetChildren();
	}


	@Override
	public List<? extends IIssueSet> getSubSets() {
		return getIssueSetChildren();
	}


	@Override
	public List<? extends IIssueSet> getSubSets(final int sortingCriterion) {
		return getIssueSetChildren(sortingCriterion);
	}


	@Override
	public List<? extends IIssueSet> getSubSets(final String sortingProperty) {
		return getIssueSetChildren(sortingProperty);
	}


	@Override
	public boolean hasParent() {
		return hasIssueSetParent();
	}


	@Override
	public IIssueSet_Legacy getParentSet() {
		return getParentIssueSet();
	}
}
