// Stand-in for the maker's filter library (bsoft.com.lib_filter): callback of FilterUtils.applyFilter.
package bsoft.com.lib_filter.filter.listener;

import android.graphics.Bitmap;

public interface FilterResultListener {
    void onFilterResult(Bitmap bitmap);
}
