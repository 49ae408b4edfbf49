// Stand-in for the JCE codec's writer, with an encoding of its own: each field is a tag byte and a
// type byte followed by the value. A boolean is one byte; a string its UTF-8 length (int) and bytes;
// a list its count (int) and each element as a field of tag 0; a map its count and each entry as a
// key field of tag 0 and a value field of tag 1; a struct its fields followed by an END field.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

	static final int BOOL = 0;
	static final int STRING = 1;
	static final int LIST = 2;
	static final int MAP = 3;
	static final int STRUCT = 4;
	static final int END = 5;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void write(boolean value, int tag) {
		header(tag, BOOL);
		bytes.write(value ? 1 : 0);
	}

	public void write(String value, int tag) {
		header(tag, STRING);
		byte[] b = value.getBytes(StandardCharsets.UTF_8);
		writeInt(b.length);
		bytes.write(b, 0, b.length);
	}

	public void write(Collection<?> value, int tag) {
		header(tag, LIST);
		writeInt(value.size());
		for (Object element : value) {
			writeObject(element, 0);
		}
	}

	public void write(Map<?, ?> value, int tag) {
		header(tag, MAP);
		writeInt(value.size());
		for (Map.Entry<?, ?> entry : value.entrySet()) {
			writeObject(entry.getKey(), 0);
			writeObject(entry.getValue(), 1);
		}
	}

	public void write(JceStruct value, int tag) {
		header(tag, STRUCT);
		value.writeTo(this);
		header(0, END);
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	/** The wire type of a value; the reader uses it on its templates. */
	static int typeOf(Object value) {
		if (value instanceof Boolean)
			return BOOL;
		if (value instanceof String)
			return STRING;
		if (value instanceof Collection)
			return LIST;
		if (value instanceof Map)
			return MAP;
		if (value instanceof JceStruct)
			return STRUCT;
		throw new IllegalArgumentException("no JCE type for " + value);
	}

	private void writeObject(Object value, int tag) {
		switch (typeOf(value)) {
		case BOOL:
			write(((Boolean) value).booleanValue(), tag);
			break;
		case STRING:
			write((String) value, tag);
			break;
		case LIST:
			write((Collection<?>) value, tag);
			break;
		case MAP:
			write((Map<?, ?>) value, tag);
			break;
		default:
			write((JceStruct) value, tag);
			break;
		}
	}

	private void header(int tag, int type) {
		bytes.write(tag);
		bytes.write(type);
	}

	private void writeInt(int v) {
		bytes.write(v >>> 24);
		bytes.write(v >>> 16);
		bytes.write(v >>> 8);
		bytes.write(v);
	}
}
