/*
 * Mutable holder for the data an invite-poster window shows: image and link URLs, a status, poster
 * style models, a time, a title and a user name. Each field has a plain getter and setter with no
 * checks or copying.
 */
package com.evvilor.liveapp.widget.window;

import com.evvilor.vlpwatchliveapp.network.rsp.InviteSharePosterRsp;

import java.util.List;

public final class WindowInfo {
    /**
     * Shown on a page only when that page's layout leaves the replacement background image
     * visible.
     */
    private String imgUrl;
    //邀请链接地址
    private String linkUrl;

    private Integer status;

    /**
     * DialogWindowView builds one page per entry and reads each page's layout, image and inviter
     * switch from it.
     */
    private List<InviteSharePosterRsp.VLCLiveSharePosterListModel> styleList;

    private String time;

    private String title;

    /**
     * Printed above a fixed invitation line on each page.
     */
    private String userName;

    public WindowInfo() {
        super();
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final Integer getStatus() {
        return status;
    }

    public final List<InviteSharePosterRsp.VLCLiveSharePosterListModel> getStyleList() {
        return styleList;
    }

    public final String getTime() {
        return time;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setImgUrl(String str) {
        imgUrl = str;
    }

    public final void setLinkUrl(String str) {
        linkUrl = str;
    }

    public final void setStatus(Integer num) {
        status = num;
    }

    public final void setStyleList(List<InviteSharePosterRsp.VLCLiveSharePosterListModel> list) {
        styleList = list;
    }

    public final void setTime(String str) {
        time = str;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setUserName(String str) {
        userName = str;
    }
}
