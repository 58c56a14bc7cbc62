/*
 * Lets the user pick one attribute type and a value for it, then writes that value to a fixed
 * collection of selected elements through AttributeSetterTool and reports the outcome. addPages
 * builds one attribute-choice page followed by one value page per available attribute type, so the
 * value page for the chosen type can be fetched by name when finishing. performFinish refreshes
 * the project, runs the tool and shows every problem, including server and login failures, in a
 * blocking dialog. Both finish and cancel release the resources held by the value pages, which
 * requires addPages to have run first.
 */
package com.velrevia.cockpit.frame.client.global.tools.attributesetter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

/**
 * The wizard for the attribute setter.
 */
public class AttributeSetterWizard extends Wizard
{
    /**
     * Supplies the available attribute types, the server proxy and the context passed to
     * AttributeSetterTool.
     */
    private final IFrameProjectAgent projectAgent;
    /**
     * Elements the value is applied to; the pages receive only their count.
     */
    private final Collection<IUniqueElement> selectedUniqueElements;
    /**
     * Filled by addPages and walked by disposeResources; holds one page per attribute type, in the
     * order addPages received the types.
     */
    private Collection<AttributeSetterChooseValueWizardPage> chooseValuePages;
    
    
    /**
     * Constructs a new wizard.
     * 
     * @param projectAgent
     *            the project agent
     */
    public AttributeSetterWizard(IFrameProjectAgent projectAgent, Collection<IUniqueElement> selectedUniqueElements)
    {
    	this.projectAgent = projectAgent;
    	this.selectedUniqueElements = selectedUniqueElements;
        setWindowTitle(Messages.getString("AttributeSetterWizard.Title")); //$NON-NLS-1$
    }
    
    @Override
    public void addPages()
    {
        // The same type list drives the attribute page and the value pages, so each type offered
        // on the first page has a matching value page.
        List<IAttributeType> attributeTypes = AttributeSetterTool.getAvailableAttributeTypes(projectAgent);
        AttributeSetterChooseAttributeWizardPage attributeWizardPage = new AttributeSetterChooseAttributeWizardPage(attributeTypes, selectedUniqueElements.size());
        this.addPage(attributeWizardPage);
        
        chooseValuePages = new ArrayList<AttributeSetterChooseValueWizardPage>();
        for (IAttributeType attributeType : attributeTypes)
        {
            AttributeSetterChooseValueWizardPage valueWizardPage = new AttributeSetterChooseValueWizardPage(attributeType, selectedUniqueElements.size());
            this.addPage(valueWizardPage);
            chooseValuePages.add(valueWizardPage);
        }
    }
    
    public boolean performFinish()
    {
    	Collection<? extends IModificationProblem> problems;
        
    	AttributeSetterChooseAttributeWizardPage attributeWizardPage = getAttributePage();
        IAttributeType attributeType = attributeWizardPage.getAttributeType();
        
        // Looks the value page up by name rather than by position, since a page is registered for
        // every type whichever one was chosen.
        AttributeSetterChooseValueWizardPage valueWizardPage = getValuePage(attributeType);
        Object newValue = valueWizardPage.getAttributeValue();
        
        try
        {
        	// The refresh runs inside the try so its server failures are reported through the same
        	// dialog as processing problems.
        	projectAgent.getFrameServerProxy().refreshProject();
        	AttributeSetterTool attributeSetterTool = new AttributeSetterTool(projectAgent, attributeType.getDataType());
            problems = attributeSetterTool.process(attributeType, newValue, selectedUniqueElements);
        }
        catch (ServerNotAvailableException e)
        {
            // Each connection, login or server failure becomes a single problem with an empty
            // message, so the user still gets the result dialog instead of an exception.
            problems = Collections.singletonList(new ModificationProblem(e, "")); //$NON-NLS-1$
        }
        catch (EXServerException e)
        {
            problems = Collections.singletonList(new ModificationProblem(e, "")); //$NON-NLS-1$
        }
        catch (LoginCanceledException e)
        {
            problems = Collections.singletonList(new ModificationProblem(e, "")); //$NON-NLS-1$
        }
        catch (UnknownServerException e)
        {
            problems = Collections.singletonList(new ModificationProblem(e, "")); //$NON-NLS-1$
        }       
        
        ModificationProblemsDialog resultDialog = new ModificationProblemsDialog((Collection<IModificationProblem>)problems, getShell());
        // Blocking keeps performFinish waiting until the user closes the report; only then are
        // page resources released.
        resultDialog.setBlockOnOpen(true);
        resultDialog.open();
        
        disposeResources();
        // Returns true in every case, so the wizard closes even when problems were reported.
        return true;
    }
    
    @Override
    public boolean performCancel()
    {
    	disposeResources();
    	return super.performCancel();
    }

    private AttributeSetterChooseAttributeWizardPage getAttributePage()
    {
        // Relies on the attribute page being registered under the name "attribute".
        AttributeSetterChooseAttributeWizardPage attributeWizardPage = (AttributeSetterChooseAttributeWizardPage) getPage("attribute"); //$NON-NLS-1$
        return attributeWizardPage;
    }
    
    private AttributeSetterChooseValueWizardPage getValuePage(IAttributeType attributeType)
    {
        AttributeSetterChooseValueWizardPage valueWizardPage = (AttributeSetterChooseValueWizardPage) getPage(AttributeSetterChooseValueWizardPage.getPageName(attributeType));
        return valueWizardPage;
    }
    
    public boolean canFinish()
    {
        // Finish is offered only where the current page reports no next page; a page that still
        // leads on cannot finish.
        if (getContainer().getCurrentPage().getNextPage() == null)
        {
            return true;
        }
        return false;
    }
    
    private void disposeResources()
    {
    	// Releases the resources of every value page, not only the one that was shown, since all
    	// of them were created in addPages.
    	for (AttributeSetterChooseValueWizardPage page : this.chooseValuePages)
    	{
    		page.disposeResources();
    	}
    }

}
