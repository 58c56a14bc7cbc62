/*
 * Supplies the tree content and labels for choosing a report template: project elements from a
 * ProjectTreeContentProvider, followed by the agent's built-in templates. For project-data
 * elements, structure is delegated to the wrapped provider, while built-in templates are leaves
 * labeled by name with the report-template icon. Listener handling, label properties, input
 * changes and disposal are all passed to the wrapped provider. The top level includes project
 * elements only when the license manager allows report templates from the project.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeUseReportTemplatesFromProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Locale;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class AvailableReportsContentAndLabelProvider implements ITreeContentProvider, ILabelProvider {

	final private IDocGeneratorProjectAgent projectAgent;
	private final ProjectTreeContentProvider projectTreeContentProvider;

	public AvailableReportsContentAndLabelProvider(IDocGeneratorProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		// Created without a type register. This class owns it and disposes it in dispose.
		this.projectTreeContentProvider = new ProjectTreeContentProvider(null/*no type register*/);
	}

	
	@Override
	public Object[] getChildren(final Object parentElement) {
		// Only project data can have children here; built-in templates and other elements get an
		// empty array.
		if(parentElement instanceof ICockpitProjectData) {
			return this.projectTreeContentProvider.getChildren(parentElement);
		} else {
			return new Object[]{
			};
		}
	}
	@Override
	public Object getParent(final Object element) {
		// Elements other than project data have no parent.
		if(element instanceof ICockpitProjectData) {
			return this.projectTreeContentProvider.getParent(element);
		} else {
			return null;
		}
	}
	@Override
	public boolean hasChildren(final Object element) {
		if(element instanceof ICockpitProjectData) {
			return this.projectTreeContentProvider.hasChildren(element);
		} else {
			return false;
		}
	}
	
	@Override
	public Object[] getElements(final Object inputElement) {
		final IClientFunctionLicenseManager licenseManager = ((IFrameProjectAgent)this.projectAgent.getProjectAgent()).getServerLicenseManager();
		final Object[] elementsFromProject;
		// Without this license, the project part of the top level is empty and only built-in
		// templates appear.
		if(licenseManager.isLicenseOperationAllowed(ClientFunctionLicenseTypeUseReportTemplatesFromProject.getInstance())) {
			elementsFromProject = this.projectTreeContentProvider.getElements(inputElement);
		} else {
			elementsFromProject = new Object[] {};
		}
		// Built-in templates are requested for a Locale built from the project's language ID.
		final Collection<? extends IReportTemplate> builtInTemplates = this.projectAgent.getBuiltInReportTemplates(new Locale(projectAgent.getLanguageID()));
		
		// Project elements come first, then templates. For example, 3 project elements and 2
		// built-in templates give 5 slots, with the templates at indices 3 and 4.
		final Object[] allElements = new Object[elementsFromProject.length + builtInTemplates.size()];
		System.arraycopy(elementsFromProject, 0, allElements, 0, elementsFromProject.length);
		
		int i = elementsFromProject.length;
		for(final Object builtInTemplate : builtInTemplates) {
			allElements[i] = builtInTemplate;
			i++;
		}
		
		return allElements;
	}

	@Override
	public void dispose() {
		this.projectTreeContentProvider.dispose();
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		this.projectTreeContentProvider.inputChanged(viewer, oldInput, newInput);
	}

	@Override
	public Image getImage(final Object element) {
		// Built-in templates take the icon of the report-template data type, and every other
		// element goes to the wrapped provider.
		if(element instanceof IReportTemplate) {
			return FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE).getIcon();
		} else {
			return this.projectTreeContentProvider.getImage(element);
		}
	}

	@Override
	public String getText(final Object element) {
		if(element instanceof IReportTemplate) {
			final IReportTemplate template = (IReportTemplate) element;
			return template.getName();
		} else {
			return this.projectTreeContentProvider.getText(element);
		}
	}

	@Override
	public void addListener(final ILabelProviderListener listener) {
		// Listeners are registered only on the wrapped provider; this class keeps no listener list
		// of its own.
		this.projectTreeContentProvider.addListener(listener);
	}

	@Override
	public boolean isLabelProperty(final Object element, final String property) {
		return this.projectTreeContentProvider.isLabelProperty(element, property);
	}

	@Override
	public void removeListener(final ILabelProviderListener listener) {
		this.projectTreeContentProvider.removeListener(listener);		
	}
}
