/*
 * Holds one account's details as twelve public strings, which ResultCode and NewUserLoginDao fill
 * directly, field by field. The JsonParseInterface methods are empty or return null, so no object
 * is built from JSON through that interface.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class YxfUserInfo implements JsonParseInterface, Serializable {
    private static final String TAG = "-----YxfUserInfo-----";

    /**
     * Filled from the reply key "id" in ResultCode and from the column userid in NewUserLoginDao.
     */
    public String uid;
    public String email;
    public String flag;
    public String gameid;
    public String memkey;
    public String mobile;
    public String nickname;
    public String password;
    public String username;
    public String headImg;

    /**
     * Set from the gameusername and gameuserid columns by NewUserLoginDao; the ResultCode parsers
     * leave them null.
     */
    public String gameUsername;
    public String gameUserid;

    @Override
    public String toString() {
        // Prints all twelve fields, password and memkey included, and shows unset fields as null.
        return "YxfUserInfo{" +
                "uid='" + uid + '\'' +
                ", email='" + email + '\'' +
                ", flag='" + flag + '\'' +
                ", gameid='" + gameid + '\'' +
                ", memkey='" + memkey + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickname='" + nickname + '\'' +
                ", password='" + password + '\'' +
                ", username='" + username + '\'' +
                ", headImg='" + headImg + '\'' +
                ", gameUsername='" + gameUsername + '\'' +
                ", gameUserid='" + gameUserid + '\'' +
                '}';
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShotName() {
        return null;
    }

}
