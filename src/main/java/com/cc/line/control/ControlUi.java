/*
 * Keeps one process-wide jump value, JUMP_NORMAL until set, which callers write and read through
 * two static accessors that add no other logic.
 */
package com.cc.line.control;

/**
 * 页面跳转控制值
 *
 */
public class ControlUi {
    /**登录后处理控制*/
    public final static int JUMP_USERLOGIN = 1;
    /**普通跳转*/
    public final static int JUMP_NORMAL = 0;
    
    /**跳转值*/
    private static int JUMP_PAGE = JUMP_NORMAL;
    
    public static void setJumpPage(int value){
        JUMP_PAGE = value;
    }
    
    public static int getJumpPage(){
        return JUMP_PAGE;
    }
}
