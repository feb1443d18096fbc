package com.dorvaza.interfaces;

import java.util.ArrayList;

/**
 * What a list task reports: onStart before the request, onEnd with success "1" or "0", the
 * server's status and message, and the items.
 */
public interface ListCallback<T> {
    void onStart();

    /**
     * ListTask never passes a null list, even when success is "0".
     */
    void onEnd(String success, String verifyStatus, String message, ArrayList<T> list);
}
