package com.dalrovel.sdk;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video surface that XlPlayVideo builds.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }
}
