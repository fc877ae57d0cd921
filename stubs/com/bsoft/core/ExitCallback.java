// Stand-in for the maker's core library: the callback the home screen hands to it (exit).
package com.bsoft.core;

public interface ExitCallback {
    void onExit();
}
