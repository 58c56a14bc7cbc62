package com.velrevia.repository.clientadapter.implementation.adapter.infolink;

public class PlatformAdapterModuleInfoLink {
}
