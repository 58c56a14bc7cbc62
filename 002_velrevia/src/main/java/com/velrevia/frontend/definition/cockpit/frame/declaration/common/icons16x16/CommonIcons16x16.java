package com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16;

public class CommonIcons16x16 {
}
