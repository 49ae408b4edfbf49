/*
 * Carries a list of package-name strings as a single JCE struct field under tag 0. writeTo skips
 * the field when the list is null, and readFrom reads it back as optional, using a shared sample
 * list to type the elements. TShareRightsConfRsp in the same package carries a string-keyed map of
 * TShareRights under the same tag.
 */
package TelreZo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 权限配置请求结构
 */
public final class TShareRightsConfReq extends JceStruct implements Cloneable {

    //包名列表
    public ArrayList<String> packageName = null;

    public String className() {
        return "TelreZo.TShareRightsConfReq";
    }

    public String fullClassName() {
        return "TelreZo.TShareRightsConfReq";
    }

    public TShareRightsConfReq() {
    }

    public TShareRightsConfReq(ArrayList<String> packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the packageName
     */
    public ArrayList<String> getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(ArrayList<String> packageName) {
        this.packageName = packageName;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        TShareRightsConfReq t = (TShareRightsConfReq) o;
        return (JceUtil.equals(this.packageName, t.packageName));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // A null list writes nothing, so a reader sees tag 0 as absent rather than as an empty
        // list.
        if (this.packageName != null) {
            _os.write(this.packageName, 0);
        }
    }

    /**
     * Static sample list shared by all instances; its one empty-string element tells the stream
     * the element type when decoding tag 0. It is built on the first readFrom and reused after
     * that.
     */
    static ArrayList<String> cache_packageName;

    public void readFrom(JceInputStream _is) {
        if (null == cache_packageName) {
            cache_packageName = new ArrayList<String>();
            String defaultName = "";
            cache_packageName.add(defaultName);
        }
        // The cast is unchecked: the element type comes from the sample list, not from the generic
        // parameter.
        this.packageName = (ArrayList<String>) _is.read(cache_packageName, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.packageName, "packageName");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.packageName, false);
    }
}
