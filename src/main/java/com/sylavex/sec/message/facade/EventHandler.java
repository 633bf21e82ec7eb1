/*
 * Single callback that is run when the network signal changes.
 */
package com.sylavex.sec.message.facade;

/**
 * 网络信号改变时的事件监听
 *
 */
public interface EventHandler {
    public void onNetChange();
}
