/*
 * Exception listing the plans that could not be loaded and the plans and directories left empty.
 * Its short message is a fixed bundle text. Its localized message is built from the three
 * collections, one labelled line per non-empty group.
 */
package com.velrevia.cockpit.planimporter.exceptions;

import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class EXFailedToCreatePlanOrDirectoryException extends EXImportFailedException{

	private final Collection<Plan> unloadedPlans;
	private final Collection<Plan> emptyPlans;
	private final Collection<PlanDirectory> emptyDirectories;

	/**
	 * None of the three collections may be null, because the localized message calls isEmpty on
	 * each.
	 */
	public EXFailedToCreatePlanOrDirectoryException(final Collection<Plan> unloadedPlans, final Collection<Plan> emptyPlans, final Collection<PlanDirectory> emptyDirectories){
		this.unloadedPlans = unloadedPlans;
		this.emptyPlans = emptyPlans;
		this.emptyDirectories = emptyDirectories;
	}

	public Collection<Plan> getUnloadedPlans(){
		return unloadedPlans;
	}
	public Collection<Plan> getEmptyPlans(){
		return emptyPlans;
	}
	public Collection<PlanDirectory> getEmptyDirectories(){
		return emptyDirectories;
	}

	@Override
	public String getMessage() {
		// Looks up the key without an explicit locale; the group details appear only in the
		// localized message.
		return Messages.getString("FailedToCreatePlanOrDirectoryException.message");
	}

	@Override
	public String getLocalizedMessage() {
		String unloadedPlanNames = "";
		String emptyPlanNames = "";
		String emptyDirectoryNames = "";
		String errorMessage = "";

		// Names are joined with ", ". For example, plans A and B give "<label> A, B\n ", ending
		// with a newline and a space.
		if(! unloadedPlans.isEmpty()){
			final Iterator<Plan> it = unloadedPlans.iterator();
			while(it.hasNext()){
				unloadedPlanNames += it.next().getName();
				if(it.hasNext()){
					unloadedPlanNames += ", ";
				}
			}

			errorMessage  += Messages.getString("FailedToCreatePlanOrDirectoryException.unloadedPlans", Locale.getDefault()) + " " + unloadedPlanNames + "\n ";
		}
		if(! emptyPlans.isEmpty()){
			final Iterator<Plan> it = emptyPlans.iterator();
			while(it.hasNext()){
				emptyPlanNames += it.next().getName();
				if(it.hasNext()){
					emptyPlanNames += ", ";
				}
			}

			errorMessage += Messages.getString("FailedToCreatePlanOrDirectoryException.emptyPlans", Locale.getDefault()) + " " + emptyPlanNames + "\n ";
		}
		// Directories are listed last, after unloaded and empty plans. That order holds on every
		// call.
		if(! emptyDirectories.isEmpty()){
			final Iterator<PlanDirectory> it = emptyDirectories.iterator();
			while(it.hasNext()){
				emptyDirectoryNames += it.next().getName();
				if(it.hasNext()){
					emptyDirectoryNames += ", ";
				}
			}

			errorMessage += Messages.getString("FailedToCreatePlanOrDirectoryException.emptyDirectories", Locale.getDefault()) + " " + emptyDirectoryNames + "\n ";
		}

		// Empty when all three collections are empty.
		return errorMessage;
	}
}
