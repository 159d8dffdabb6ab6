/*
 * Builds XML request strings by wrapping an object in a root element with XMLHelper's XStream, and
 * parses XML replies into CrmDataWrap or CameraInfoWrap. Every call creates a new XMLHelper, so
 * aliases registered in one call never carry into another.
 */
package com.seldeno.homeca.common.services;

import android.text.TextUtils;

import com.seldeno.homeca.common.util.XMLHelper;

public class WebParamWraper {
    /**
     * Only prepends a declaration naming GBK; it does not itself encode the text.
     */
    public static String fixHeader(String s) {
        return "<?xml version=\"1.0\" encoding=\"GBK\"?>" + s;
    }

    public static String wrapParam(Object obj) {
        return wrapParam(obj, "");
    }

    /**
     * An empty alias leaves the object's element name to XStream's default. The implicit
     * collection on Root's helper field puts its items directly under root, with no wrapping
     * element.
     */
    public static String wrapParam(Object obj, String alias) {
        XMLHelper xh = new XMLHelper();
        xh.getXstream().alias("root", Root.class);

        if (!TextUtils.isEmpty(alias))
            xh.getXstream().alias(alias, obj.getClass());

        xh.getXstream().addImplicitCollection(Root.class, "helper");
        Root r = new Root(obj);
        return fixHeader(xh.toXMLCompact(r));
    }

    public static String wrapvioViolation(Object obj) {
        return wrapParam(obj, "vioViolation");
    }


    public static String wrapQueryCondition(Object o) {
        return wrapParam(o, "queryCondition");
    }

    public static String wrapWriteCondition(Object o) {
        return wrapParam(o, "writeCondition");
    }


    public static CrmDataWrap parseCrmData(String s) {
        XMLHelper xh = new XMLHelper();
        xh.getXstream().alias("root", CrmDataWrap.class);
        // Each row element in the reply is read as a CrmData object.
        xh.getXstream().alias("row", CrmData.class);
        return (CrmDataWrap) xh.fromXML(s);
    }

    public static CameraInfoWrap parseCameraInfo(String s) {
        XMLHelper xh = new XMLHelper();
        xh.getXstream().alias("root", CameraInfoWrap.class);
        return (CameraInfoWrap) xh.fromXML(s);
    }
}
