package com.velrevia.lib.codec.data.json;

/**
 * Whenever the end of the JSON document or fragment reached before reading the
 * JSON object completely.
 */
public class EXPrematureEndOfJSON extends Exception {
}
