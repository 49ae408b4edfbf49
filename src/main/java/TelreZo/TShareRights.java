/*
 * Holds one entry of share permissions, two boolean flags and two app ID strings, as a JCE struct.
 * writeTo and readFrom carry the four fields under tags 0 to 3, in the same order on both sides,
 * and TShareRightsConfRsp holds instances of it as map values. display and displaySimple print the
 * same fields into a StringBuilder. The public fields and the accessors reach the same state, so
 * either path can fill an instance before it is written.
 */
package TelreZo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 各个分享渠道的权限描述
 */
public final class TShareRights extends JceStruct implements Cloneable {

    //微信分享权限
    public boolean wx = false;

    //QQ分享权限
    public boolean qq = false;

    //QQ分享appId
    public String appId = "";

    //微信分享appId
    public String wxAppId = "";

    public String className() {
        return "TelreZo.TShareRights";
    }

    public String fullClassName() {
        return "TelreZo.TShareRights";
    }

    public TShareRights() {
    }

    public TShareRights(boolean wx, boolean qq, String appId, String wxAppId) {
        this.wx = wx;
        this.qq = qq;
        this.appId = appId;
        this.wxAppId = wxAppId;
    }

    /**
     * @return the wx
     */
    public boolean getWx() {
        return wx;
    }

    /**
     * @param wx the wx to set
     */
    public void setWx(boolean wx) {
        this.wx = wx;
    }

    /**
     * @return the qq
     */
    public boolean getQq() {
        return qq;
    }

    /**
     * @param qq the qq to set
     */
    public void setQq(boolean qq) {
        this.qq = qq;
    }

    /**
     * @return the appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @param appId the appId to set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return the wxAppId
     */
    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * @param wxAppId the wxAppId to set
     */
    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        TShareRights t = (TShareRights) o;
        // Equal only when both flags and both app IDs match, each pair compared through
        // JceUtil.equals.
        return (JceUtil.equals(this.wx, t.wx) && JceUtil.equals(this.qq, t.qq) && JceUtil.equals(this.appId, t.appId) && JceUtil.equals(this.wxAppId, t.wxAppId));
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

    /**
     * The flags are always written, at tags 0 and 1; each string is written only when non-null, so
     * a null appId leaves tag 2 out of the stream.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.wx, 0);
        _os.write(this.qq, 1);
        if (this.appId != null) {
            _os.write(this.appId, 2);
        }
        if (this.wxAppId != null) {
            _os.write(this.wxAppId, 3);
        }
    }

    /**
     * Tags here must match writeTo. Every field is read as optional, and for the flags the current
     * value is passed in as the fallback used when the tag is absent.
     */
    public void readFrom(JceInputStream _is) {
        this.wx = _is.read(this.wx, 0, false);
        this.qq = _is.read(this.qq, 1, false);
        this.appId = _is.readString(2, false);
        this.wxAppId = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.wx, "wx");
        _ds.display(this.qq, "qq");
        _ds.display(this.appId, "appId");
        _ds.display(this.wxAppId, "wxAppId");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The boolean is true for every field except the last, so a separator follows each value
        // apart from wxAppId.
        _ds.displaySimple(this.wx, true);
        _ds.displaySimple(this.qq, true);
        _ds.displaySimple(this.appId, true);
        _ds.displaySimple(this.wxAppId, false);
    }
}
