/*
 * Label provider for the imported plans tree. Plans show their name and the icon of their loaded
 * plan type, and plan directories show their name and a folder icon. Images for the folder and for
 * every registered plan type are built together on the first image request. They are kept in one
 * map, keyed by plan type ID or by the directory key, until dispose.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 *  A label provider converts a model element into label text and/or a label image. 
 */

public class ImportedPlansLabelProvider implements ILabelProvider {

	/**
	 * Null until the first image request, then one entry per registered plan type plus the folder.
	 */
	private Map<String, Image> images;
	private static final String KEY_PLAN_DIERECTORY = "planimporter.directory";//$NON-NLS-1$

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
		// If no image was ever requested the map is still null and there is nothing to free.
		if (images != null) {
			for (Image image : images.values()) {
				image.dispose();
			}
		}
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof Plan) {
			Plan plan = (Plan) element;
			// A type missing from the map gives no icon, because the map is filled only once.
			return getAnImage(plan.getLoadedPlan().getType());
		}
		if (element instanceof PlanDirectory){
			return getAnImage(KEY_PLAN_DIERECTORY);
		}
		else{
			return null;
		}

	}

	private Image getAnImage(String type) {
		if (images == null) {
			images = new HashMap<String, Image>();
			images.put(KEY_PLAN_DIERECTORY, Icons.getImageForFileFolder());

			List<PlanTypeDescription> planTypes = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptions();
			for (PlanTypeDescription planTypeDescription : planTypes) {
				images.put(planTypeDescription.getPlanTypeID(),Icons.getImageDescriptorForPlanType(planTypeDescription.getPlanTypeID()).createImage());
			}
		}

		return images.get(type);
	}

	@Override
	public String getText(Object element) {
		if (element instanceof Plan)
			return ((Plan) element).getName();
		else if (element instanceof PlanDirectory)
			return ((PlanDirectory) element).getName();
		else
			return "";
	}
}
