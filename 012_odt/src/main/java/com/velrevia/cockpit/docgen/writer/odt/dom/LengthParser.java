/*
 * Parses length strings such as "2.5cm" into a magnitude and a unit, and converts lengths between
 * units through each unit's size in millimetres. parseLength first matches the unit suffix, then
 * builds the magnitude from the integer and fraction parts around the dot. WidthInCmNumberFormat
 * writes centimetre values back out as text.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LengthParser {

	public static class LengthParseException extends Exception {

		public LengthParseException(final String message, final Throwable cause) {
			super(message, cause);
		}

		public LengthParseException(final String message) {
			super(message);
		}

		public LengthParseException(final Throwable cause) {
			super(cause);
		}
	}

	public static class LengthUnit {

		/**
		 * Declared before the unit constants, so the set already exists when each constructor adds
		 * itself during static initialization.
		 */
		private final static Set<LengthUnit> _lengthUnits = new HashSet<LengthUnit>();
		public final static Set<LengthUnit> lengthUnits = Collections.unmodifiableSet(_lengthUnits); 

		private final String unitCode;
		private final Double oneUnitsLengthInMm;

		public final static LengthUnit CM = new LengthUnit("cm", new Double(10.0));  //$NON-NLS-1$ 
		public final static LengthUnit MM = new LengthUnit("mm", new Double(1.0));  //$NON-NLS-1$ 
		public final static LengthUnit IN = new LengthUnit("in", new Double(25.4));  //$NON-NLS-1$  
		/**
		 * One point is 1/72 inch, so 25.4 / 72 ≈ 0.3528 mm; a pica is 12 points, about 4.233 mm.
		 */
		public final static LengthUnit PT = new LengthUnit("pt", new Double(IN.oneUnitsLengthInMm.doubleValue()/72));  //$NON-NLS-1$ 
		public final static LengthUnit PC = new LengthUnit("pc", new Double(PT.oneUnitsLengthInMm.doubleValue()*12));  //$NON-NLS-1$ 
		/**
		 * px and em have no millimetre size, so they can be parsed but not converted.
		 */
		public final static LengthUnit PX = new LengthUnit("px", null);   //$NON-NLS-1$ 
		public final static LengthUnit EM = new LengthUnit("em", null);   //$NON-NLS-1$

		private LengthUnit(final String unit, final Double oneUnitsLengthInMm) {
			this.unitCode = unit;
			this.oneUnitsLengthInMm = oneUnitsLengthInMm;
			_lengthUnits.add(this);
		}

		public String getUnitCode() {
			return unitCode;
		}
	}

	public static class Length {
		private final LengthUnit unit;
		private final double magnitude;

		public Length(final double magnitude, final LengthUnit unit){
			this.magnitude = magnitude;
			this.unit = unit;
		}

		/**
		 * Both units need a millimetre size; without assertions enabled, a null size throws
		 * NullPointerException on doubleValue().
		 */
		public double getLengthInUnit(final LengthUnit wantedUnit){
			assert (wantedUnit.oneUnitsLengthInMm != null);
			assert (unit.oneUnitsLengthInMm != null); 

			// Example: 2in to cm gives 2 * (25.4 / 10) = 5.08.
			return magnitude * (unit.oneUnitsLengthInMm.doubleValue() / wantedUnit.oneUnitsLengthInMm.doubleValue());
		}
	}

	/**
	 * Always three decimals and a literal cm suffix, e.g. 5.08 becomes "5.080cm"; the block below
	 * forces a dot separator and no grouping whatever the default locale.
	 */
	public static final DecimalFormat WidthInCmNumberFormat = new DecimalFormat("0.000cm"); //$NON-NLS-1$
	static {
		final DecimalFormatSymbols decimalFormatSymbols = WidthInCmNumberFormat.getDecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		WidthInCmNumberFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		WidthInCmNumberFormat.setGroupingUsed(false);
	}

	private LengthParser(){
		assert (false) : "This class is not intended to be instanciated"; //$NON-NLS-1$
	}

	/**
	 * Throws LengthParseException for null input, for a missing unit suffix, and for a magnitude
	 * that Integer.parseInt rejects.
	 */
	public static Length parseLength(final String stringEncodedLength) throws LengthParseException{
		if(stringEncodedLength == null){
			throw new LengthParseException("The specified length could not be parsed because it is null."); //$NON-NLS-1$
		}
		
		// parse unit of length
		LengthUnit unit = null;
		String magnitudeAsString = null;
		// Every unit code is two distinct letters, so no code is a suffix of another and the
		// unordered HashSet iteration finds at most one match.
		for (final LengthUnit currentUnit : LengthUnit.lengthUnits) {
			if (stringEncodedLength.endsWith(currentUnit.getUnitCode())) {
				unit = currentUnit;
				magnitudeAsString = stringEncodedLength.substring(0, stringEncodedLength.length() - currentUnit.getUnitCode().length());
			break;
			}
		}
		if (magnitudeAsString == null || unit == null){
			throw new LengthParseException("The specified length could not be parsed because it does not end with a supported unit: \"" + stringEncodedLength + "\"");   //$NON-NLS-1$  //$NON-NLS-2$
		}else{
			try {
				// parse length magnitude
				final int dotIndex = magnitudeAsString.indexOf('.');
				final String integralPartAsString;
				final String fractionalPartAsString;
				if(dotIndex != -1){
					integralPartAsString = magnitudeAsString.substring(0, dotIndex);
					fractionalPartAsString = magnitudeAsString.substring(dotIndex + 1);
				}else{
					integralPartAsString = magnitudeAsString;
					fractionalPartAsString = "0"; //$NON-NLS-1$
				}

				// An empty part, as in ".5cm" or "5.cm", or one too long for an int, throws
				// NumberFormatException.
				final int integralPart = Integer.parseInt(integralPartAsString);
				final int fractionalPart = Integer.parseInt(fractionalPartAsString);
				final int fractionalPartDigits = fractionalPartAsString.length();
				
				// The sign comes from the text, not from integralPart, so "-0.5" gives -0.5 rather
				// than 0.5; "1.25" gives 1 + 25 / 10^2 = 1.25.
				final double magnitude = integralPart + (integralPartAsString.startsWith("-") ? -1 : 1) * fractionalPart / Math.pow(10, fractionalPartDigits) ; //$NON-NLS-1$
				return new Length(magnitude, unit);
			} catch (final NumberFormatException nfe){
				throw new LengthParseException("The specified length could not be parsed: \"" + stringEncodedLength + "\" detected unit: " + unit.getUnitCode(), nfe);   //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
