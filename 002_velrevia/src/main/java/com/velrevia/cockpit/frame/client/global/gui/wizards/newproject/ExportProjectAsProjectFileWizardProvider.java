/*
 * Offers the "export project as project file" wizard for a selected project agent, and also acts
 * as its own single wizard description. validForSelectedElement accepts only an
 * IFrameProjectAgent. getWizard relies on that check having passed, because it casts the selection
 * without testing it.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardDescription;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;

public class ExportProjectAsProjectFileWizardProvider implements IWizardProvider, IWizardDescription {

    private ExportProjectAsFileWizard wizard;

    public boolean validForSelectedElement(Object selectedElement) {
        return selectedElement instanceof IFrameProjectAgent;
    }

    public ImageDescriptor getImageDescriptor() {
        return Icons.getImageDescriptorForProject("open");
    }

    public String getID() {
        return "frame.projectfile";
    }

    public String getName() {
        return Messages.getString("ExportProjectAsProjectFileWizardProvider.projectfile");
    }

    public String getDescription() {
        return Messages.getString("ExportProjectAsProjectFileWizardProvider.description");
    }

    public IWizard getWizard(Object selectedElement) {
        // The wizard is built once, on the first request, with the project-data file extension.
        // The same instance is then handed out on every later call.
        if(wizard == null) {
            wizard = new ExportProjectAsFileWizard(Messages.getString("ExportProjectAsProjectFileWizardProvider.export_as_projectfile"), Messages.getString("ExportProjectAsProjectFileWizardProvider.select_file"), FramePlugin.getFileExtensionForProjectData());
        }
        // Re-initialising on each call points the reused wizard at the current selection. A
        // selection that is not a project agent fails here with a ClassCastException.
        wizard.initialise((IFrameProjectAgent) selectedElement);
        return wizard;
        
    }

    public boolean hasPermissionForSelectedElement(Object selectedElement) {
        // Export as a project file needs no permission, so every project agent is accepted.
        return true;
    }

    public String getPermissionError() {
        return null;
    }

    public List<IWizardDescription> getWizardDescriptions(Object selectedItem) {
        // The provider lists itself as its only description, so callers always get a one-element
        // list.
        return Arrays.asList(new IWizardDescription[]{this});
    }

}
