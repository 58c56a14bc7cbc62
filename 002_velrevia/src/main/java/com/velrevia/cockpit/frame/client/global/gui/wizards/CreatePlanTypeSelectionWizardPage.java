/*
 * Lets the user pick the kind of plan to create from a vertically scrolling list of rows, one for
 * each plan file factory the plan agent extension manager reports. The factory's plan type ID is
 * looked up first, so a factory whose type is unknown is logged and gets no row. A PlanTypeRow is
 * selected by a click anywhere on it, or preselected when it matches the manager's default plan
 * type. Selecting a row stores its factory in the page, marks the page complete, repaints every
 * row and hands the row's large icon to the owning CreatePlanWizard. The wizard later reads the
 * stored factory through getSelectedFactoryDescription. Row images are kept by the page and
 * released in dispose.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.eclipse.gui.widgets.ImageButton;
import com.velrevia.lib.eclipse.resources.ColorConstant;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanFileFactoryDescription;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class CreatePlanTypeSelectionWizardPage extends WizardPage {

	private static final ILogger logger = Logger.getLogger(CreatePlanTypeSelectionWizardPage.class);
	
	private final CreatePlanWizard wizard;
	/**
	 * Stays null until a row is selected; deselecting rows repaints them but never clears it.
	 */
	private PlanFileFactoryDescription selectedFactory;
	/**
	 * Images created from the plan type icons; the page owns them and frees them in dispose.
	 */
	private final List<Image> images = new ArrayList<Image>();
	/**
	 * Rows in creation order; deselectAllPlantypeRows walks this list to repaint each one as
	 * unselected.
	 */
	private final List<PlanTypeRow> planTypeRows = new ArrayList<PlanTypeRow>();
	
	/**
	 * Listed by performHelp; setWizard enables the dialog's help button only when this is
	 * non-empty.
	 */
	private final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();

	/**
	 * Constructor for CreatePlanTypeSelectionWizardPage.
	 * 
	 * @param my_wizard
	 */
	public CreatePlanTypeSelectionWizardPage(final CreatePlanWizard my_wizard) {
		super("main page");
		this.wizard = my_wizard;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(final Composite parent) {
		// Only vertical scrolling: the content is kept to the client width by the resize listener
		// below, so long entries never need a horizontal bar.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		scrolledComposite.setLayout(gl);

		final Composite base = new Composite(scrolledComposite, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));

		gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		base.setLayout(gl);
		scrolledComposite.setContent(base);
		scrolledComposite.setAlwaysShowScrollBars(false);
		scrolledComposite.setContent(base);
		// On each resize the content gets the client width and its preferred height for that width
		// (-1 is SWT.DEFAULT). The client area is read a second time because the first setSize can
		// show or hide the vertical bar, which changes the usable width.
		scrolledComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				final Rectangle r = scrolledComposite.getClientArea();
				base.setSize(base.computeSize(r.width, -1));
				final org.eclipse.swt.graphics.Rectangle r2 = scrolledComposite.getClientArea();
				base.setSize(base.computeSize(r2.width, -1));
			}
		});
		// Gives the scrolled composite focus when it is activated.
		scrolledComposite.addListener(SWT.Activate, new Listener() {
			public void handleEvent(final Event e) {
				scrolledComposite.setFocus();
			}
		});
		
		// Each click on a scroll arrow moves the content by 25 pixels.
		scrolledComposite.getVerticalBar().setIncrement(25);
		
		// Stays incomplete until a row is selected, so Finish is blocked without a plan type.
		setPageComplete(false);
		setTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizard.New_Plan_4")); //$NON-NLS-1$

		setMessage(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizard.Select_plan_typ")); //$NON-NLS-1$

		final List<PlanFileFactoryDescription> plandescriptions = PlanAgentExtensionMgr.getDefault()
				.getPlanFileFactoryDescriptions();
		final String defaultPlanTypeID = PlanAgentExtensionMgr.getDefault().getDefaultPlanTypeID();
		
		PlanTypeRow defaultPlanTypeRow = null;
		
		// The plan type lookup comes before the image is created, so a factory that throws
		// EXPlanTypeUnknown leaves no image and no row behind.
		for (int i = 0; i < plandescriptions.size(); i++) {
			try {
				final PlanFileFactoryDescription factoryDescription = plandescriptions.get(i);
				final PlanTypeDescription planTypeDescription = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(
						factoryDescription.getPlanTypeID());
				final ImageDescriptor largeIcon = Icons.getLargeImageDescriptorForPlanType(factoryDescription.getPlanTypeID());
				
				final Image image = largeIcon.createImage();
				images.add(image);

				final PlanTypeRow planTypeRow = new PlanTypeRow(factoryDescription, planTypeDescription, image, largeIcon);
				
				planTypeRows.add(planTypeRow);
				
				planTypeRow.createWidgets(base);

				// If several rows match the default ID, the last one wins; a null default ID
				// matches none.
				if (planTypeDescription.getPlanTypeID().equals(defaultPlanTypeID)) {
					defaultPlanTypeRow = planTypeRow;
				}
			} catch (final EXPlanTypeUnknown e) {
				logger.error(e);
			}
		}
		
		// Paints every row white first; with no default row nothing is selected and the page stays
		// incomplete.
		deselectAllPlantypeRows();
		
		if (defaultPlanTypeRow != null) {
			defaultPlanTypeRow.selectPlanType();
		}

		setControl(scrolledComposite);
	}
	
	
	/**
	 * Only repaints; it does not touch selectedFactory or the page-complete state.
	 */
	private void deselectAllPlantypeRows() {
		for (final PlanTypeRow planTypeRow : planTypeRows) {
			planTypeRow.setSelection(false);
		}
	}

	/**
	 * The help button is enabled only when problems have been recorded. A container that is not an
	 * VelreviaWizardDialog is left unchanged.
	 */
	@Override
	public void setWizard(final IWizard newWizard) {
		// Runs each time the page is attached to a wizard, so the help state reflects the problems
		// recorded by then.
		super.setWizard(newWizard);
		
		final IWizardContainer container = newWizard.getContainer();
		if(container instanceof VelreviaWizardDialog){
			final VelreviaWizardDialog wizardDialog = (VelreviaWizardDialog)container;
			wizardDialog.setHelpEnabled(!problems.isEmpty());
		}
	}
	
	@Override
	public void performHelp() {
		// Shows the recorded problems in a dialog over this page's shell.
		final ModificationProblemsDialog dialog = new ModificationProblemsDialog(problems, getShell());
		dialog.open();
	}

	/**
	 * Returns null until a row has been selected; CreatePlanWizard calls getPlanTypeID and
	 * getPlanFileFactory on the result.
	 */
	protected PlanFileFactoryDescription getSelectedFactoryDescription() {
		return selectedFactory;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Images already disposed elsewhere are skipped, so disposing twice does no harm.
		for (final Image image : images) {
			if (image.isDisposed() == false) {
				image.dispose();
			}
		}
	}
	
	
	/**
	 * One selectable line of the list: an image toggle button and a label in a two-column grid. It
	 * keeps its factory, its plan type description, its image (owned by the page's list) and the
	 * icon descriptor it hands to the wizard when selected.
	 */
	private class PlanTypeRow {
		private final PlanFileFactoryDescription m_fctryDescription;
		private final PlanTypeDescription m_planTypeDescription;
		private final Image m_image;
		private final ImageDescriptor m_largeIcon;
		
		
		private PlanTypeRow(final PlanFileFactoryDescription fctryDescription, final PlanTypeDescription planTypeDescription, final Image image, final ImageDescriptor largeIcon) {
			m_fctryDescription = fctryDescription;
			m_planTypeDescription = planTypeDescription;
			m_image = image;
			m_largeIcon = largeIcon;
		}

		
		/**
		 * Null until createWidgets runs; setSelection uses them, so it must not be called earlier.
		 */
		private Composite row;
		Label text;
		ImageButton planTypeBtn;
		
		
		private void createWidgets(final Composite parent) {
			row = new Composite(parent, SWT.NONE);
			row.setLayoutData(new GridData(GridData.FILL_BOTH));

			GridLayout gl = new GridLayout(2, false);
			row.setLayout(gl);
			
			final String planTemplateName = m_fctryDescription.getTemplateName();
			final String planTypeName = m_planTypeDescription.getPlanTypeName(Locale.getDefault());
			// Example: plan type name "Budget" with template name "Q1" gives "Budget (Q1)"; a null
			// or empty template name gives just "Budget".
			String entry = planTypeName;
			if ((planTemplateName != null)&&(planTemplateName.length() > 0)) {
				entry += " ("+planTemplateName+")";
			}

			planTypeBtn = new ImageButton(row, null, m_image, SWT.TOGGLE);

			text = new Label(row, SWT.LEFT);
			text.setText(entry);
			
			// One listener is shared by the button, the label and the row background, so a mouse
			// press anywhere on the row selects it.
			final MouseListener listener = new MouseAdapter() {
				@Override
				public void mouseDown(final MouseEvent e) {
					selectPlanType();
				}
			};
			planTypeBtn.addMouseListener(listener);
			text.addMouseListener(listener);
			row.addMouseListener(listener);
		}
		
		
		/**
		 * All rows are cleared before this one is highlighted; the other way round would overwrite
		 * its own highlight.
		 */
		private void selectPlanType() {
			selectedFactory = m_fctryDescription;
			setPageComplete(true);
			deselectAllPlantypeRows();
			setSelection(true);
		}
		
		
		/**
		 * Selected rows get the background from ColorConstant with black text and push their icon
		 * to the wizard; unselected rows get white with black text and leave the wizard's icon
		 * unchanged.
		 */
		private void setSelection(final boolean selected){
			if(selected){
				final Color selectionBgColor = ColorConstant.getColor(row.getDisplay(), ColorConstant.PLANTYPESELECTIONCOLOR_SELECTED_BACKGROUND);
				final Color selectionFgColorText = row.getDisplay().getSystemColor(SWT.COLOR_BLACK);
				
				row.setBackground(selectionBgColor);
				planTypeBtn.setBackground(selectionBgColor);
				text.setBackground(selectionBgColor);
				text.setForeground(selectionFgColorText);
				
				wizard.setSelectedPlanType(m_largeIcon);
			}
			else{
				final Color bgColor = row.getDisplay().getSystemColor(SWT.COLOR_WHITE);
				final Color fgColorText = row.getDisplay().getSystemColor(SWT.COLOR_BLACK);
				
				row.setBackground(bgColor);
				planTypeBtn.setBackground(bgColor);
				text.setBackground(bgColor);
				text.setForeground(fgColorText);
			}
		}
		
	}
}
