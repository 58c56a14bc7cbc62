/*
 * Turns the projections listed in KINDS into structured data and back. Reading, getProperty gives
 * the class's simple name as the kind, and getChildren splits the stored constructor arguments
 * into three roles: text arrays, nested projections, and all other values formatted as strings by
 * format. Writing, a DataFactory collects those roles in the order they arrive, and
 * createDataElement finds the class by name, parses each string with parse and calls the
 * constructor whose parameter types KINDS lists. A round trip therefore needs getArguments to hold
 * the constructor arguments in constructor order.
 */
package com.velrevia.planagent.controllinginterface.lib.projections;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Structured data type for the projections of this library: the kind of projection and the
 * arguments it was made of, in the order of its constructor. Texts of a text array and the
 * projections of a bubble container are children of their own roles.
 */
public class DTProjection extends AbstractStructuredDataType {

	/**
	 * Only the kind is a property; the other three roles are ordered child lists, and no kind in
	 * KINDS takes both a text array and a bubble array.
	 */
	private static final IKey ROLE_KIND = Key.getCanonicalKeyInstance("kind"); //$NON-NLS-1$
	private static final IKey ROLE_ARGUMENT = Key.getCanonicalKeyInstance("argument"); //$NON-NLS-1$
	private static final IKey ROLE_TEXT = Key.getCanonicalKeyInstance("text"); //$NON-NLS-1$
	private static final IKey ROLE_BUBBLE = Key.getCanonicalKeyInstance("bubble"); //$NON-NLS-1$

	/**
	 * The kinds of projections by the parameters of the constructor their arguments are kept for.
	 */
	private static final Map<Class<? extends AbstractProjection>, Class<?>[]> KINDS = new LinkedHashMap<Class<? extends AbstractProjection>, Class<?>[]>();
	static {
		// Each array must equal the parameter list of a public constructor of its class, because
		// createDataElement passes it to getConstructor. Its order also fixes the order of the
		// argument children: the non-array entries, read left to right, take the stored strings
		// one by one.
		KINDS.put(CounterProjection.class, new Class<?>[] { String.class, Color.class });
		KINDS.put(TextProjection.class, new Class<?>[] { String.class, Color.class, double.class, TextStyle.class, double.class, Alignment.class });
		KINDS.put(TextArrayProjection.class, new Class<?>[] { String[].class, Color.class, double.class, int.class, TextStyle.class, double.class, Alignment.class });
		KINDS.put(TextLabelProjection.class, new Class<?>[] { String.class });
		KINDS.put(ProgressBarProjection.class, new Class<?>[] { int.class });
		KINDS.put(WarningSignProjection.class, new Class<?>[0]);
		KINDS.put(BubbleContainerProjection.class, new Class<?>[] { IProjection[].class });
		KINDS.put(DimensionedProgressBarProjection.class, new Class<?>[] { double.class, double.class, double.class, double.class, Color.class, double.class, Color.class,
				Color.class, TextStyle.class, String.class, FillColor.class, Color.class, TextStyle.class, String.class, double.class, FillColor.class, Color.class,
				TextStyle.class, String.class, double.class, Color.class, Color.class, TextStyle.class, String.class });
	}

	private static DTProjection instance = null;

	/**
	 * Created once, on the first call; synchronized so that concurrent first calls share one
	 * instance.
	 */
	public static synchronized DTProjection getInstance() {
		if (instance == null) {
			instance = new DTProjection();
		}
		return instance;
	}

