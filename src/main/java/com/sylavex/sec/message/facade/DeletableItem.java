/*
 * Getter and setter for the slide view attached to a list item.
 */
package com.sylavex.sec.message.facade;

import android.view.View;

public interface DeletableItem {
    public View getSldieView();

    public void setSlideView(View slideView);
}
