/*
 * Decides which JavaScript bridge methods a web page may call, based on the page URL. A URL is
 * resolved to a 64-bit permission mask by checking three lists of match rules in order: runtime
 * entries first, then extra entries, then a fixed table of hosts. The first rule that matches
 * supplies the mask. Each bridge method name maps to a bit index, and a call is allowed when that
 * bit is set in the mask. A separate set of names is allowed for any URL. JsBridge uses the
 * singleton instance both to check each call and to see whether a page is authorized at all.
 */
package com.zenmevel.app.js;

import android.net.Uri;
import android.text.TextUtils;

import com.zenmevel.app.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

//授权管理
public class AuthrizeManger {

    static final int TYPE_HOST = 1;
    static final int TYPE_URL = 2;
    static final int TYPE_REGEX = 3;
    /**
     * Each entry's last argument is stored as expireTime but is read back as a permission mask;
     * Long.MAX_VALUE sets bits 0 to 62, so it grants every method code listed below.
     */
    private static final AuthrizationInfo[] authorizationInfos = {
            // The local address is the dev server only in a dev build; elsewhere it gets no rights.
            new AuthrizationInfo(TYPE_HOST, "192.168.1.11", Global.isDevBuild() ? Long.MAX_VALUE : 0L),
            new AuthrizationInfo(TYPE_HOST, "app.vendor.example", Long.MAX_VALUE),
            new AuthrizationInfo(TYPE_HOST, "static.vendor.example", Long.MAX_VALUE) };
    /**
     * Maps a method name to the bit index tested in the URL's permission mask; names absent from
     * both maps are refused.
     */
    private static final Map methodCodes = new HashMap();
    /**
     * Names here are allowed for any URL, including no URL; because this map is checked first,
     * "report" passes even though it also has a bit index.
     */
    private static final Map freeMethods = new HashMap();

    static {
        methodCodes.put("getNetInfo", 6);
        methodCodes.put("getMobileInfo", 7);
        methodCodes.put("setWebView", 9);
        methodCodes.put("closeWebView", 10);
        methodCodes.put("pageControl", 11);
        methodCodes.put("store", 12);
        methodCodes.put("getStoreByKey", 13);
        methodCodes.put("getAllStore", 14);
        methodCodes.put("gray", 15);
        methodCodes.put("loadByAnotherWebBrowser", 16);
        methodCodes.put("getVersion", 17);
        methodCodes.put("getStatTime", 21);
        methodCodes.put("toast", 23);
        methodCodes.put("showPics", 24);
        methodCodes.put("openNewWindow", 26);
        methodCodes.put("showErrorPage", 30);
        methodCodes.put("report", 31);
        
        freeMethods.put("report", 31);
        freeMethods.put("test", 0);
        freeMethods.put("toast", 0);
        freeMethods.put("scrollToTop", 0);
        freeMethods.put("loginCallback", 0);
        freeMethods.put("stateCallback", 0);
    }

    private static AuthrizeManger instance;

    @SuppressWarnings("rawtypes")
    private List extraInfos = new ArrayList();

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private final List runtimeInfos = Collections
            .synchronizedList(new ArrayList());

    private AuthrizeManger() {}

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    synchronized static public AuthrizeManger getInstance() {
        if (instance == null) {
            instance = new AuthrizeManger();
        }
        return instance;
    }

    public boolean isAllowed(String url, String method) {
        // "isInterfaceReady" and the free names return true before the URL is inspected, so they
        // work even when the URL is null or matches no rule.
        if (method.equals("isInterfaceReady")
                || freeMethods.containsKey(method)) {
            return true;
        }
        long permission = getPermissionBits(url);
        Integer methodCode = (Integer) methodCodes.get(method);
        if (methodCode != null) {
            // Shift binds tighter than &, so this reads bit methodCode of the mask: for getVersion
            // (17) and a mask of Long.MAX_VALUE, (mask >>> 17) & 1 is 1 and the call is allowed;
            // with a mask of 0 every coded method is refused.
            return (permission >>> methodCode & 1L) == 1L;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    public boolean isAuthorized(String url) {
        // A page counts as authorized when its URL matches a rule whose mask is non-zero;
        // unmatched URLs and URLs without a host both yield 0.
        return getPermissionBits(url) != 0L;
    }

    @SuppressWarnings("rawtypes")
    private long getPermissionBits(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Only the host is lowercased; URL and regex rules see the URL exactly as given,
                // and exact host rules must be written in lower case to match.
                String targetHost = host.toLowerCase();
                // Runtime entries are checked before extra entries and those before the fixed
                // table, so an earlier list can override a later one for the same host.
                for (Iterator i = runtimeInfos.iterator(); i.hasNext();) {
                    AuthrizationInfo info = (AuthrizationInfo) i.next();
                    if (info.matches(url, targetHost)) {
                        return info.expireTime;
                    }
                }
                for (Iterator i = extraInfos.iterator(); i.hasNext();) {
                    AuthrizationInfo info = (AuthrizationInfo) i.next();
                    if (info.matches(url, targetHost)) {
                        return info.expireTime;
                    }
                }
                for (AuthrizationInfo info : authorizationInfos) {
                    if (info.matches(url, targetHost)) {
                        return info.expireTime;
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * One match rule: a type selecting how value is compared, an optional compiled pattern, and
     * the permission mask returned on a match.
     */
    static class AuthrizationInfo {
        int type;
        String value;
        java.util.regex.Pattern pattern;
        long expireTime;

        public AuthrizationInfo() {

        }

        public AuthrizationInfo(
                 int type, String value, long expireTime) {
            this.type = type;
            this.expireTime = expireTime;
            this.value = value;
            if(this.type == AuthrizeManger.TYPE_REGEX){
                // The pattern is compiled once here, and only for regex rules; an invalid
                // expression makes this constructor throw.
                this.pattern = Pattern.compile(value);
            }
        }

        /**
         * 判断是否授权
         */
        public boolean matches(String url,String host){
            switch(type){
            case AuthrizeManger.TYPE_HOST:
                // A leading "*" turns the rule into a suffix test on the host: "*.vendor.example"
                // matches "app.vendor.example" but not "vendor.example" itself.
                if(value.startsWith("*")){
                    return host.endsWith(value.substring(1));
                } else {
                    return host != null && host.equals(value);
                }
            case AuthrizeManger.TYPE_URL:
                // URL rules demand the whole URL string to be equal, including scheme, path and
                // query.
                return url.equals(value);
            default:
                // Any type other than host or URL falls to the regex, which must match the entire
                // URL rather than a part of it.
                return pattern.matcher(url).matches();
            }
        }
    }
}
