/*
 * Supplies a combo's value range from the project's stakeholder names and stores the chosen
 * stakeholder in a stakeholder reference. Selection is by name only, and new stakeholders can
 * never be added through it.
 */
package com.velrevia.cockpit.modulelib2.client.messages.valuerangehelper;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.messages.StakeholderReference;

import de.welreren.lib.util.valueranges.ValueRangeHelperListElement;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class ValueRangeHelperStakeholderLink extends ValueRangeHelperListElement {

	StakeholderReference stakeholder;
	IModuleProjectAgent  projectAgent;

	public ValueRangeHelperStakeholderLink(StakeholderReference stakeholder, IModuleProjectAgent projectAgent, boolean shallUseEmptyStringSymbol) {
		this.stakeholder = stakeholder;
		this.projectAgent = projectAgent;
		this.isUsingEmptyStringSymbol = shallUseEmptyStringSymbol;
	}

	protected String[] getList() {
		Collection stakeholders = projectAgent.getModuleStakeholderManager().getStakeholders();
		Iterator stakeholderIterator = stakeholders.iterator();

		// Sized from the collection, so the array holds exactly one entry per stakeholder before
		// sorting.
		String[] stakeholderNames = new String[stakeholders.size()];


		int counter = 0;
		while(stakeholderIterator.hasNext()) {
			IStakeholder stakeholder = (IStakeholder)stakeholderIterator.next();

			stakeholderNames[counter] = stakeholder.getStakeholderName();
			counter++;
		}

		// Names are sorted in natural String order, so uppercase names come before lowercase ones.
		Arrays.sort(stakeholderNames);

		return stakeholderNames;
	}

	/**
	 * An empty reference shows as the empty string, whatever isUsingEmptyStringSymbol says.
	 */
	protected String getThisElement() {
		IStakeholder stakeholder = this.stakeholder.getItem();
		if (stakeholder == null) {

			return ""; //$NON-NLS-1$

		}

		return stakeholder.getStakeholderName();
	}

	/**
	 * The first stakeholder whose name equals the text is stored. If none matches, the reference
	 * is cleared to null; this includes the empty string when no stakeholder has that name.
	 */
	protected void setThisElement(String displayRepresentation) {
		Collection stakeholders = projectAgent.getModuleStakeholderManager().getStakeholders();
		Iterator stakeholderIterator = stakeholders.iterator();

		while (stakeholderIterator.hasNext()) {
			IStakeholder stakeholder = (IStakeholder) stakeholderIterator.next();

			if (stakeholder.getStakeholderName().equals(displayRepresentation)) {
				this.stakeholder.setItem(stakeholder);
				return;
			}
		}

		this.stakeholder.setItem(null);
	}

	protected void createNewListElement(String displayRepresentation) {
		// stakeholders cannot be manually created
	}

	protected boolean acceptsEmptyString() {
		return true;
	}

	public boolean acceptsNewValues() {
		return false;
	}
}
