/*
 * CallbackRet subclass with no members of its own, only inherited behavior.
 */
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {

}
