package com.velrevia.repository.clientadapter.implementation.adapter.modelelement;

public class PlatformAdapterModuleModelElement {
}
