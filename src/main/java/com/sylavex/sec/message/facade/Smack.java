package com.sylavex.sec.message.facade;

import com.sylavex.sec.message.exception.XXException;

import java.util.List;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 
 * @ClassName: Smack
 * @Description: 处理smack所有事情
 */
public interface Smack
{
	/**
	 * 
	 * @Title: isAuthenticated
	 * @Description: 是否认证成功
	 * @return boolean 是否认证成功（true/false）
	 */
    public boolean isAuthenticated();

    /**
     * 
     * @Title: login
     * @Description: 登录XMPP服务器
     * @param account
     * @param password
     * @return boolean 登录是否成功（true/false）
     * @throws XXException
     */
    public boolean login(String account, String password) throws XXException;

    /**
     * 
     * @Title: logout
     * @Description: 注销XMPP服务器
     * @return boolean 注销是否成功（true/false）
     */
    public boolean logout();

    /**
     * 
     * @Title: sendServerPing
     * @Description: 发送到XMPP服务器
     */
    public void sendServerPing();

    /**
     * 
     * @Title: sendMessage
     * @Description: 发送个人消息
     * @param user
     * @param message
     * @param id
     * @throws XXException
     */
    public void sendMessage(String user, String message, String id)
            throws XXException;

    /**
     * 
     * @Title: joinRoom
     * @Description: 加入聊天室
     * @param user
     * @param password 房间密码
     */
    public void joinRoom(String user, String password);

    /**
     * 
     * @Title: getHostRooms
     * @Description: 获取服务中管理的聊天室
     * @return List<HostedRoom>
     */
    public List<HostedRoom> getHostRooms();

    /**
     * 
     * @Title: listDiscoverItems
     * @Description: 获取聊天室信息
     * @return List<DiscoverItems.Item>
     */
    public List<DiscoverItems.Item> listDiscoverItems();
    
    /**
     * 
     * @Title: affiliates
     * @Description: 获取聊天室所属人员
     * @param user
     * @return List<String>
     */
    public List<String> affiliates(String user);
    
    /**
     * 
     * @Title: createRoom
     * @Description: 创建聊天室
     * @param roomName
     * @return MultiUserChat
     */
    public MultiUserChat createRoom(String roomName);

    /**
     * 
     * @Title: createTaskRoom
     * @Description: 创建任务聊天室
     * @param roomName
     * @return MultiUserChat
     */
    public MultiUserChat createTaskRoom(String roomName);
    
    /**
     * 
     * @Title: invitePerson
     * @Description: 邀请人员入团体
     * @param roomID
     * @param userIDs
     * @param reason
     */
    public void invitePerson(String roomID, String[] userIDs, String reason);
    
    /**
     * 
     * @Title: sendHistoryMessage
     * @Description: 请求历史消息
     * @param user
     * @param timeStamp
     * @param num
     * @throws XXException
     */
    public void sendHistoryMessage(String user, String timeStamp, String num)
            throws XXException;
}
