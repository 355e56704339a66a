package com.zenmevel.app.js;

import java.util.regex.Pattern;

// 授权管理

public class AuthrizeManger$AuthrizationInfo{
    int type;
    String value;
    java.util.regex.Pattern pattern;
    long expireTime;
    
    public AuthrizeManger$AuthrizationInfo() {
        
    }
    
    public AuthrizeManger$AuthrizationInfo(
             int type, String value, long expireTime) {
        this.type = type;
        this.expireTime = expireTime;
        this.value = value;
        if(this.type == AuthrizeManger.TYPE_REGEX){
            this.pattern = Pattern.compile(value);
        }
    }
    
    /**
     * 判断是否授权
     */
    public boolean matches(String url,String host){
        switch(type){
        case AuthrizeManger.TYPE_HOST:
            if(value.startsWith("*")){
                return host.endsWith(value.substring(1));
            } else {
                return host != null && host.equals(value);
            }
        case AuthrizeManger.TYPE_URL:
            return url.equals(value);
        default:
            return pattern.matcher(url).matches();
        }
    }
}
