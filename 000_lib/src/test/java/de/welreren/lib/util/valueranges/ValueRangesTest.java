/*
 * Checks the value range helpers that turn values into display text and back. Each helper wraps a
 * small holder of the value, and each test writes texts through setPersistentValue, then reads the
 * returned SetterSuccess and the holder's value. Three checks recur: writing back getDisplayFormat
 * reports no change, and a refused text leaves the holder as it was and has an invalidity reason.
 * The third is how empty text and the NOT_SPECIFIED symbol map to null or empty values.
 */
package de.welreren.lib.util.valueranges;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrevia.lib.java.SetterSuccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The value range helpers behind the text fields and drop-downs of items and filters: the shown
 * text written back leaves the value as it is, a text out of the range is refused with a reason
 * and leaves the value, and the empty value is shown and entered as the helper says.
 */
class ValueRangesTest {

	/**
	 * Holds a Long that may be null, so the long, duration and timestamp helpers can store an
	 * empty value.
	 */
	private static final class LongValue implements ILong {
		Long value;

		LongValue(Long value) {
			this.value = value;
		}

		public Long getValue() {
			return value;
		}

		public void setValue(Long value) {
			this.value = value;
		}
	}

	/**
	 * A primitive int starting at 0, used by the integer helper and as the chosen index of the
	 * discrete helper.
	 */
	private static final class IntValue implements IInteger {
		int value;

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	@Test
	void numbersAreRefusedOutsideTheirRangeAndKeepTheirValue() {
		IntValue integer = new IntValue();
		ValueRangeHelperInteger integerHelper = new ValueRangeHelperInteger(integer);
		// Surrounding spaces are trimmed before parsing.
		assertEquals(SetterSuccess.VALUE_CHANGED, integerHelper.setPersistentValue(" 12 "));
		assertEquals(SetterSuccess.VALUE_DID_NOT_CHANGE, integerHelper.setPersistentValue(integerHelper.getDisplayFormat()));
		// 3000000000 is above the int maximum of 2147483647 and is refused; 12a has a reason
		// given, and 12 stays in place.
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, integerHelper.setPersistentValue("3000000000"));
		assertNotNull(integerHelper.getInvalidityReason("12a"));
		assertEquals(12, integer.getValue());

