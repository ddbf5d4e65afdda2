/*
 * BaseParams subclass that declares no members, so it carries only inherited state.
 */
package cn.solleza.projectfoundation.data;

public class SmsCodeParams extends BaseParams {
}