	private DTProjection() {
		addPropertyType(ROLE_KIND, DTString.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addChildType(ROLE_ARGUMENT, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		addChildType(ROLE_TEXT, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		// Bubble children are of this same type, so nested projections are written and rebuilt by
		// the same code, to any depth.
		addChildType(ROLE_BUBBLE, this, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
	}

	private static AbstractProjection toProjection(Object data) {
		// getClass is compared with the keys, so a subclass of a listed kind is refused as well.
		if (!(data instanceof AbstractProjection) || !KINDS.containsKey(data.getClass())) {
			throw new IllegalArgumentException("No projection of the library: " + data); //$NON-NLS-1$
		}
		return (AbstractProjection) data;
	}

	/**
	 * There are no flags, so this fails for every role.
	 */
	public boolean isSet(Object data, IKey role) {
		throw new IllegalArgumentException();
	}

	public Object getProperty(Object data, IKey role) {
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_KIND)) {
			return toProjection(data).getClass().getSimpleName();
		}
		throw new IllegalArgumentException();
	}

	public IList_<Object> getChildren(Object data, IKey role) {
		// One pass over the stored arguments serves all three roles: only the entries that match
		// the asked role are added, in argument order. A role with no matching entry gives an
		// empty list.
		final Object[] arguments = toProjection(data).getArguments();
		final IListRW_<Object> children = new ArrayList_<Object>();
		for (final Object argument : arguments) {
			if (argument instanceof String[]) {
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_TEXT)) {
					for (final String text : (String[]) argument) {
						children.add(text);
					}
				}
			} else if (argument instanceof IProjection[]) {
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_BUBBLE)) {
					for (final IProjection bubble : (IProjection[]) argument) {
						children.add(bubble);
					}
				}
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_ARGUMENT)) {
				// A null argument is not an array, so it lands here and stays as a null child,
				// which keeps the positions of the later arguments.
				children.add(format(argument));
			}
		}
		return children;
	}

	private static String format(Object argument) {
		if (argument == null) {
			return null;
		} else if (argument instanceof FillColor) {
			final FillColor color = (FillColor) argument;
			return color.r + "," + color.g + "," + color.b + "," + color.getAlpha(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (argument instanceof Color) {
			final Color color = (Color) argument;
			return color.r + "," + color.g + "," + color.b; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (argument instanceof TextStyle) {
			final TextStyle textStyle = (TextStyle) argument;
			// Written as the font name, then bold, then italic; parse splits at the last two
			// commas, so a font name that holds commas survives.
			return textStyle.getFontName() + "," + textStyle.isBold() + "," + textStyle.isItalic(); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (argument instanceof Alignment) {
			final Alignment alignment = (Alignment) argument;
			return alignment.getHorizontalAlignment() + "," + alignment.getVerticalAlignment(); //$NON-NLS-1$
		}
		// Strings, boxed doubles and ints end here, in forms that Double.valueOf and
		// Integer.valueOf read back.
		return argument.toString();
	}

	private static Object parse(Class<?> type, String value) {
		// A null child gives a null value for any type; for a double or int parameter, the
		// reflective call then throws, and createDataElement wraps the error.
		if (value == null) {
			return null;
		} else if (type == String.class) {
			return value;
		} else if (type == double.class) {
			return Double.valueOf(value);
		} else if (type == int.class) {
			return Integer.valueOf(value);
		} else if (type == Alignment.class) {
			final String[] parts = value.split(","); //$NON-NLS-1$
			return new Alignment(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		} else if (type == TextStyle.class) {
			// the font name may hold commas: bold and italic are the last two parts
			final int italic = value.lastIndexOf(',');
			// Example: in A,B,true,false the last comma comes before false and the one before it
			// comes before true, which gives font A,B, bold true and italic false.
			final int bold = value.lastIndexOf(',', italic - 1);
			return new TextStyle(value.substring(0, bold), Boolean.parseBoolean(value.substring(bold + 1, italic)), Boolean.parseBoolean(value.substring(italic + 1)));
		}
		// The remaining types in KINDS are FillColor and Color: four parts build a FillColor and
		// three build a Color, and any extra parts are ignored.
		final String[] parts = value.split(","); //$NON-NLS-1$
		if (type == FillColor.class) {
			return new FillColor(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		}
		return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	/**
	 * Collects one projection's roles while it loads. Each role keeps its own list in order of
	 * arrival.
	 */
	private class DataFactory extends AbstractStructuredDataFactory {

		private String kind;
		private final List<String> arguments = new ArrayList<String>();
		private final List<String> texts = new ArrayList<String>();
		private final List<IProjection> bubbles = new ArrayList<IProjection>();

		public void setFlag(IKey role) {
			throw new IllegalArgumentException();
		}

		public void addPropertyOrChild(IKey role, Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_KIND)) {
				this.kind = (String) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_ARGUMENT)) {
				this.arguments.add((String) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_TEXT)) {
				this.texts.add((String) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_BUBBLE)) {
				this.bubbles.add((IProjection) propertyOrChild);
			} else {
				throw new IllegalArgumentException();
			}
		}

		public Object createDataElement() throws EXDataCreationFailed {
			try {
				// The kind is matched against the simple names in KINDS order. An unknown kind,
				// too few argument strings, a string that does not parse or a failing constructor
				// each end in EXDataCreationFailed; surplus strings are left unused.
				for (final Map.Entry<Class<? extends AbstractProjection>, Class<?>[]> entry : KINDS.entrySet()) {
					if (entry.getKey().getSimpleName().equals(this.kind)) {
						final Class<?>[] parameterTypes = entry.getValue();
						final Object[] values = new Object[parameterTypes.length];
						int argument = 0;
						for (int i = 0; i < parameterTypes.length; i++) {
							if (parameterTypes[i] == String[].class) {
								// Array parameters take a whole collected list rather than a
								// string, so the argument counter skips them.
								values[i] = this.texts.toArray(new String[this.texts.size()]);
							} else if (parameterTypes[i] == IProjection[].class) {
								values[i] = this.bubbles.toArray(new IProjection[this.bubbles.size()]);
							} else {
								values[i] = parse(parameterTypes[i], this.arguments.get(argument++));
							}
						}
						return entry.getKey().getConstructor(parameterTypes).newInstance(values);
					}
				}
				throw new IllegalArgumentException("Unknown kind of projection: " + this.kind); //$NON-NLS-1$
			} catch (Exception e) {
				throw new EXDataCreationFailed(e);
			}
		}

		/**
		 * No error is ignored while loading, whatever the role.
		 */
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(IKey role, EXDataLoadingException exception) {
			return false;
		}
	}
}
