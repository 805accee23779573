// Small replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.constant.RefreshState): the layout's states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
