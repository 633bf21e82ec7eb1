package com.sylavex.sec.component.core.facade.api.secretFacade;

import com.sylavex.sec.component.core.facade.bean.FeedbackInfo;

/**
 * Only getPersonInfo takes an etag. getVersionInfo takes the client type and the current version
 * code as strings, plus an int action.
 */
public interface SettingFacade {

    /**
     * 从服务器获取最新的用户信息
     * @param companyID 企业id
     * @param etag etag值(本地缓存中获取)
     */
    void getPersonInfo(String companyID, String etag);

    /**
     * android客户端检查新版本
     * @param client_type 客户端标识
     * @param current_versionCode 手机端当前版本号（本地缓存中获取）
     * @param action 版本更新时的操作类型
     */
    void getVersionInfo(String client_type,String current_versionCode,int action);

    /**
     * 提交意见反馈
     * @param feedbackInfo 意见反馈相关信息
     */
    void createFeedback(FeedbackInfo feedbackInfo);
}
