/*
 * Callback with a single onLoadMore method, taking no arguments and returning nothing.
 */
package calrivo.hungkimminhcorp.adapter;

public interface OnLoadMoreListener {
     void onLoadMore();
}
