package com.sylavex.sec.component.core.facade.api.secretFacade;

/**
 * Every method returns void, so no result comes back to the caller directly. Ids, etags,
 * coordinates and dates are plain strings, and the interface does not check any of them.
 */
public interface ContactFacade {

    /**
     * 从服务器获取最新的该企业通讯录版本
     * @param id 企业id
     * @param etag etag值(本地缓存中获取)
     */
    void getCompany(String id, String etag);

    /**
     * 从服务器获取最新的该企业通部门信息
     * @param companyID 企业id
     * @param etag etag值(本地缓存中获取)
     */
    void getDepartment(String companyID, String etag);

    /**
     * 从服务器获取最新的该企业通讯录信息
     * @param companyID 企业id
     * @param etag etag值(本地缓存中获取)
     * @param action 操作类型
     */
    void getAddressbook(String companyID, String etag, int action);

    /**
     * 公司通知客户端上报客户端信息
     * @param push_id 推送id
     */
    void clientReport(String push_id);

    /**
     * 获取公告详情
     * @param companyID 用户所属企业ID
     * @param noticeID 公告id（由从服务器获取公告列表接口获得）
     * @param etag etag值
     */
    void queryNoticeDetails(String companyID, String noticeID, String etag);

    /**
     * 签到
     * @param companyID 用户所属企业ID
     * @param coordinate 坐标
     * @param notes 位置描述
     */
    void userSignIn(String companyID, String coordinate, String notes);

    /**
     * 查询签到
     * @param company_id 用户所属企业ID
     * @param date 日期（查询哪天的签到信息）
     */
    void queryUserSignIn(String company_id,String date);

}
