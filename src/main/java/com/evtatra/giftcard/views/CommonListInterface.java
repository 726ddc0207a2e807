package com.evtatra.giftcard.views;

/**
 * Reports a tap on a list row's button with the row's position.
 */
public interface CommonListInterface {
	void onSelectedItemBtn(int position);
}
