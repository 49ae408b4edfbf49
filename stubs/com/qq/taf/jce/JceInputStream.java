// Stand-in for the JCE codec's reader, for the encoding JceOutputStream writes. A struct's fields
// are read in tag order: looking for a tag skips the fields of lower tags and stops at a higher tag
// or the struct's end. A missing optional field gives the default (the value passed for a boolean,
// null otherwise); a missing required one, or a field of the wrong type, throws.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

	private final ByteBuffer buf;

	public JceInputStream(byte[] bytes) {
		buf = ByteBuffer.wrap(bytes);
	}

	public boolean read(boolean value, int tag, boolean required) {
		return find(tag, JceOutputStream.BOOL, required) ? buf.get() != 0 : value;
	}

	public String readString(int tag, boolean required) {
		return find(tag, JceOutputStream.STRING, required) ? readStringValue() : null;
	}

	/**
	 * Reads a list, a map or a struct shaped like the template: a list's first element gives the
	 * element type, a map's first entry the key and value types, a struct its class.
	 */
	public Object read(Object template, int tag, boolean required) {
		return find(tag, JceOutputStream.typeOf(template), required) ? readValue(template) : null;
	}

	/** Leaves the reader at the value of the field with this tag; false if the struct has none. */
	private boolean find(int tag, int type, boolean required) {
		while (buf.hasRemaining()) {
			int start = buf.position();
			int fieldTag = buf.get() & 0xff;
			int fieldType = buf.get();
			if (fieldType == JceOutputStream.END || fieldTag > tag) {
				buf.position(start);
				break;
			}
			if (fieldTag == tag) {
				if (fieldType != type)
					throw new IllegalStateException("tag " + tag + " has type " + fieldType + ", expected " + type);
				return true;
			}
			skip(fieldType);
		}
		if (required)
			throw new IllegalStateException("required tag " + tag + " missing");
		return false;
	}

	private Object readValue(Object template) {
		switch (JceOutputStream.typeOf(template)) {
		case JceOutputStream.BOOL:
			return buf.get() != 0;
		case JceOutputStream.STRING:
			return readStringValue();
		case JceOutputStream.LIST: {
			Object element = ((List<?>) template).get(0);
			int count = buf.getInt();
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < count; i++) {
				list.add(read(element, 0, true));
			}
			return list;
		}
		case JceOutputStream.MAP: {
			Map.Entry<?, ?> entry = ((Map<?, ?>) template).entrySet().iterator().next();
			int count = buf.getInt();
			Map<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < count; i++) {
				Object key = read(entry.getKey(), 0, true);
				map.put(key, read(entry.getValue(), 1, true));
			}
			return map;
		}
		default: {
			JceStruct struct;
			try {
				struct = (JceStruct) template.getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create " + template.getClass().getName(), e);
			}
			struct.readFrom(this);
			skipStruct();
			return struct;
		}
		}
	}

	private String readStringValue() {
		int length = buf.getInt();
		String s = new String(buf.array(), buf.position(), length, StandardCharsets.UTF_8);
		buf.position(buf.position() + length);
		return s;
	}

	private void skip(int type) {
		switch (type) {
		case JceOutputStream.BOOL:
			buf.get();
			break;
		case JceOutputStream.STRING:
			readStringValue();
			break;
		case JceOutputStream.LIST:
		case JceOutputStream.MAP: {
			int fields = buf.getInt() * (type == JceOutputStream.MAP ? 2 : 1);
			for (int i = 0; i < fields; i++) {
				buf.get();
				skip(buf.get());
			}
			break;
		}
		case JceOutputStream.STRUCT:
			skipStruct();
			break;
		default:
			throw new IllegalStateException("unknown type " + type);
		}
	}

	/** Skips the struct's fields not read yet, and its END field. */
	private void skipStruct() {
		while (true) {
			buf.get();
			int type = buf.get();
			if (type == JceOutputStream.END)
				return;
			skip(type);
		}
	}
}
