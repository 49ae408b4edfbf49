// Replacement for the host's protocol server, for the one command the plug-in sends: 3003 (share
// rights of packages). It answers from RIGHTS, the share rights per package name that the host
// example and tests fill.
package com.tencent.qqgamemi.protocol;

import TelreZo.TShareRights;
import TelreZo.TShareRightsConfReq;
import TelreZo.TShareRightsConfRsp;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareRightsServer {

	public static final int CMD_GET_SHARE_RIGHTS = 3003;
	public static final int ERR_UNKNOWN_COMMAND = 1;
	public static final int ERR_BAD_REQUEST = 2;

	/** Share rights by package name. */
	public static final Map<String, TShareRights> RIGHTS = new ConcurrentHashMap<String, TShareRights>();

	/** A result code (0 for success), a message and, on success, the encoded reply body. */
	public static class Reply {
		public final int code;
		public final String msg;
		public final byte[] body;

		Reply(int code, String msg, byte[] body) {
			this.code = code;
			this.msg = msg;
			this.body = body;
		}
	}

	/** Answers a 3003 request with the rights of each requested package in RIGHTS; others are left out. */
	public static Reply handle(int cmd, byte[] body) {
		if (cmd != CMD_GET_SHARE_RIGHTS) {
			return new Reply(ERR_UNKNOWN_COMMAND, "unknown command " + cmd, null);
		}
		TShareRightsConfReq req = new TShareRightsConfReq();
		try {
			req.readFrom(new JceInputStream(body));
		} catch (RuntimeException e) {
			return new Reply(ERR_BAD_REQUEST, "cannot read request: " + e, null);
		}
		if (req.packageName == null) {
			return new Reply(ERR_BAD_REQUEST, "request names no package", null);
		}
		Map<String, TShareRights> rights = new HashMap<String, TShareRights>();
		for (String pkg : req.packageName) {
			TShareRights r = RIGHTS.get(pkg);
			if (r != null) {
				rights.put(pkg, r);
			}
		}
		JceOutputStream os = new JceOutputStream();
		new TShareRightsConfRsp(rights).writeTo(os);
		return new Reply(0, "ok", os.toByteArray());
	}
}
