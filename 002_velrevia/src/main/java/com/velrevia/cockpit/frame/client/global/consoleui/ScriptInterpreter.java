/*
 * Runs a script file of console actions one after another and records each outcome in a log
 * directory of its own. The static factory picks that directory. executeCommands then parses the
 * script through the project manager's reader, binds the log-directory parameter where an action
 * declares one, and executes every action in order, writing a line per action to both the class
 * logger and consoleCommand.log. An action that throws, or a cancel on the progress monitor, stops
 * the run with a ScriptExecutionException.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.LogDirectoryParameterSpecification;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.date.RFC1123DateFormatter;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ScriptInterpreter {

	private final static ILogger LOGGER = Logger.getLogger(ScriptInterpreter.class);

	private static final String CRLF = "\r\n";

	private final File scriptfile;
	private final File logDir;
	private final ScriptCommandContext uiContext;
	
	/**
	 * Set by executeCommands before the log writer is opened, so it names the file even if opening
	 * it then fails.
	 */
	private File createdLogFile = null;
	
	
	public ScriptInterpreter(File scriptfile, File logDir, ScriptCommandContext uiContext) {
		super();
		this.scriptfile		= scriptfile;
		this.logDir			= logDir;
		this.uiContext		= uiContext;
	}
	
	

	/**
	 * Names the log directory after the script name without its extension, plus "-log", placed in
	 * logDirParent or, when that is null, beside the script. If getFileExtension returned "cs" for
	 * "run.cs", 3 characters are cut, giving "run-log"; an empty extension keeps the whole name.
	 */
	public static ScriptInterpreter createScriptInterpreter(File scriptfile, File logDirParent, ScriptCommandContext uiContext) {
		File logDirParentDir;
		if (logDirParent != null) {
			logDirParentDir = logDirParent;
		} else {
			logDirParentDir = scriptfile.getParentFile();
		}

		String logDirLogMarker = "-log";

		String scriptfileExtension = FileHelper.getFileExtension(scriptfile); 
		String scriptfileName = scriptfile.getName();
		String logDirNamePrefix;
		if (scriptfileExtension.length() <= 0 || scriptfileExtension.length() >= scriptfileName.length() + 1 ){
			logDirNamePrefix = scriptfileName + logDirLogMarker;
		} else {
			logDirNamePrefix =	scriptfileName.substring(0, scriptfileName.length() - (scriptfileExtension.length() + 1)) +
						logDirLogMarker;
		}


		File logDirCandidate = new File(logDirParentDir, logDirNamePrefix);
		// A candidate passes only if nothing exists there or it is an empty directory; a file, a
		// non-empty directory or a null listing makes it retry with the current milliseconds
		// appended to the prefix.
		while(true) {
			boolean candidateOk = false;
			if (! logDirCandidate.exists()) {
				candidateOk = true;
			} else if (logDirCandidate.isDirectory()) {
				String[] dirListing = logDirCandidate.list();
				if (dirListing != null && dirListing.length == 0) {
					candidateOk = true;
				}
			}

			if (candidateOk) {
				return new ScriptInterpreter(scriptfile, logDirCandidate, uiContext);
			} else {
				logDirCandidate = new File(logDirParentDir, logDirNamePrefix+System.currentTimeMillis());
			}
		}
	}



	public 
	void executeScript(boolean doLogging) throws ScriptExecutionException {
		if (doLogging) {
			LOGGER.debug("Starting excecution of scriptfile: " + scriptfile);
		}
			
		try {
			executeCommands();
			if (doLogging) {
				LOGGER.debug("Successfully completed script execution.");
			}
		} catch (ScriptExecutionException e) {
			if (doLogging) {
				LOGGER.error(
					"Execution of script " + scriptfile+" was aborted due to the following problem: " + e.getLocalizedMessage(),
					e);
			}
			throw e;
		}
	}
	
	/**
	 * Failures reach the caller only through the error log written by executeScript.
	 */
	public void executeScriptAndLogExecution() {
		try {
			executeScript(true);
		} catch (ScriptExecutionException e) {
			// ignore, already logged
		}
	}


	private static String getCurrentTimeString() {
		return RFC1123DateFormatter.getRFC1123String(new Date());
	}
	
	/**
	 * Writes every message twice, to the class logger and to the script's log file with CRLF after
	 * each entry; one instance serves a single executeCommands run and is closed in its finally
	 * block.
	 */
	private class ConsoleLogger {
		
		private final FileWriter consoleCommandLogWriter;
		
		public ConsoleLogger(File createdLogFile) throws IOException {
			consoleCommandLogWriter = new FileWriter(createdLogFile);
		}
		
		public void info(String message) throws IOException {
			LOGGER.info(message);
			consoleCommandLogWriter.write(message);
			consoleCommandLogWriter.write(CRLF);
		}

		public void error(String message) throws IOException {
			LOGGER.error(message);
			consoleCommandLogWriter.write(message);
			consoleCommandLogWriter.write(CRLF);
		}
		
		public void close() throws IOException {
			consoleCommandLogWriter.flush();
			consoleCommandLogWriter.close();			
		}
	}
	

    
	public void executeCommands() throws ScriptExecutionException {
    	IProgressMonitor progressMonitor = uiContext.getProgressMonitor();
		List<String> errorEntries = new ArrayList<String>();
		
    	try {
    		FileHelper.ensureDirectoryExistance(logDir);
    		
    		
    		createdLogFile = new File(logDir, "consoleCommand.log");
    		ConsoleLogger consoleLogger = new ConsoleLogger(createdLogFile);
    				
   			try {
		    	ConsoleFromFileReader reader = ProjectMgr.getProjectMgr().getConsoleActionsFromFileReader(
    							scriptfile);
        		List<ParameterizedAction> commandList = reader.parseScriptFile(errorEntries);
        		
        		
        		// Binds the absolute log directory path to each action that declares the
        		// log-directory parameter but has no binding from the script, so explicit values
        		// win; this runs for all actions before any executes.
        		for (ParameterizedAction parameterizedAction : commandList) {
        			ICockpitConsoleActionParameterSpecification logDirParameterSpecification = parameterizedAction.getAction().getParametersSpecifications().get(LogDirectoryParameterSpecification.getSingleton().getParameterName());
        			if (logDirParameterSpecification != null) {
        				ConsoleActionParameterBindings parameterBindings = parameterizedAction.getParameterBindings();
        				if (!parameterBindings.isParameterBound(logDirParameterSpecification)) {
        					parameterBindings.addParameterBinding(logDirParameterSpecification, logDir.getAbsolutePath());
        				}
        			}
        		}
        		
        		progressMonitor.beginTask("Execute Cockpit Script", commandList.size());
        		consoleLogger.info(getCurrentTimeString() + " - Successfully parsed/prepared "+commandList.size()+" actions.");
        		  		
        		
        		int work = 0;
        		
        		// The progress text counts from one, e.g. "Executing command 2/5: open" for the
        		// second of five actions.
        		for (ParameterizedAction command : commandList) {
        			try {
        				progressMonitor.subTask("Executing command "+(work+1)+"/"+commandList.size()+": "+command.getAction().getCommandName());
        				
        				try {
                    		command.execute(uiContext);
                        } catch (ScriptExecutionException e) {
        		            throw e;
						} catch (Throwable th) {
							throw new ScriptExecutionException(th);
						}
        				
        				String executionNotice = command.getExecutionNotice();
        				String errorMessage = command.getErrorMessage();
        				// An action that returns normally but reports an error message is logged
        				// as unsuccessful, and the loop still goes on.
        				if (errorMessage != null) {
        					consoleLogger.error(getCurrentTimeString() + " - Unsuccessfully executed action \""+command.getAction().getCommandName() + "\"" + (executionNotice == null?"":" - " + executionNotice) + ": "+errorMessage);
        				} else {
        					consoleLogger.info(getCurrentTimeString() + " - Successfully executed action \""+command.getAction().getCommandName() + "\"" + (executionNotice == null?"":" - " + executionNotice));
        				}
        				
        				work++;
        				progressMonitor.worked(1);
        				// Cancellation is checked only after an action finishes, so the current
        				// one completes; the exception is then caught below and logged as a
        				// failure of that action.
        				if (progressMonitor.isCanceled()) {
        					throw new ScriptExecutionException("Script execution cancelled by user");
        				}
        				
					} catch (ScriptExecutionException e) {
						consoleLogger.error(getCurrentTimeString() + " - Failed to execute action \"" + command.getAction().getCommandName()
											+ "\" Problem: " + e.getLocalizedMessage());
						throw e;
					}
    			}
        		
        		consoleLogger.info(getCurrentTimeString() + " - Successfully completed script execution.");
        		progressMonitor.done();
        		
			} finally {
				consoleLogger.close();
			}
        } catch (FileNotFoundException e) {
            throw new ScriptExecutionException(e);
        } catch (JvmExternalResourceInteractionException e) {
        	throw new ScriptExecutionException(e);
        } catch (IOException e) {
        	throw new ScriptExecutionException(e);
		}
        
        
        
    }

	/**
	 * Returns null until executeCommands has been called on this instance.
	 */
	public File getCreatedLogFile() {
		return this.createdLogFile;
	}
}
