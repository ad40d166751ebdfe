/*
 * Write-only Gson request body that pairs a user number with a post id sent under the lower-case
 * JSON key postid.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class UserRequest
{
    @SerializedName("userNo")
    private String userNo;

    @SerializedName("postid")
    private String postid;

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
