package com.velrevia.cockpit.planimporter.aris2epc.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.global.gui.wizards.NoLicenseWizardPage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frameserverproxy.client.AllForbiddingClientFunctionLicenseManager;
import com.velrevia.cockpit.planimporter.aris2epc.converter.Aris2EPCConverter;
import com.velrevia.cockpit.planimporter.wizard.PlansImportWizard;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plan import wizard of the ARIS import stays behind its licence check: for a project whose
 * licence manager grants no licence to modify projects, sections and plans it offers only the
 * no-licence page, which never completes. Runs on the X display named by DISPLAY (the module's
 * surefire setting), starting Xvfb there if none runs.
 */
class Aris2EPCImportWizardTest {

	private static Process xvfb;

	@BeforeAll
	static void startDisplay() throws Exception {
		final String display = System.getenv("DISPLAY");
		if (display != null && display.startsWith(":") && !new File("/tmp/.X11-unix/X" + display.substring(1)).exists()) {
			xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1024x768x24", "-nolisten", "tcp").start();
			for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display.substring(1)).exists(); i++) {
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopDisplay() {
		if (Display.getCurrent() != null) {
			Display.getCurrent().dispose();
		}
		if (xvfb != null) {
			xvfb.destroy();
		}
	}

	@Test
	void offersOnlyTheNoLicencePageWithoutTheLicence() {
		Display.getDefault();
		IFrameProjectAgent projectAgent = (IFrameProjectAgent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFrameProjectAgent.class },
				(proxy, method, arguments) -> {
					assertEquals("getServerLicenseManager", method.getName());
					return AllForbiddingClientFunctionLicenseManager.getDefault();
				});

		PlansImportWizard wizard = new PlansImportWizard(projectAgent, null, new Aris2EPCConverter());

		assertEquals(1, wizard.getPageCount());
		assertTrue(wizard.getPages()[0] instanceof NoLicenseWizardPage);
		assertFalse(wizard.canFinish());
	}
}
