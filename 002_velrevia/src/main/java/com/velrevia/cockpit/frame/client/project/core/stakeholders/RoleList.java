package com.velrevia.cockpit.frame.client.project.core.stakeholders;

public class RoleList {
}
