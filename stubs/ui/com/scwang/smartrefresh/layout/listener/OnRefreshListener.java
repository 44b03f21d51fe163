// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener: called when a pull down asks for fresh data.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
