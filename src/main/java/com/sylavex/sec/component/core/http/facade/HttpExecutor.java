/*
 * Builds HTTP requests and hands them to a shared thread pool, so each call returns without
 * waiting for the response. Each public execute method logs and stops on a null url. Otherwise it
 * creates a RequestMessage carrying the response class and sets the HTTP method, plus the cache
 * flag and time in the cache variants. It then lets executeCommon copy the url, body, properties,
 * content type, GZip and byte flags from the RequestEntity. Last, addToTaskPool wraps the message
 * and handler in a MessageTask. The message must be complete before that step, since the task may
 * run on another thread as soon as it is added.
 */
package com.sylavex.sec.component.core.http.facade;

import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestMessage;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.pool.ThreadPoolProxy;
import com.sylavex.sec.component.core.http.task.MessageTask;
import com.sylavex.sec.component.core.http.task.ServiceHandler;
import com.sylavex.sec.component.core.http.task.Task;
import com.sylavex.sec.component.core.http.util.HttpMethod;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>描 述： </b> Executor类， 负责提交网络请求任务到线程池中执行
 * </p>
 */
public class HttpExecutor {

    /**
     * Log tag, the simple class name.
     */
    private static final String TAG = HttpExecutor.class.getSimpleName();

    /**
     * 创建requestMessage对象，并将responseClazz设置到requestMessage
     * @param resClass 响应entity的Class类，用于解析响应数据
     * @return 返回requestMessage实例
     */
    private static RequestMessage getRequestMessage(Class<? extends ResponseEntity> resClass) {
        RequestMessage msg = new RequestMessage();
        msg.setResponseClazz(resClass);
        return msg;
    }

    /**
     * 将请求message作为任务，添加到线程池
     */
    private static void addToTaskPool(RequestMessage msg, ServiceHandler handler) {
        // One new MessageTask per request; the handler travels with the message into the
        // ThreadPoolProxy singleton, and this method returns without waiting for the task.
        Task task = new MessageTask();
        task.setRequestMessage(msg);
        task.setServiceHandler(handler);
        ThreadPoolProxy.getInstance().addTask(task);
    }

    // =========================================================================================
    /**
     * 提交http post请求到线程池处理
     * 
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executePostRequest(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
            ServiceHandler handler, String url) {
        // A null url only logs a warning: no message or task is created, so the handler gets
        // nothing from this call.
        if (url == null) {
            LoggerUtil.w(TAG, "Http post request url is null, just return.");
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            // 设置请求类型
            msg.setReqeustMode(HttpMethod.HTTP_POST);

            // executeCommon must come before addToTaskPool so the url, body and flags are in place
            // before another thread can pick up the task.
            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 提交http patch请求到线程池处理
     *
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executePatchRequest(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
                                           ServiceHandler handler, String url) {
        if (url == null) {
            LoggerUtil.w(TAG, "Http post request url is null, just return.");
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            // 设置请求类型
            msg.setReqeustMode(HttpMethod.HTTP_PATCH);

            // PATCH takes the same path as POST in executeCommon: url, body and request properties
            // all come from the entity.
            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 提交http post请求到线程池处理(支持是否使用缓存)
     *
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executePostRequestWithCache(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
                                                   ServiceHandler handler, String url, boolean isUseCache,
                                                   int cacheTime) {
        if (url == null) {
            LoggerUtil.w(TAG, "Http post request url is null, just return.");
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            msg.setReqeustMode(HttpMethod.HTTP_POST);
            // When isUseCache is false both cache setters are skipped, so cacheTime is ignored and
            // the message keeps whatever cache settings it had when created.
            if (isUseCache) {
                // 设置使用缓存的标志
                msg.setUseCache(true);
                // 设置缓存时间
                msg.setCacheTime(cacheTime);
            }
            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 提交http get请求到线程池处理
     * 
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executeGetRequest(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
            ServiceHandler handler, String url) {
        if (url == null) {
            LoggerUtil.w(TAG, "Http get request url is null, just return.");
            return;
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            // 设置请求类型
            msg.setReqeustMode(HttpMethod.HTTP_GET);

            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 提交http get请求到线程池处理 支持是否使用缓存
     * 
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executeGetRequestWithCache(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
            ServiceHandler handler, String url, boolean isUseCache, int cacheTime) {
        if (url == null) {
            LoggerUtil.w(TAG, "Http get request url is null, just return.");
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            // 设置请求类型
            msg.setReqeustMode(HttpMethod.HTTP_GET);
            // The cache flag and time are set before executeCommon, which does not touch them.
            if (isUseCache) {
                // 设置使用缓存的标志
                msg.setUseCache(true);
                // 设置缓存时间
                msg.setCacheTime(cacheTime);
            }

            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 提交http put请求到线程池处理，不支持缓存
     * 
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executePutRequest(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
            ServiceHandler handler, String url) {
        if (url == null) {
            LoggerUtil.w(TAG, "Http put request url is null, just return.");
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            // 设置请求类型
            msg.setReqeustMode(HttpMethod.HTTP_PUT);

            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 提交http delete请求到线程池处理
     *
     * @param respClazz 响应entity的Class类，用于解析响应数据
     * @param handler
     *            回调
     */
    public static void executeDeleteRequest(RequestEntity entity, Class<? extends ResponseEntity> respClazz,
                                           ServiceHandler handler, String url) {
        // DELETE is one of the two modes for which executeCommon sends no body or request
        // properties.
        if (url == null) {
            LoggerUtil.w(TAG, "Http get request url is null, just return.");
        } else {
            RequestMessage msg = getRequestMessage(respClazz);
            // 设置请求类型
            msg.setReqeustMode(HttpMethod.HTTP_DELETE);

            executeCommon(entity, msg, url);
            addToTaskPool(msg, handler);
        }
    }

