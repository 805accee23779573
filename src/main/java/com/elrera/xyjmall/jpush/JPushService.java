/*
 * Empty subclass of JPush's JCommonService that inherits all of its behaviour from that SDK class.
 */
package com.elrera.xyjmall.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

}
