/*
 * Declares an empty public class without fields or methods.
 */
package com.velrevia.cockpit.supporttool;

public class CHSupportTool_fuerP2_funktioniertNochNicht {}
