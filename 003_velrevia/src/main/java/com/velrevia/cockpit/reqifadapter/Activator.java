package com.velrevia.cockpit.reqifadapter;

public class Activator {
}
