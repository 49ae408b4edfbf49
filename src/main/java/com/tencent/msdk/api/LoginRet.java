/*
 * Empty subclass of CallbackRet that adds no fields or methods.
 */
package com.tencent.msdk.api;

public class LoginRet extends CallbackRet {

}
