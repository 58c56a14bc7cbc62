package com.velrevia.repository.clientadapter.implementation.adapter.plan;

public class PlatformAdapterModulePlan {
}
