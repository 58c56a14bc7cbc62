/*
 * Holds a per-role page-break setting read from custom document properties, and lets writers look
 * up the break for a DocBook role. The constructor keeps only keys starting with BREAK_PREFIX
 * whose values name a real break. The static getBreakType scans the report job's
 * generator-specific parameters for an instance of this class and asks it for the role.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.frame.client.project.docgenerator.IReportJobParameter;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakTypeParameter implements IReportJobParameter {
	public static BreakType getBreakType(ProcessingContext processingContext, String role) {
		BreakType breakType = BreakType.noBreak;
		
		ReportJob job = processingContext.getReportJob();
		List<IReportJobParameter> generatorSpecificParameters = job.getGeneratorSpecificParameters();
		// If several BreakTypeParameter instances are present, the last one decides. With none,
		// the result stays noBreak.
		for (IReportJobParameter generatorSpecificParameter : generatorSpecificParameters) {
			if (generatorSpecificParameter instanceof BreakTypeParameter) {
				BreakTypeParameter breakTypeParameter = (BreakTypeParameter)generatorSpecificParameter;
				breakType = breakTypeParameter.getBreakTypeForRole(role);
			}
		}
		
		return breakType;
	}
	
	public final static String BREAK_PREFIX = "PageBreakBefore."; 
	/**
	 * Only entries whose type is not noBreak are stored, so a missing role and an explicit
	 * "PageBreak_None" give the same answer.
	 */
	private final Map<String, BreakType> role2BreakType = new HashMap<String, BreakType>();
	
	public BreakTypeParameter(Map<String, String> customDocumentProperites) {
		for (Map.Entry<String, String> customDocumentPropertiesEntry : customDocumentProperites.entrySet()) {
			String propertyKey = customDocumentPropertiesEntry.getKey();
			String propertyValue = customDocumentPropertiesEntry.getValue();
			
			// For example, the key "PageBreakBefore.chapter" with value "PageBreak_OddPage" stores
			// chapter → sectionBreakToOddPage. A key without the prefix is skipped.
			String role = getRole(propertyKey);
			if (role != null) {
				BreakType breakType = getBreakTypeForBreakTypeName(propertyValue);
				if (breakType != BreakType.noBreak) {
					role2BreakType.put(role, breakType);		
				}
		}	}
	}

	/**
	 * @param propertyKey
	 * @return null if BREAK_PREFIX is not the prefix of propertyKey, otherwise the substring after BREAK_PREFIX is returned
	 */
	private static String getRole(String propertyKey) {
		String role;
		if  (propertyKey.startsWith(BREAK_PREFIX)) {
				role = propertyKey.substring(BREAK_PREFIX.length());
			} else {
				role = null;
			}
		return role;
	}

	/**
	 * Matching is exact and case-sensitive. Any name not listed, including "PageBreak_None", maps
	 * to noBreak.
	 */
	private static BreakType getBreakTypeForBreakTypeName(String breakTypeName) {
		BreakType breakType;
		if (breakTypeName.equals("PageBreak_None")) {
			breakType = BreakType.noBreak;
		} else if (breakTypeName.equals("PageBreak_OddPage")) {
			breakType = BreakType.sectionBreakToOddPage;
		} else if (breakTypeName.equals("PageBreak_EvenPage")) {
			breakType = BreakType.sectionBreakToEvenPage;
		} else if (breakTypeName.equals("PageBreak_NextPage")) {
			breakType = BreakType.sectionBreakToNextPage;
		} else if (breakTypeName.equals("SimplePageBreak_NextPage")) {
			breakType = BreakType.pageBreak;
		} else {
			breakType = BreakType.noBreak;
		}
		return breakType;
	}

	public BreakType getBreakTypeForRole(String role) {
		BreakType breakType = role2BreakType.get(role);
		if (breakType == null) {
			breakType = BreakType.noBreak;
		}
		return breakType;
	}
}
