// Stand-in for the maker's core library: the ad handle the home screen keeps (no ads).
package com.bsoft.core;

public class AdHandle {
}
