/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.ralviria.foldergallery.custom;

import android.support.v4.content.FileProvider;

public class CustomContentProvider extends FileProvider {

}
