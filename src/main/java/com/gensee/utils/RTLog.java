package com.gensee.utils;

/**
 * 日志类，仅供内部使用
 * @ignore
 */
public class RTLog extends GenseeLog {
	
}
