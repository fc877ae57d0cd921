/*
 * Callback that receives the colour chosen by a swatch tap, as an ARGB int.
 */
package com.ralviria.foldergallery.colorpicker;

public interface ColorSelectListener {
    void onColorChanged(int color);
}
