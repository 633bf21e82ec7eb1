package com.sylavex.sec.component.core.facade.api.secretFacade;

import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;

/**
 * Most operations take one IMGroupInfo. Only member removal adds an int type, which covers both a
 * member leaving and removal by the owner. Only the query takes an etag.
 */
public interface IMGroupFacade {

    /**
     * 新建会话
     * @param info 创建IM会话相关信息
     */
    void createIMGroup(IMGroupInfo info);

    /**
     * 更新群名称
     * @param info 更新群名称相关信息
     */
    void updateIMGroupName(IMGroupInfo info);

    /**
     * 更新群描述
     * @param info 更新群描述相关信息
     */
    void updateIMDescription(IMGroupInfo info);

    /**
     * 添加群成员
     * @param info 添加群成员相关信息
     */
    void addIMGroupNumber(IMGroupInfo info);

    /**
     * 删除群成员(普通成员自行退群和群主操作删除群成员)
     * @param info 删除群成员相关信息
     * @param type 删除方式
     */
    void delIMGroupNumber(IMGroupInfo info, int type);

    /**
     * 解散群
     * @param info 解散群相关信息
     */
    void delIMGroup(IMGroupInfo info);


    /**
     * 查询群会话信息
     * @param company_id 用户所属企业ID；
     * @param im_session_id 群会话id;
     * @param etag etag值
     */
    void queryIMGroup(String company_id, String im_session_id,String etag);
}
