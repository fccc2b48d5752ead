// Stand-in for code-scanner's CodeScanner (com.budiyev.android.codescanner, served by no registry
// here): keeps its settings and the decode callback; there is no camera, so the preview shows nothing
// and nothing is decoded until something calls the callback (getDecodeCallback().onDecoded(result)).
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {
    public static final int CAMERA_BACK = -1;

    private int mCamera = CAMERA_BACK;
    private boolean mAutoFocusEnabled = true;
    private boolean mFlashEnabled;
    private DecodeCallback mDecodeCallback;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public int getCamera() {
        return mCamera;
    }

    public void setCamera(int camera) {
        mCamera = camera;
    }

    public boolean isAutoFocusEnabled() {
        return mAutoFocusEnabled;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        mAutoFocusEnabled = enabled;
    }

    public boolean isFlashEnabled() {
        return mFlashEnabled;
    }

    public void setFlashEnabled(boolean enabled) {
        mFlashEnabled = enabled;
    }

    public DecodeCallback getDecodeCallback() {
        return mDecodeCallback;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    /** No camera: there is no preview to start. */
    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void releaseResources() {
    }
}
