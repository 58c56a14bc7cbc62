package com.velrevia.repository.interFace.plugin.extensions;

public class RepositoryInterfaceManagerExtensionPoint {
}
