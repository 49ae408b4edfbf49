/*
 * An unchecked exception that signals too little storage space; callers need not declare or catch
 * it.
 */
package com.tencent.qqgamemi.screenshotplugin.common;

public class StorageSpaceNotEnoughException extends RuntimeException {

    private static final long serialVersionUID = -1447101838893765626L;

    public StorageSpaceNotEnoughException() {
		super();
	}

	public StorageSpaceNotEnoughException(String detailMessage) {
		super(detailMessage);
	}

}
