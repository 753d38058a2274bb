package com.valletec.chandaSchool;

import com.valletec.chandaSchool.api.ApiEndpoints;

/**
 * Lists the notifications that the current student sent, subject over recipient. A tap opens
 * Parent_NotificationView in its "sent" mode.
 */
public class SentFragment extends InboxFragment {

    public SentFragment() {
        box = "sent";
        party = "to";
        endpoint = ApiEndpoints.SENT;
    }
}
