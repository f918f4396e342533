package com.talritia.loong.ui.activity;

/**
 * 资源热更新的地址
 */
public class CheckUpdateActivity {
	// 资源CDN地址，其下按语言目录存放list.index和资源文件
	public static String CDN = "http://127.0.0.1:18091/";
}
