package com.raltalix.qsapp.camera.camerautil;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.raltalix.qsapp.camera.video.VideoEncoderCore;

/**
 * Renderer of the small press-and-hold camera view (CameraSurfaceViewMini): the same preview and
 * recording as CameraRecordRenderer, with each recording's end told to the view's listener
 * (success once the file is written, failure otherwise).
 */
public class CircleCameraRecordRenderer extends CameraRecordRenderer {

    public CircleCameraRecordRenderer(Context context, GLSurfaceView view, VideoEncoderCore.RecordVideoListener listener) {
        super(context, view);
        mListener = listener;
    }
}
