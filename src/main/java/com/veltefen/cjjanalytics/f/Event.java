package com.veltefen.cjjanalytics.f;

/**
 * 数据事件
 */
public abstract class Event {
}
