/*
 * Wraps a map from string keys to TShareRights as a single JCE struct field under tag 0. writeTo
 * omits the map when it is null, and readFrom decodes it as optional, using a static one-entry
 * sample map so the stream knows both the key and the value types.
 */
package TelreZo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享权限配置返回消息
 */
public final class TShareRightsConfRsp extends JceStruct implements Cloneable {

    //值是对应的分享权限描述
    public Map<String, TShareRights> rights = null;

    public String className() {
        return "TelreZo.TShareRightsConfRsp";
    }

    public String fullClassName() {
        return "TelreZo.TShareRightsConfRsp";
    }

    public TShareRightsConfRsp() {
    }

    public TShareRightsConfRsp(Map<String, TShareRights> rights) {
        this.rights = rights;
    }

    /**
     * @return the rights
     */
    public Map<String, TShareRights> getRights() {
        return rights;
    }

    /**
     * @param rights the rights to set
     */
    public void setRights(Map<String, TShareRights> rights) {
        this.rights = rights;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        TShareRightsConfRsp t = (TShareRightsConfRsp) o;
        return (JceUtil.equals(this.rights, t.rights));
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
        // A null map writes nothing, so tag 0 is absent on the wire instead of encoded as an empty
        // map.
        if (this.rights != null) {
            _os.write(this.rights, 0);
        }
    }

    /**
     * Shared sample map holding one empty-string key mapped to a default TShareRights; the stream
     * uses that entry as the type template for keys and values, not as data.
     */
    static Map<String, TShareRights> cache_rights;

    public void readFrom(JceInputStream _is) {
        // Built on the first readFrom of any instance and then reused by every later call.
        if (null == cache_rights) {
            cache_rights = new HashMap<String, TShareRights>();
            String defaultKey = "";
            TShareRights defaultRights = new TShareRights();
            cache_rights.put(defaultKey, defaultRights);
        }
        this.rights = (Map<String, TShareRights>) _is.read(cache_rights, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.rights, "rights");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.rights, false);
    }
}
