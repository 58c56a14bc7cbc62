package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.docgen.core.AbstractVelocityReportProcessor;
import com.velrevia.cockpit.docgen.core.velocity.Velocity15_2_Cockpit_LogChute;
import com.velrevia.lib.io.IFileValidator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.velocity.runtime.RuntimeInstance;
import org.apache.velocity.runtime.parser.ParseException;
import org.apache.velocity.runtime.parser.Parser;

/**
 * Base validator. It first decides whether a file is a Velocity template, then delegates to
 * isValid_ for the type-specific rule.
 */
public abstract class VelocityReportTemplateFileValidator implements IFileValidator {

	private static final ILogger LOGGER = Logger.getLogger(VelocityReportTemplateFileValidator.class);

	/**
	 * One parser is shared by all instances and built once per class load. It stays null if the
	 * engine cannot be initialised.
	 */
	private static final Parser parser;
	static {
		Parser parser_nonfinal;
		try {
			RuntimeInstance runtimeInstance = new RuntimeInstance();
			
			AbstractVelocityReportProcessor.initialiseVelocityEngine(runtimeInstance);
			runtimeInstance.init();
			parser_nonfinal = runtimeInstance.createNewParser();
		} catch (Exception e) {
			LOGGER.warn("Velocity engine could not be initialised.");
			parser_nonfinal = null;
		}
		parser = parser_nonfinal;
	}
	
	/**
	 * One-entry cache shared by all instances and keyed by File identity, so an equal but distinct
	 * File object is checked again. The cached result is reused whatever the thorough flag of the
	 * asking instance.
	 */
	private static File lastFileChecked = null;
	private static boolean lastFileResult = false;
	
	private final boolean thorough;
	
	public VelocityReportTemplateFileValidator(boolean thorough) {
		this.thorough = thorough;
	}
	

	@Override
	public final boolean isValid(File file) {
		if (file == null) {
			return false; // a null file should never be considered valid
		}
		
		boolean isVelocityReportTemplate;

		if (file == lastFileChecked) {
			isVelocityReportTemplate = lastFileResult;
		} else {		
			// In thorough mode a file counts as a template only if it can be opened and parses
			// without a ParseException. A missing or unreadable file counts as not a template.
			if (thorough) {			
				isVelocityReportTemplate = false;
				try {
					FileReader fileReader = new FileReader(file);
					try {
						Velocity15_2_Cockpit_LogChute.reportErrors();
						parser.parse(fileReader, file.getName());
						isVelocityReportTemplate = true;
					} finally {
						fileReader.close();
					}
				} catch (FileNotFoundException e) {
					// unexpected behaviour: do nothing
				} catch (ParseException e) {
					// ok: none-velocity file
				} catch (IOException e) {
					// unexpected behaviour: do nothing
				}
			} else {
				// Fast mode treats every file as a template and leaves the whole decision to
				// isValid_.
				isVelocityReportTemplate = true;
			}		
			lastFileChecked = file;
			lastFileResult = isVelocityReportTemplate;
		}
		
		if (isVelocityReportTemplate) {
			return isValid_(file);
		} else {
			return false; // not a velocity report template => not valid here
		}
	}
	
	/**
	 * 
	 * @param file - will be a non-null file that is a valid Velocity template
	 * @return whether this file can be used as a velocity report template
	 */
	protected abstract boolean isValid_(File file);

}
