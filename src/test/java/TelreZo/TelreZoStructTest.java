/*
 * Checks that the share-rights request, the response and the per-game rights struct each survive a
 * write to a JceOutputStream and a read back. It also checks that clone gives an equal copy, that
 * null fields stay null across the trip, and that display writes field names and values. Each test
 * builds a struct, passes it through roundTrip with a fresh or pre-filled target, then inspects
 * the decoded fields.
 */
package TelreZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TelreZoStructTest {

	/** Encodes in, decodes into out, and checks out equals in. */
	private static <T extends JceStruct> T roundTrip(T in, T out) {
		// assertEquals relies on the structs' equals comparing fields; out is returned so callers
		// can check single fields after the decode.
		JceOutputStream os = new JceOutputStream();
		in.writeTo(os);
		// The read fills the fields of the given out object, so a target that already holds values
		// shows whether the decode replaces them.
		out.readFrom(new JceInputStream(os.toByteArray()));
		assertEquals(in, out);
		return out;
	}

	@Test
	public void confReqRoundTrips() {
		TShareRightsConfReq req = new TShareRightsConfReq(new ArrayList<String>(Arrays.asList("com.game.a", "com.game.b")));
		TShareRightsConfReq out = roundTrip(req, new TShareRightsConfReq());
		assertEquals(Arrays.asList("com.game.a", "com.game.b"), out.packageName);
		assertEquals(out, out.clone());
		// A request built with no list comes back with packageName still null, not as an empty
		// list.
		assertNull(roundTrip(new TShareRightsConfReq(), new TShareRightsConfReq()).packageName);
	}

	@Test
	public void confRspRoundTrips() {
		Map<String, TShareRights> rights = new HashMap<String, TShareRights>();
		rights.put("com.game.a", new TShareRights(true, true, "1101", "wx01"));
		rights.put("com.game.b", new TShareRights(false, true, "1102", null));
		TShareRightsConfRsp rsp = roundTrip(new TShareRightsConfRsp(rights), new TShareRightsConfRsp());
		// The map values come back typed as TShareRights, not as a generic struct.
		assertTrue(rsp.rights.get("com.game.a") instanceof TShareRights);
		assertEquals(rsp, rsp.clone());
		assertNull(roundTrip(new TShareRightsConfRsp(), new TShareRightsConfRsp()).rights);
	}

	@Test
	public void rightsRoundTripWithIdsLeftOut() {
		TShareRights full = roundTrip(new TShareRights(true, false, "1101", "wx01"), new TShareRights());
		assertEquals(full, full.clone());
		// The target starts with other flags and both ids set, so null ids after the read show the
		// decode overwrote them rather than leaving the old values.
		TShareRights out = roundTrip(new TShareRights(false, true, null, null), new TShareRights(true, false, "x", "y"));
		assertNull(out.appId);
		assertNull(out.wxAppId);
	}

	@Test
	public void displayNamesFields() {
		Map<String, TShareRights> rights = new HashMap<String, TShareRights>();
		rights.put("com.game.a", new TShareRights(true, false, "1101", "wx01"));
		StringBuilder sb = new StringBuilder();
		new TShareRightsConfRsp(rights).display(sb, 0);
		String text = sb.toString();
		// The text is also the failure message, so a mismatch shows everything display wrote.
		assertTrue(text, text.contains("rights") && text.contains("com.game.a") && text.contains("wxAppId: wx01"));
	}
}
