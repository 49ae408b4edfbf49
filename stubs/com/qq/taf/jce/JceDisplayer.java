// Stand-in for the JCE codec's displayer: writes a struct's fields as text into a StringBuilder,
// one "name: value" line per field indented by level (display), or inline with "|" between fields
// (displaySimple).
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

public class JceDisplayer {

	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	public void display(boolean value, String name) {
		// In this stub a boolean goes through displayObject and comes out as "true" or "false",
		// unlike the JCE library's displayer, which writes T or F.
		displayObject(value, name);
	}

	public void display(String value, String name) {
		displayObject(value, name);
	}

	public void display(Collection<?> value, String name) {
		displayObject(value, name);
	}

	public void display(Map<?, ?> value, String name) {
		displayObject(value, name);
	}

	public void display(JceStruct value, String name) {
		displayObject(value, name);
	}

	public void displaySimple(boolean value, boolean sep) {
		// The simple form likewise writes "true" or "false" here, where the JCE library writes T
		// or F before the optional "|".
		displaySimpleObject(value, sep);
	}

	public void displaySimple(String value, boolean sep) {
		displaySimpleObject(value, sep);
	}

	public void displaySimple(Collection<?> value, boolean sep) {
		displaySimpleObject(value, sep);
	}

	public void displaySimple(Map<?, ?> value, boolean sep) {
		displaySimpleObject(value, sep);
	}

	public void displaySimple(JceStruct value, boolean sep) {
		displaySimpleObject(value, sep);
	}

	/** A list's elements and a map's values (named by their keys) go one level deeper. */
	private void displayObject(Object value, String name) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		if (name != null) {
			sb.append(name).append(": ");
		}
		JceDisplayer inner = new JceDisplayer(sb, level + 1);
		if (value instanceof Collection) {
			sb.append('[').append(((Collection<?>) value).size()).append("]\n");
			for (Object element : (Collection<?>) value) {
				inner.displayObject(element, null);
			}
		} else if (value instanceof Map) {
			sb.append('{').append(((Map<?, ?>) value).size()).append("}\n");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				inner.displayObject(entry.getValue(), String.valueOf(entry.getKey()));
			}
		} else if (value instanceof JceStruct) {
			sb.append("{\n");
			((JceStruct) value).display(sb, level + 1);
			for (int i = 0; i < level; i++) {
				sb.append('\t');
			}
			sb.append("}\n");
		} else {
			sb.append(value).append('\n');
		}
	}

	private void displaySimpleObject(Object value, boolean sep) {
		appendSimple(value);
		if (sep) {
			sb.append('|');
		}
	}

	private void appendSimple(Object value) {
		if (value instanceof Collection) {
			sb.append('[');
			String comma = "";
			for (Object element : (Collection<?>) value) {
				sb.append(comma);
				appendSimple(element);
				comma = ",";
			}
			sb.append(']');
		} else if (value instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				sb.append(comma);
				appendSimple(entry.getKey());
				sb.append(':');
				appendSimple(entry.getValue());
				comma = ",";
			}
			sb.append('}');
		} else if (value instanceof JceStruct) {
			sb.append('{');
			((JceStruct) value).displaySimple(sb, level + 1);
			sb.append('}');
		} else {
			sb.append(value);
		}
	}
}
