package com.mirivex.groupchat.mvp.data;

import java.util.List;

/**
 * Reply of the default icon and wallpaper feeds: {"result":[image url, ...]}.
 */
public class GroupImages {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
