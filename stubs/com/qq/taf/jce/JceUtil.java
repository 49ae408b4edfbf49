// Stand-in for the JCE codec's helpers: the field comparisons the structs' equals() use.
package com.qq.taf.jce;

public final class JceUtil {

	public static boolean equals(boolean a, boolean b) {
		return a == b;
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
