/*
 * Callback given an int position; its Void return carries no value.
 */
package com.ralviria.foldergallery.adapter;

public interface PositionHandler {

    public Void handlePosition(int adPos);
}
