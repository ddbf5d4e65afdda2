package cn.solleza.projectfoundation.event;

/**
 * Has no fields, so the type itself is the whole signal.
 */
public class MyColumnsChangedEvent {
}
