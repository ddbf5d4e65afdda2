package com.veltefen.cjjanalytics.f;

import java.util.LinkedList;

/**
 * 事件队列
 */
public class EventList<T extends Event> extends LinkedList<T> {
}
