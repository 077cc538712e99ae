/*
 * Contract for an analytics plugin: start-up, login and register, the three payment stages,
 * free-text or role-data events, role creation, tutorial completion and store visits.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;

/**
 * 数据统计插件接口
 */
public interface IAppEvents {

    void init();

    void login(String userId);

    void register(String userId);

    void payStart(PayParams data);

    void payFail(PayParams data);

    void paySucess(PayParams data);

    void setEvent(String desc);

    void setEvent(UserExtraData userExtraData);

    void createRole(UserExtraData userExtraData);

    void tutorialCompleted(UserExtraData userExtraData);

    void toOLStore();
}
