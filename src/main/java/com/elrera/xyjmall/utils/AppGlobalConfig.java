/*
 * Holds the current login info in one shared instance that is created on first use. Setting a
 * non-null bean also copies its name into the static realName, posts the bean on the default
 * EventBus, and registers that name as the push alias.
 */
package com.elrera.xyjmall.utils;

import cn.jpush.android.api.JPushInterface;

import com.elrera.xyjmall.GApplication;
import com.elrera.xyjmall.bean.LoginInfoBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存一些全局配置文件的内容，用以识别数据需要写在这里。
 * 而无需保存在sharedPreference 中了。
 */
public class AppGlobalConfig {
    private static AppGlobalConfig instance;
    public static String realName = "测试账号";
    private LoginInfoBean loginInfoBean;

    private AppGlobalConfig() {
        loginInfoBean = new LoginInfoBean();
        loginInfoBean.name = "5";
        loginInfoBean.signValue = "100";
    }

    public static AppGlobalConfig getInstance() {
        if (instance == null) {
            // Created on the first call. The constructor seeds a default bean, so getLoginInfoBean
            // does not return null before setLoginInfoBean is called.
            instance = new AppGlobalConfig();
        }
        return instance;
    }

    public LoginInfoBean getLoginInfoBean() {
        return loginInfoBean;
    }

    /**
     * 这里需要发送一个消息。
     * @param loginInfoBean
     */
    public void setLoginInfoBean(LoginInfoBean loginInfoBean) {
        this.loginInfoBean = loginInfoBean;
        // A null bean is still stored, but realName keeps its old value and no event or alias is
        // sent.
        if (loginInfoBean != null) {
            realName = loginInfoBean.name;
            EventBus.getDefault().post(loginInfoBean);
            /**
             * 保存极光的推送别名key对应真实姓名value。
             * 保存成功后通过别名就能找到你要发送的人。
             */
            JPushInterface.setAlias(GApplication.instance().getApplicationContext(), 100, loginInfoBean.name);
        }
    }


}
