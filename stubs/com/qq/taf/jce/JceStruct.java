// Stand-in for the JCE codec's struct base class: what a struct must do to be encoded, decoded and shown.
package com.qq.taf.jce;

public abstract class JceStruct {

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);

	public abstract void display(StringBuilder sb, int level);

	public abstract void displaySimple(StringBuilder sb, int level);
}
