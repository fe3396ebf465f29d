/*
 * Holds fixed strings: six Chinese user-facing messages about purchase and payment outcomes,
 * followed by three short ASCII key names.
 */
package com.lanbero.gamesdk.common.utils;

public class StrContent {
    /**
     * Each value is display text shown as written, so changing it changes what users read.
     */
    public static final String USER_CANCELED                    =   "用户取消";
    public static final String BUY_ERROR                        =   "购买失败";
    public static final String MI_OTHER_ERROR                   =   "小米平台返回未知错误";
    public static final String CODE_ERROR                       =   "代码抛出异常";
    public static final String BUY_PROCESS                      =   "操作正在进行中";
    public static final String USER_CANCELED_TIME               =   "返回游戏界面长时间未返回支付结果";
    /**
     * These last three are identifiers rather than sentences, so renaming them breaks any code
     * that looks up the same key.
     */
    public static final String GAME_ID                          =   "gameId";
    public static final String ERROR_MSG                        =   "androidMsg";
    public static final String ERROR_CONTENT                    =   "content";
}
