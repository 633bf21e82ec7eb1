/*
 * Names the two themes, classic and sky blue, offered by the onekeyshare package.
 */
package com.sylavex.sec.component.core.social.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC,// 旧版经典主题
	SKYBLUE,// 天空之蓝主题
}