    /**
     * 根据请求entity设置请求message的地址、消息体、请求属性及报文类型等；GET/DELETE请求不带消息体和请求属性
     */
    public static void executeCommon(RequestEntity entity, RequestMessage msg, String url) {
        // These defaults are used when entity is null: an empty body, an empty property map, JSON,
        // no GZip and no byte[] response. In that case the url passed in is used as the request url.
        String entityBody = "";
        Map<String, String> reqProperty = new HashMap<String, String>();
        RequestEntity.ContentType contentType = RequestEntity.ContentType.JSON;
        boolean isGZip = false;
        boolean needByte = false;

        if (entity != null) {
            // Reads the mode, so callers must set it on msg before calling. GET and DELETE carry
            // no body, so the message and property map become null here, unlike the "" and empty
            // map used when entity is null.
            if(msg.getReqeustMode() == HttpMethod.HTTP_GET || msg.getReqeustMode() == HttpMethod.HTTP_DELETE) {
                entityBody = null;
                reqProperty = null;
                // In both branches the entity turns the base url into the final request url.
                String url2 = entity.getRequestUrl(url);
                msg.setRequestUrl(url2);
            } else {
                String url2 = entity.getRequestUrl(url);
                msg.setRequestUrl(url2);
                // For POST, PUT and PATCH the entity supplies the body text and request
                // properties.
                entityBody = entity.getRequestBody();
                reqProperty = entity.getReqProperty();
            }
            // These three values come from the entity for every mode, GET and DELETE included.
            needByte = entity.isNeedByte();
            contentType = entity.getContentType();
            isGZip = entity.isGZip();
        } else {
            // Without an entity the given url is used as is and the defaults above go into the
            // message, so a GET with no entity carries "" and an empty map, while a GET with an
            // entity carries null for both.
            msg.setRequestUrl(url);
        }

        // 设置请求的message(消息)，这里用于post或者put请求
        msg.setMessage(entityBody);
        // 设置请求属性信息
        msg.setReqPropertyMap(reqProperty);
        // 设置请求时消息报文协议类型
        msg.setContentType(contentType);
        // 是否采用GZIP压缩请求消息
        msg.setGZip(isGZip);
        // 是否将响应数据转换为byte[]
        msg.setNeedByte(needByte);
    }

}
