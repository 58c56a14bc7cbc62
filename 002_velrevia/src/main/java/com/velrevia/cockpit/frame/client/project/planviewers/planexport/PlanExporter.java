/*
 * Exports a plan to a WMF file, an EMF file or a PNG image by launching a plan export agent for
 * the plan and letting it draw onto a printer sized to the drawing. Each public method supplies an
 * IPrinterFactory for its format and calls createPlanImage. That method launches the agent through
 * launchPlanExportAgent, then calls setup, reads the drawing size, creates the printer, exports
 * and closes, in that order. The public method then writes the printer's content to the target
 * file, releases the printer, and returns true only when the write completed; failures and empty
 * plans are logged and give false.
 */
package com.velrevia.cockpit.frame.client.project.planviewers.planexport;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.devicedrivers.DeviceDriverEMF;
import com.velrevia.lib.graphics.devicedrivers.DeviceDriverWMF;
import com.velrevia.lib.graphics.devicedrivers.IDeviceDriverMetafile;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.IImagePrinterPageDescription;
import com.velrevia.lib.graphics.print.IPageDescription;
import com.velrevia.lib.graphics.print.IPrinter;
import com.velrevia.lib.graphics.print.IVariablePageSizeDeviceDriver;
import com.velrevia.lib.graphics.print.ImagePrinter;
import com.velrevia.lib.graphics.print.ImagePrinterPageDescription;
import com.velrevia.lib.graphics.print.PageDescription;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.lib.graphics.print.VariablePageSizePrinter;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.planagent.controllinginterface.planexporter.PlanExporterFactoryInput;
import com.velrevia.planagent.controllinginterface.planexporter.PlanExporterInputExtension;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PlanExporter {

	private static final ILogger logger = Logger.getLogger(PlanExporter.class);

	/**
	 * Used twice by the WMF and EMF factories: the page rectangle is the drawing rectangle
	 * expanded by these insets, and the same insets go into the page description.
	 */
	private static final Insets EXPORT_INSETS = new Insets(1.0);
	/**
	 * The one page setup passed to every export call, whatever the output format.
	 */
	private static final PageSetup EXPORT_PAGE_SETUP = new PageSetup(1, 
			1, 
			new Alignment(), 
			1.0f,
			true, 
			true, 
			EXPORT_INSETS);


	/**
	 * Lets each format decide how to build its printer from the drawing size, which is known only
	 * after the agent has been set up inside createPlanImage.
	 */
	private interface IPrinterFactory {

		IPrinter createPrinter(Dimension planSizeInMM);

	}


	public static boolean createWMFImage(
			IPlan plan, 
			boolean showMetaInformation, 
			ICockpitProjectData elementToHighlight, 
			File targetFile, 
			IProgressDisplay progressDisplay) {
		
		boolean success = false;

		try {
			// The cast holds because this factory always builds a VariablePageSizePrinter, and a
			// null result passes through the cast unchanged.
			VariablePageSizePrinter printer = (VariablePageSizePrinter) createPlanImage(
					plan, 
					showMetaInformation, 
					elementToHighlight, 
					progressDisplay, 
					new IPrinterFactory() {

						public IPrinter createPrinter(Dimension planSizeInMM) {
							// The page starts at the origin with the drawing's size and is then
							// expanded by the export insets.
							Rectangle pageInMM = new Rectangle(Point.ORIGIN, planSizeInMM).expand(EXPORT_INSETS);

							IVariablePageSizeDeviceDriver wmfDeviceDriver = new DeviceDriverWMF();
							IPageDescription pageDescription = PageDescription.createPrintInfoInMM(pageInMM.w(), pageInMM.h(),
									EXPORT_INSETS);

							return new VariablePageSizePrinter(wmfDeviceDriver, pageDescription);
						}

					});

			// A PrintingFailure during export is logged inside createPlanImage and yields null, so
			// no file is written in that case.
			if (printer != null) {
				// try-with-resources closes the stream before the finally releases the printer,
				// and success is set only after saveImageDirectly returns.
				try (OutputStream targetOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
					IDeviceDriverMetafile deviceDriverWMF = (IDeviceDriverMetafile) printer.getVariablePageSizeDeviceDriver();
					deviceDriverWMF.saveImageDirectly(targetOutputStream);
					success = true;
				} finally {
					printer.dispose();
				}
			}
		} catch (EXEmptyResult e1) {
			logger.debug("empty plan.", e1);
		} catch (PrintingFailure e1) {
			logger.error("WMF generation failed.", e1);
		} catch (FileNotFoundException e1) {
			logger.error("WMF generation failed.", e1);
		} catch (IOException e1) {
			success = false;
			logger.error("WMF generation failed.", e1);
		}

		return success;
	}

	/**
	 * Same flow as createWMFImage, except that it uses an EMF device driver and EMF log messages.
	 */
	public static boolean createEMFImage(
			IPlan plan, 
			boolean showMetaInformation, 
			ICockpitProjectData elementToHighlight, 
			File targetFile, 
			IProgressDisplay progressDisplay) {
		
		boolean success = false;

		try {
			VariablePageSizePrinter printer = (VariablePageSizePrinter) createPlanImage(
					plan, 
					showMetaInformation, 
					elementToHighlight, 
					progressDisplay, 
					new IPrinterFactory() {

						public IPrinter createPrinter(Dimension planSizeInMM) {
							Rectangle pageInMM = new Rectangle(Point.ORIGIN, planSizeInMM).expand(EXPORT_INSETS);

							IVariablePageSizeDeviceDriver emfDeviceDriver = new DeviceDriverEMF();
							IPageDescription pageDescription = PageDescription.createPrintInfoInMM(pageInMM.w(), pageInMM.h(),
									EXPORT_INSETS);

							return new VariablePageSizePrinter(emfDeviceDriver, pageDescription);
						}

					});

			if (printer != null) {
				try (OutputStream targetOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
					IDeviceDriverMetafile deviceDriverEMF = (IDeviceDriverMetafile) printer
							.getVariablePageSizeDeviceDriver();
					deviceDriverEMF.saveImageDirectly(targetOutputStream);
					success = true;
				} finally {
					printer.dispose();
				}
			}
		} catch (EXEmptyResult e1) {
			logger.debug("empty plan.", e1);
		} catch (PrintingFailure e1) {
			logger.error("EMF generation failed.", e1);
		} catch (FileNotFoundException e1) {
			logger.error("EMF generation failed.", e1);
		} catch (IOException e1) {
			success = false;
			logger.error("EMF generation failed.", e1);
		}

		return success;
	}
	
	/**
	 * Unlike the metafile methods, this one has no outer try; only the PrintingFailure and
	 * EXEmptyResult thrown while saving are caught.
	 */
	public static boolean createPNGImage(
			IPlan plan, 
			double wishedDPI, 
			int maxWidthOrHeightInPixel, 
			boolean showMetaInformation, 
			ICockpitProjectData elementToHighlight,
			File targetFile, 
			IProgressDisplay progressDisplay) {

		boolean success = false;
		
		ImagePrinter printer = (ImagePrinter) createPlanImage(
				plan, 
				showMetaInformation, 
				elementToHighlight, 
				progressDisplay, 
				new IPrinterFactory() {

					public IPrinter createPrinter(Dimension planSizeInMM) {
						// Each side is first capped at maxWidthOrHeightInPixel. The smaller of the
						// two resulting resolutions is then applied to both sides, so the aspect
						// ratio is kept. Example: a 254 x 127 mm plan at 300 dpi with a cap of
						// 2000 gives wished sizes of 2000 (capped from 3000) and 1500, resolutions
						// of 200 and 300, a dpi of 200, and an image of 2000 x 1000 pixels.
						int wishedWidthInPixels = Math.min(maxWidthOrHeightInPixel,
								(int) Math.round((planSizeInMM.width / 25.4) * wishedDPI));
						int wishedHeightInPixels = Math.min(maxWidthOrHeightInPixel,
								(int) Math.round((planSizeInMM.height / 25.4) * wishedDPI));

						double horDPI = (wishedWidthInPixels / (planSizeInMM.width / 25.4));
						double vertDPI = (wishedHeightInPixels / (planSizeInMM.height / 25.4));

						double dpi = Math.min(horDPI, vertDPI);
						int widthInPixels = (int) Math.round((planSizeInMM.width / 25.4) * dpi);
						int heightInPixels = (int) Math.round((planSizeInMM.height / 25.4) * dpi);
						// Recomputed from the rounded pixel counts so the resolution given to the
						// image description matches the actual pixel size; in the example above
						// both come out at exactly 200.
						double realHorDPI = (widthInPixels / (planSizeInMM.width / 25.4));
						double realVertDPI = (heightInPixels / (planSizeInMM.height / 25.4));

						int insetsInPixels = 1;

						IImagePrinterPageDescription imageInfo = ImagePrinterPageDescription.createImageInfoInPixels(
								widthInPixels, heightInPixels, insetsInPixels, realHorDPI, realVertDPI, Color.WHITE);

						return new ImagePrinter(imageInfo);
					}

				});


		if (printer != null) {
			try {
				printer.saveImageDirectly(targetFile, ImageCoDec.PNG);
				success = true;
			} catch (PrintingFailure e) {
				logger.error("Printing failed.", e);
			} catch (EXEmptyResult e) {
				logger.debug("Empty plan.", e);
			} finally {
				// The images are released whether saving succeeded or failed.
				printer.disposeImages();
			}
		}

		return success;
	}

	
	/**
	 * Returns the printer holding the exported drawing. Returns null if the agent did not launch,
	 * the export failed, or the plan is empty, meaning a null size or either side at most 1e-10 mm. No printer is
	 * created for an empty plan.
	 */
	private static IPrinter createPlanImage(
			IPlan plan, 
			boolean showMetaInformation, 
			ICockpitProjectData elementToHighlight, 
			IProgressDisplay progressDisplay, 
			IPrinterFactory printerFactory) {
		
		IPrinter printer = null;

		// The agent is looked up from the project that owns the plan.
		IPlanAgentProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(
				plan.getProjectUID());

		// One object is both the controller extension the agent is launched with and the exporter
		// this method drives through the interface, so setup, size and export here go to that same
		// object.
		PlanExporterControllerExtension planExporterControllerExtension = new PlanExporterControllerExtension(projectAgent);
		IExternalPlanExporterExtension externalPlanExporterExtension = planExporterControllerExtension;

		// If the launch fails, nothing else runs, the extension is not closed, and null is
		// returned.
		if (launchPlanExportAgent(projectAgent, plan, planExporterControllerExtension, progressDisplay)) {
					
			// Setup runs before the drawing size is read.
			externalPlanExporterExtension.setup(showMetaInformation, elementToHighlight);
			Rectangle planSizeInMM = externalPlanExporterExtension.getDrawingSizeInMM();
			
			if (planSizeInMM == null || planSizeInMM.w() <= 1e-10 || planSizeInMM.h() <= 1e-10) {
				// empty plan --> no printer yet
			} else {
				// Only the width and height reach the factory; the rectangle's position is
				// dropped.
				printer = printerFactory.createPrinter(planSizeInMM.getDimension());
				try {
					externalPlanExporterExtension.export(printer, EXPORT_PAGE_SETUP);
				} catch (PrintingFailure e) {
					logger.error("Plan image export failed.", e);
					// Releases the printer through whichever concrete type the factory produced,
					// before it is discarded.
					if (printer instanceof VariablePageSizePrinter) {
						((VariablePageSizePrinter) printer).dispose();
					} else if (printer instanceof ImagePrinter) {
						((ImagePrinter) printer).disposeImages();
					}
					printer = null;
				}
			}
			
			// Reached whenever the launch succeeded, whether the export worked, failed with
			// PrintingFailure, or was skipped for an empty plan.
			externalPlanExporterExtension.close();
		}
		
		return printer;
	}
	
	
	/**
	 * Returns true only when launchPlanAgent returns normally; the two launch exceptions are
	 * logged and give false.
	 */
	private static boolean launchPlanExportAgent(
			IPlanAgentProjectAgent projectAgent, 
			IPlan plan, 
			PlanExporterControllerExtension planAgentControllerExtension,
			IProgressDisplay pDisplay) {
		
		boolean launched = false;

		try {
			PlanAgentManager planAgentManager = projectAgent.getPlanAgentManager();

			// Selects the exporter agent type. The controller extension is passed to the launch
			// both directly and wrapped in the input extension.
			String planAgentTypeID = "com.velrevia.planagent.planexporter";
			FactoryInput factoryInput = new PlanExporterFactoryInput();
			PlanAgentInputExtension planAgentInputExtension = new PlanExporterInputExtension(planAgentControllerExtension);
			PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters();

			planAgentManager.launchPlanAgent(
					plan, 
					planDisplayParameters, 
					planAgentTypeID, 
					planAgentControllerExtension, 
					factoryInput, 
					planAgentInputExtension, 
					planAgentManager, 
					pDisplay);
			
			launched = true;
		} catch (PlanAgentManager.EXPlanAgentLaunchException e) {
			logger.error("addPlan() - Unable to launch plan agent export controller extension", e);
		} catch (EXWriteAccessDeniedException e) {
			logger.error("addPlan() - Write access denied: unable to launch plan export controller extension", e);
		}
		
		return launched;
	}
}