		LongValue longValue = new LongValue(5L);
		ValueRangeHelperLong longHelper = new ValueRangeHelperLong(longValue);
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, longHelper.setPersistentValue("five"));
		// Empty text is accepted and stores null, which shows as the empty string, and blank text
		// has no invalidity reason.
		assertEquals(SetterSuccess.VALUE_CHANGED, longHelper.setPersistentValue(""));
		assertNull(longValue.getValue());
		assertEquals("", longHelper.getDisplayFormat());
		assertNull(longHelper.getInvalidityReason(" "));
	}

	@Test
	void durationsAreShownAndEnteredInTheirUnitAndComparedInHundredths() {
		// 5400000 ms is 1.5 hours, which the helper gives in hundredths of its unit as 150.
		LongValue milliseconds = new LongValue(5400000L);
		ValueRangeHelperDuration hours = new ValueRangeHelperDuration(ValueRangeHelperDuration.UNIT_HOURS, milliseconds);
		assertEquals(150, hours.getDurationAsValue());
		assertEquals(SetterSuccess.VALUE_DID_NOT_CHANGE, hours.setPersistentValue(hours.getDisplayFormat()));
		// 2 h is stored as 2 * 3600000 = 7200000 ms; a negative number or a word is then refused
		// and leaves that value.
		assertEquals(SetterSuccess.VALUE_CHANGED, hours.setPersistentValue("2 h"));
		assertEquals(Long.valueOf(7200000L), milliseconds.getValue());
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, hours.setPersistentValue("-1"));
		assertNotNull(hours.getInvalidityReason("two"));
		assertEquals(Long.valueOf(7200000L), milliseconds.getValue());

		// By default 8 hours make one working day, 100 in hundredths; after
		// setConversionFactors(0, 0, 4) the same 8 hours count as two days, 200.
		ValueRangeHelperDuration days = new ValueRangeHelperDuration(ValueRangeHelperDuration.UNIT_WORKING_DAYS, new LongValue(8 * 3600000L));
		assertEquals(100, days.getDurationAsValue());
		days.setConversionFactors(0, 0, 4);
		assertEquals(200, days.getDurationAsValue());
		assertEquals("d", ValueRangeHelperDuration.getDisplayFormatForUnit(ValueRangeHelperDuration.UNIT_WORKING_DAYS));
	}

	@Test
	void timestampsAreEnteredInTheFormatsOfTheLocale() {
		LongValue milliseconds = new LongValue(1600000000000L);
		ValueRangeHelperTimestamp withTime = new ValueRangeHelperTimestamp(milliseconds, true);
		String shown = withTime.getDisplayFormat(Locale.GERMANY);

		// Writing back the German display text reports no change.
		assertEquals(SetterSuccess.VALUE_DID_NOT_CHANGE, withTime.setPersistentValue(shown, Locale.GERMANY));
		// 31 February does not exist and is refused.
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, withTime.setPersistentValue("31.02.2020", Locale.GERMANY));
		// A date alone is accepted even though the helper shows time, and the display then starts
		// with that date.
		assertEquals(SetterSuccess.VALUE_CHANGED, withTime.setPersistentValue("13.09.2020", Locale.GERMANY));
		assertEquals("13.09.2020", withTime.getDisplayFormat(Locale.GERMANY).substring(0, 10));
		// Blank text empties the value to null.
		assertEquals(SetterSuccess.VALUE_CHANGED, withTime.setPersistentValue(" ", Locale.GERMANY));
		assertNull(withTime.getValue());
	}

	@Test
	void emptyTextsFollowTheEmptyStringSymbol() {
		// With the empty string symbol on, null shows as NOT_SPECIFIED, and entering NOT_SPECIFIED
		// stores the empty string, not null.
		ValueString string = new ValueString(null);
		ValueRangeHelperString withSymbol = new ValueRangeHelperString(string, true);
		assertEquals(IValueRangeHelper.NOT_SPECIFIED, withSymbol.getDisplayFormat());
		assertEquals(SetterSuccess.VALUE_DID_NOT_CHANGE, withSymbol.setPersistentValue(withSymbol.getDisplayFormat()));
		assertEquals(SetterSuccess.VALUE_CHANGED, withSymbol.setPersistentValue("text"));
		assertEquals(SetterSuccess.VALUE_CHANGED, withSymbol.setPersistentValue(IValueRangeHelper.NOT_SPECIFIED));
		assertEquals("", string.getValue());

		ValueRangeHelperNonEmptyString nonEmpty = new ValueRangeHelperNonEmptyString(string);
		// Blank text is refused by the non-empty helper; the user helper trims and stores admin.
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, nonEmpty.setPersistentValue("  "));
		assertEquals(SetterSuccess.VALUE_CHANGED, new ValueRangeHelperUser(string).setPersistentValue(" admin "));
		assertEquals("admin", string.getValue());
	}

	@Test
	void discreteValuesAreChosenByTheirNamesInTheLocale() {
		// The first name depends on the locale and is offen in German, so the English open is
		// refused.
		DiscreteValue[] range = { new DiscreteValue(locale -> locale.getLanguage().equals("de") ? "offen" : "open"), new DiscreteValue(locale -> "done") };
		IntValue index = new IntValue();
		ValueRangeHelperDiscrete helper = new ValueRangeHelperDiscrete(range, index, Locale.GERMAN);

		assertArrayEquals(new String[] { "offen", "done" }, helper.getDisplayFormatsOfAllowedValues());
		assertEquals(SetterSuccess.VALUE_CHANGED, helper.setPersistentValue("done"));
		// The stored value is the index of the chosen name: 1 for done.
		assertEquals(1, index.getValue());
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, helper.setPersistentValue("open"));
		assertNotNull(helper.getInvalidityReason("open"));
		// An index outside the range shows as the empty string.
		index.setValue(7);
		assertEquals("", helper.getDisplayFormat());
	}

	@Test
	void listElementsAreChosenOrMadeAndMayBeNone() {
		List<String> elements = new ArrayList<String>(Arrays.asList("Anna", "Bert"));
		String[] current = { "" };
		boolean[] acceptsNew = { false };
		// The list, the current element and the acceptance of new values live outside the
		// anonymous subclass, so the test can change them between calls.
		ValueRangeHelperListElement helper = new ValueRangeHelperListElement() {
			{
				// Set in an instance initializer, so the symbol is on before any call.
				isUsingEmptyStringSymbol = true;
			}

			protected String[] getList() {
				return elements.toArray(new String[0]);
			}

			protected String getThisElement() {
				return current[0];
			}

			protected void setThisElement(String displayRepresentation) {
				current[0] = displayRepresentation;
			}

			protected void createNewListElement(String displayRepresentation) {
				elements.add(displayRepresentation);
				current[0] = displayRepresentation;
			}

			protected boolean acceptsEmptyString() {
				return true;
			}

			public boolean acceptsNewValues() {
				return acceptsNew[0];
			}
		};

		// With the symbol on and the empty string accepted, NOT_SPECIFIED comes first, followed by
		// the list.
		assertArrayEquals(new String[] { IValueRangeHelper.NOT_SPECIFIED, "Anna", "Bert" }, helper.getDisplayFormatsOfAllowedValues());
		// The current element is empty and shows as the symbol, so writing it back is no change.
		assertEquals(SetterSuccess.VALUE_DID_NOT_CHANGE, helper.setPersistentValue(helper.getDisplayFormat()));
		assertEquals(SetterSuccess.VALUE_CHANGED, helper.setPersistentValue("Bert"));
		// A name not in the list is refused until acceptsNewValues returns true; it is then made
		// through createNewListElement and appended.
		assertEquals(SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED, helper.setPersistentValue("Carl"));
		acceptsNew[0] = true;
		assertEquals(SetterSuccess.VALUE_CHANGED, helper.setPersistentValue("Carl"));
		assertEquals(Arrays.asList("Anna", "Bert", "Carl"), elements);
		// Entering the symbol sets the element to the empty string.
		assertEquals(SetterSuccess.VALUE_CHANGED, helper.setPersistentValue(IValueRangeHelper.NOT_SPECIFIED));
		assertEquals("", current[0]);
	}
}
