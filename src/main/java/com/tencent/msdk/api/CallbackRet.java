/*
 * Empty abstract base type with only a public no-argument constructor.
 */
package com.tencent.msdk.api;

public abstract class CallbackRet {
    public CallbackRet() {
    }
}
