/*
 * Stands in for the image picker library (not served by any registry), written from the app's
 * calls: NONE returns the picked pictures once the user confirms the choice.
 */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE
}
