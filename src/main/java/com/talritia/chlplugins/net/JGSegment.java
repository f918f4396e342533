package com.talritia.chlplugins.net;

/**
 * 渠道插件收到的数据段
 */
public class JGSegment {
}
