/*
 * Offers the "export project as template" wizard for a selected project agent and acts as its own
 * single wizard description. It works like the project-file export provider with two differences:
 * the shared export wizard is built with the template file extension, and access depends on the
 * project's "exportProjectTemplate" permission. validForSelectedElement must pass before getWizard
 * or hasPermissionForSelectedElement is called, since both cast the selection.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardDescription;
import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;

public class ExportProjectAsTemplateWizardProvider implements IWizardProvider, IWizardDescription {

    private ExportProjectAsFileWizard wizard;

    public boolean validForSelectedElement(Object selectedElement) {
        return selectedElement instanceof IFrameProjectAgent;
    }

    public ImageDescriptor getImageDescriptor() {
        return Icons.getImageDescriptorForProject("open");
    }

    public String getID() {
        return "frame.projecttemplate";
    }

    public String getName() {
        return Messages.getString("ExportProjectAsTemplateWizardProvider.project_template");
    }

    public String getDescription() {
        return Messages.getString("ExportProjectAsTemplateWizardProvider.description");
    }

    public IWizard getWizard(Object selectedElement) {
        if(wizard == null) {
            // Created lazily once and reused afterwards; the template extension from FramePlugin
            // decides what kind of file the shared export wizard produces.
            wizard = new ExportProjectAsFileWizard(Messages.getString("ExportProjectAsTemplateWizardProvider.export_as_template"), Messages.getString("ExportProjectAsTemplateWizardProvider.select_file"), FramePlugin.getFileExtensionForTemplate());
        }
        // Each call rebinds the reused wizard to the current selection, which must be an
        // IFrameProjectAgent.
        wizard.initialise((IFrameProjectAgent) selectedElement);
        return wizard;
    }

    public boolean hasPermissionForSelectedElement(Object selectedElement) {
        // The cast assumes validForSelectedElement has already passed. The project agent supplies
        // the permission checker and is also the operand being checked.
        IFrameProjectAgent projectAgent = (IFrameProjectAgent) selectedElement;
        
        // The check is made with a null second argument, so the result depends only on the
        // "exportProjectTemplate" operation and this project.
        if (!projectAgent.getFramePermissionChecker().hasPermission("exportProjectTemplate", (String) null, (IPermissionOperand) projectAgent)) {
            return false;
        }
        
        return true;
    }

    public String getPermissionError() {
        // Returns null even when the permission check failed, so no specific explanation is
        // offered.
        return null;
    }

    public List<IWizardDescription> getWizardDescriptions(Object selectedItem) {
        return Arrays.asList(new IWizardDescription[]{this});
    }

}
