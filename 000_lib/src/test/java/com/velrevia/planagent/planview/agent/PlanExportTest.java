/*
 * Exports a one-element plan through the plan exporter agent, once to a PNG image and once to an
 * EMF metafile, and checks what comes out. Before any test, an Xvfb server is started on the
 * display named by DISPLAY and the test extension registry is installed. openExporter builds the
 * plan in memory, saves it to the temporary directory and opens the agent on that file. Each test
 * takes the agent's view size, sizes a printer from it, exports with the shared page setup, closes
 * the agent and writes the output to a file.
 */
package com.velrevia.planagent.planview.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.devicedrivers.DeviceDriverEMF;
import com.velrevia.lib.graphics.devicedrivers.IDeviceDriverMetafile;
import com.velrevia.lib.graphics.image.ImageCoDec;
import com.velrevia.lib.graphics.print.ImagePrinter;
import com.velrevia.lib.graphics.print.ImagePrinterPageDescription;
import com.velrevia.lib.graphics.print.PageDescription;
import com.velrevia.lib.graphics.print.VariablePageSizePrinter;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgentController;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planviewer.PageSetup;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TAInsertPlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.testing.TestExtensionRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A plan exports to an image file and a metafile, as the frame exports plans and copies them as
 * images: through the plan exporter agent onto an image printer and a metafile printer. Runs on
 * the X display the module's tests are given (DISPLAY in the pom), which Xvfb provides.
 */
class PlanExportTest {

	/**
	 * Shared by both exports, so they differ only in the printer.
	 */
	private static final PageSetup PAGE_SETUP = new PageSetup(1, 1, new Alignment(), 1.0, true, true, new Insets(1.0));

	private static Process xvfb;

	@TempDir
	Path directory;

	@BeforeAll
	static void startDisplay() throws Exception {
		// Installs, once per JVM, a default extension registry built from every plugin.xml on the
		// class path; later calls reuse it.
		TestExtensionRegistry.install();
		// Xvfb serves the display named in the DISPLAY variable, with one 1024x768 screen at 24
		// bits and no TCP listening; its output is discarded so it cannot fill a pipe.
		xvfb = new ProcessBuilder("Xvfb", System.getenv("DISPLAY"), "-screen", "0", "1024x768x24", "-nolisten", "tcp").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// start returns before the server accepts connections, so the tests wait a second first.
		Thread.sleep(1000);
	}

	@AfterAll
	static void stopDisplay() {
		xvfb.destroy();
	}

	private PlanExporterAgent openExporter() throws Exception {
		PlanModelMgr planModelMgr = new PlanModelMgr();
		// Creates a plan of type bpre.epc named Ordering and inserts one default function fragment
		// at the origin through a transaction run with dodo.
		PMPlan plan = planModelMgr.create("bpre.epc");
		((IPMPlanRW) plan).setName("Ordering");
		new TAInsertPlanElements(plan, ActionParameters.DUMMY, PlanFragments.instantiate(planModelMgr,
				PlanFragments.createDefaultFragment("bpre.epc", "bpre.epc.function", PlanFragments.createDefaultArea(new Point(0, 0)), "Check order"), null), null)
				.dodo();
		// The agent reads the plan from this file, so the plan is saved before the agent is built.
		File planFile = this.directory.resolve("ordering.bpre").toFile();
		planModelMgr.save(planFile);
		// The controller's methods do nothing, and getPlanElementName returns null.
		return new PlanExporterAgent(new PlanAgentInput("plan-1", "bpre.epc", planFile, null, new IAbstractPlanAgentController() {
			public void setAccessingMode(int mode) {
			}

			public void setPlanTypeID(String planTypeID) {
			}

			public void createPlanRequest(File file) {
			}

			public INameAndDescriptionAndCommentAndAspectID getPlanElementName(IPlanAgentPlanElement planElement) {
				return null;
			}

			public void planStructureChanged() {
			}

			public void planFileChanged() {
			}

			public void close() {
			}
		}));
	}

	@Test
	void exportsAPNGImage() throws Exception {
		PlanExporterAgent exporter = openExporter();
		// The view must at least cover the default fragment size, which shows that the inserted
		// element is part of it.
		Rectangle size = exporter.getViewSize();
		assertTrue(size.w() >= PlanFragments.DEFAULT_WIDTH && size.h() >= PlanFragments.DEFAULT_HEIGHT, size.toString());

		// The view size is in millimetres: dividing by 25.4 gives inches and multiplying by 96
		// gives pixels at 96 dpi, so 100 mm gives about 377.95, rounded to 378.
		int width = (int) Math.round(size.w() / 25.4 * 96);
		int height = (int) Math.round(size.h() / 25.4 * 96);
		// The image is white at 96 dpi, so any pixel that is not white later must come from
		// drawing.
		ImagePrinter printer = new ImagePrinter(ImagePrinterPageDescription.createImageInfoInPixels(width, height, 1, 96, 96, Color.WHITE));
		exporter.export(printer, PAGE_SETUP);
		exporter.close();
		File pngFile = this.directory.resolve("ordering.png").toFile();
		printer.saveImageDirectly(pngFile, ImageCoDec.PNG);
		printer.disposeImages();

		// Loads the first image of the file with SWT and checks that its size equals the computed
		// pixels.
		ImageData image = new ImageLoader().load(pngFile.getAbsolutePath())[0];
		assertEquals(width, image.width);
		assertEquals(height, image.height);
		boolean drawn = false;
		// Stops at the first pixel whose palette colour is not white.
		for (int x = 0; x < image.width && !drawn; x++) {
			for (int y = 0; y < image.height && !drawn; y++) {
				drawn = !image.palette.getRGB(image.getPixel(x, y)).equals(new RGB(255, 255, 255));
			}
		}
		assertTrue(drawn, "the plan is drawn into the image");
	}

	@Test
	void exportsAMetafile() throws Exception {
		PlanExporterAgent exporter = openExporter();
		// The page is the view grown by 1.0 on every side, matching the 1.0 margin given to the
		// page description.
		Rectangle page = exporter.getViewSize().expand(new Insets(1.0));
		VariablePageSizePrinter printer = new VariablePageSizePrinter(new DeviceDriverEMF(), PageDescription.createPrintInfoInMM(page.w(), page.h(), new Insets(1.0)));
		exporter.export(printer, PAGE_SETUP);
		exporter.close();
		File emfFile = this.directory.resolve("ordering.emf").toFile();
		// The metafile is written from the printer's device driver, which the cast takes to be the
		// EMF driver passed in.
		try (OutputStream out = new FileOutputStream(emfFile)) {
			((IDeviceDriverMetafile) printer.getVariablePageSizeDeviceDriver()).saveImageDirectly(out);
		}
		printer.dispose();
		// Checks only that something was written, not the metafile's content.
		assertTrue(Files.size(emfFile.toPath()) > 0);
	}
}
