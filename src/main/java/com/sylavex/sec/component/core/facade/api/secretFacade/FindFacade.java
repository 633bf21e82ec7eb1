package com.sylavex.sec.component.core.facade.api.secretFacade;

import com.sylavex.sec.component.core.facade.bean.DestinationInfo;

/**
 * A destination is saved from one DestinationInfo but queried by company id alone.
 */
public interface FindFacade {

    /**
     * 发现界面通知
     * @param companyID 用户所属企业ID
     * @param etag etag值(本地缓存中读出)
     */
    void queryAllNotice(String companyID, String etag);

    /**
     * 签到保存目的地点
     * @param destinationInfo 目的地点相关信息
     */
    void addDestination(DestinationInfo destinationInfo);

    /**
     * 签到获取目的地点
     * @param companyID 用户所属企业ID
     */
    void queryDestination(String companyID);
}
