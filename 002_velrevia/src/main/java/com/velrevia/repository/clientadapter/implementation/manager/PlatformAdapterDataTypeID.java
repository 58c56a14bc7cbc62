package com.velrevia.repository.clientadapter.implementation.manager;

public class PlatformAdapterDataTypeID {
}
