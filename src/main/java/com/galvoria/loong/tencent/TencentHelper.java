/*
 * Declares a class whose only member is a private socket-scheme prefix constant.
 */
package com.galvoria.loong.tencent;

public class TencentHelper {


    private static final String SOCKET_PREFIX = "socket://";
}
