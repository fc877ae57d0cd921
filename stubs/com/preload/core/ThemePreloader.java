// Stand-in for the maker's theme preloader: themes here are computed, so there is nothing to preload.
package com.preload.core;

public class ThemePreloader {
    public static void preload(String themeKey) {
    }
}
