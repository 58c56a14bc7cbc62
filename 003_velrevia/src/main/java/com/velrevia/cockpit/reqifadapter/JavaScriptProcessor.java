/*
 * Runs a Rhino script in the shared shell global scope, with strict settings installed once on the
 * global ContextFactory, an optional remote debugger, and caller-supplied Java objects placed
 * under a global cockpit object. Each execute call enters a Context, sets interpreter mode and the
 * language version, fills the global, reads the script's header from a temporary copy and runs the
 * file. The finally block then leaves the Context again.
 */
package com.velrevia.cockpit.reqifadapter;

import com.velrevia.cockpit.docgen.core.AbstractVelocityReportProcessor;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.ReportTemplateHeaders;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.wst.jsdt.debug.rhino.debugger.RhinoDebugger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.ToolErrorReporter;
import org.mozilla.javascript.tools.shell.Global;
import org.mozilla.javascript.tools.shell.Main;

/**
 * Runs a JavaScript file with Rhino, exposing the given context objects
 * as properties of the global {@code cockpit} object.
 */
public class JavaScriptProcessor extends AbstractVelocityReportProcessor {

	private static final ILogger LOGGER = Logger.getLogger(JavaScriptProcessor.class);

	private static final String TEMPLATE_HEADER_TEMPLATE_ENCODING_DEFAULT_VALUE = "UTF-8"; //$NON-NLS-1$

	private static final String TEMPLATE_HEADER_TARGET_ENCODING_DEFAULT_VALUE = "UTF-8"; //$NON-NLS-1$

	private final File scriptFile;

	public JavaScriptProcessor(final File scriptFile) {
		this.scriptFile = scriptFile;
	}

	/**
	 * The class name returned here is the one scripts see for the cockpit object.
	 */
	public static class Cockpit extends ScriptableObject {
		@Override
		public String getClassName() {
			return "Cockpit";
		}
	}

	public void execute(final HashMap<String, Object> contextObjects, final String javaScriptDebugParameters)
			throws IOException, JvmExternalResourceInteractionException {

		// Rhino lets the global factory be set only once and throws if initGlobal is called again,
		// so later calls reuse the factory installed first.
		if (!ContextFactory.hasExplicitGlobal()) {
			ContextFactory.initGlobal(new ContextFactory() {
				@Override
				protected boolean hasFeature(final Context cx, final int featureIndex) {
					switch (featureIndex) {
					case Context.FEATURE_STRICT_VARS:
					case Context.FEATURE_STRICT_EVAL:
					case Context.FEATURE_LOCATION_INFORMATION_IN_ERROR:
					case Context.FEATURE_STRICT_MODE:
					// Together with the ToolErrorReporter set below, warnings make the script fail
					// instead of only being reported.
					case Context.FEATURE_WARNING_AS_ERROR:
						return true;
					}

					return super.hasFeature(cx, featureIndex);
				}
			});
		}


		final ContextFactory cf = ContextFactory.getGlobal();

		// A null or empty parameter string skips the debugger; if it fails to start, the failure
		// is only logged and the script still runs.
		if ((javaScriptDebugParameters!=null) && (javaScriptDebugParameters.length()>0)) {
			try {
				final RhinoDebugger debugger = new RhinoDebugger(javaScriptDebugParameters);
				debugger.start();
				cf.addListener(debugger);
			}
			catch (final Exception ex) {
				LOGGER.error("Unable to initialise remote debugger using parameters: "+javaScriptDebugParameters, ex);
			}

		}
		final Context cx = cf.enterContext();

		// Level -1 selects Rhino's interpreter instead of compiling to classes, the mode in which
		// debugger hooks are called.
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_1_5);

		try {

			// Main's Global is static and shared across calls, so it is initialised once and later
			// calls redefine properties on it.
			final Global global = Main.getGlobal();

			if (!global.isInitialized()) {
				global.init(cx);
			}

			final Cockpit cockpit = new Cockpit();
			for (final Map.Entry<String, Object> entry : contextObjects.entrySet()) {
				// Wrapping each value against the global scope lets scripts call its Java methods;
				// DONTENUM keeps the names out of for-in loops over cockpit.
				final Object wrappedValue = Context.javaToJS(entry.getValue(), global);
				cockpit.defineProperty(entry.getKey(), wrappedValue, ScriptableObject.DONTENUM);
			}
			global.defineProperty("cockpit", cockpit, ScriptableObject.DONTENUM);

			final File scriptFileCopy = File.createTempFile("script", ".js");
			DataCopyHelper.copyFile(this.scriptFile, scriptFileCopy);
			scriptFileCopy.deleteOnExit();

			final java.util.Map<String, String> header = ReportTemplateHeaders.readASCIIHeader(scriptFileCopy);
			ReportTemplateHeaders.getHeaderParameter(header, "templateEncoding", TEMPLATE_HEADER_TEMPLATE_ENCODING_DEFAULT_VALUE); //$NON-NLS-1$
			ReportTemplateHeaders.getHeaderParameter(header, "targetEncoding", TEMPLATE_HEADER_TARGET_ENCODING_DEFAULT_VALUE); //$NON-NLS-1$

			global.defineProperty("scriptFileParentDir", this.scriptFile.getParentFile(), ScriptableObject.DONTENUM);

			cx.setErrorReporter(new ToolErrorReporter(true));
			Main.processSource(cx, this.scriptFile.toString());

		} finally {
			// Pairs with enterContext above, so the Context is released even when setup or the
			// script throws.
			Context.exit();
		}
	}
}
