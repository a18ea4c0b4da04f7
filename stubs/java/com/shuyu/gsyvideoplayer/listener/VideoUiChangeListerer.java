// Stand-in for the list video helper of the video player SDK (not served): told the state of the
// player slot of one list item, as ListVideoUtil's STATE_* numbers.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoUiChangeListerer {
    void onVideoUiChange(int status);
}
