package com.solralin.mobile.slider;

/**
 * Enum definition for slide direction
 *
 */

public enum IAASlideDirection {
    /**
     * Which side the menu slides in from; the slider chooses LEFT_TO_RIGHT or the mirrored layout
     * by this value.
     */
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
