package com.galvoria.loong.common;

import com.galvoria.loong.net.UWAPSegment;

public interface IMessageHandler {
	/**
	 * 处理消息
	 * 
	 * @param segment
	 * @return 消息是否已被处理
	 */
	public boolean handleSegment(UWAPSegment segment);
}
