/*
 * Records, for one move, each figure that was moved together with the vector it was moved by, for
 * IRAMoveFigure reactions to read.
 */
package com.velrevia.planagent.planmodel.reactions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The figures moved together and the vector each was moved by.
 */
public class FigureMovements implements Iterable<IPMFigureRW> {

	/**
	 * The linked map keeps figures in the order they were first added, so iteration is stable.
	 */
	private final Map<IPMFigureRW, GeoVector> movements = new LinkedHashMap<IPMFigureRW, GeoVector>();

	public void addMovement(IPMFigureRW figure, GeoVector vector) {
		// Adding a figure again replaces its vector but keeps its place in the order and leaves
		// size unchanged.
		this.movements.put(figure, vector);
	}

	/**
	 * Null for a figure that was not recorded.
	 */
	public GeoVector getMovement(IPMFigureRW figure) {
		return this.movements.get(figure);
	}

	public int size() {
		return this.movements.size();
	}

	public Iterator<IPMFigureRW> iterator() {
		return this.movements.keySet().iterator();
	}
}
