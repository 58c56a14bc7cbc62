package com.velrevia.cockpit.frame.client.project.core.files;

public class FileID {
}
