/*
 * Callback through which a popup hands a chosen SettingListBean back to its owner together with an
 * int type.
 */
package com.elrera.xyjmall.adapter;

import com.elrera.xyjmall.bean.SettingListBean;

/**
 * Desc: 弹出框 对外回调接口
 */

public interface SettingListPopuListener {
    void refushData(SettingListBean value, int type);
}
