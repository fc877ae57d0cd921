/*
 * Callback for reporting a start value, progress values and text labels.
 */
package com.ralviria.foldergallery;

public interface ValueListener {
	public void onProgress(float value);
	public void onLabel(String label);
	public void onStart(float value);
}
