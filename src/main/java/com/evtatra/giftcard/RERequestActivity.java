package com.evtatra.giftcard;

import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.manager.NetworkManager;

/**
 * RequestActivity's popup for a failed request: sends the new ID for the request made at the
 * RequestDate extra, with no second charge.
 */
public class RERequestActivity extends RequestActivity {
    @Override
    protected NetworkResult sendRequest(String kakaoid) {
        return NetworkManager.getInstance().reRequestItem(kakaoid, getIntent().getStringExtra("RequestDate"), item_title, item_name);
    }
}
