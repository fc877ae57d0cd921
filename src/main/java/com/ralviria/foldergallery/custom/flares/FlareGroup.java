package com.ralviria.foldergallery.custom.flares;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * One entry of the flare strip: the flare images drawn together as one layer.
 */
public class FlareGroup extends FlareItem {
    private final List<FlareItem> flares;

    public FlareGroup(Context context, String path) {
        super(context, path);
        flares = Collections.<FlareItem>singletonList(this);
    }

    public List<FlareItem> getFlares() {
        return flares;
    }
}
