// Stand-in for the maker's filter library (bsoft.com.lib_filter): a list of filter entries.
package bsoft.com.lib_filter.filter.gpu;

public interface ItemManager {
    int getCount();
}
