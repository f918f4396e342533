package com.talritia.chlplugins.net;

/**
 * 数据处理接口
 */
public interface ISegmentHandler {
	/**
	 * @return 是否消费
	 */
	public boolean handleSegment(JGSegment segment);
}
