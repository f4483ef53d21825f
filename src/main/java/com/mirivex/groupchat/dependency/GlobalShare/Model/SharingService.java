package com.mirivex.groupchat.dependency.GlobalShare.Model;

/**
 * One row of the share dialog: the service's icon and its display name. The dialog picks the
 * handler by comparing the name.
 */
public class SharingService {

    public int icon;
    public String nameService;

    public SharingService(int icon, String nameService) {
        this.icon = icon;
        this.nameService = nameService;
    }
}
