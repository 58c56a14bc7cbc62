package com.velrevia.repository.clientadapter.implementation.adapter.frame.filters;

public class PlatformAdapterObjectFilter {
}
