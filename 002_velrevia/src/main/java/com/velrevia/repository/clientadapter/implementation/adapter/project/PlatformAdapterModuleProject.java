package com.velrevia.repository.clientadapter.implementation.adapter.project;

public class PlatformAdapterModuleProject {
}
