/*
 * Empty CallbackRet subclass; it inherits everything and declares no members.
 */
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {

}
