// Stand-in for the maker's core library: the "more apps" dialog, here a plain dialog.
package com.bsoft.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MoreAppsDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("More apps")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
