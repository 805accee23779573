package com.elrera.xyjmall.wxapi;

/**
 * WeChat delivers pay replies only to {@code <package>.wxapi.WXPayEntryActivity}. The handling
 * (handleIntent through WXPayHelper's api, the COMMAND_PAY_BY_WX branch of onResp, finish) is the
 * one of WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
