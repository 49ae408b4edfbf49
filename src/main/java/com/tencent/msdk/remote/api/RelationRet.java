/*
 * Empty CallbackRet subclass, declaring only an explicit public no-argument constructor.
 */
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

public class RelationRet extends CallbackRet {
    public RelationRet() {
    }
}
