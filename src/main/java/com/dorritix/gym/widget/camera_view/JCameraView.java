/*
 * Keeps the camera open only while both the view is resumed and its preview surface exists.
 * onResume and surfaceCreated each set their own flag and open the camera only when the other flag
 * is already set and no photo is waiting; onPause and surfaceDestroyed release it. A capture
 * decodes the JPEG, rotates it upright, stores it in captured and swaps the controls to
 * retake/confirm. Retake clears captured and restarts the preview through startPreviewCallback.
 */
package com.dorritix.gym.widget.camera_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorritix.gym.R;
import com.dorritix.gym.widget.camera_view.listener.ErrorListener;
import com.dorritix.gym.widget.camera_view.listener.JCameraListener;
import com.dorritix.gym.widget.camera_view.util.LogUtil;
import com.dorritix.gym.widget.camera_view.view.CameraView;

/**
 * A full-screen photo camera: the back camera's preview under an optional face mask, a capture
 * button and a back button. A capture shows the photo with "retake" and "use photo"; "use photo"
 * hands the bitmap to the JCameraListener. The owner calls onResume/onPause from its own, which
 * open and release the camera. Video recording is not offered.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback, CameraView {

    /**
     * Only BUTTON_STATE_ONLY_RECORDER changes what setFeatures shows, by hiding the capture
     * button.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    /**
     * Passed to confirmState and resetState, which do not read it.
     */
    private static final int TYPE_PICTURE = 1;

    private final SurfaceView previewView;
    private final ImageView photoView;
    private final View maskView;
    private final TextView tipView;
    private final View backButton;
    private final View captureButton;
    private final View retakeButton;
    private final View confirmButton;

    private Camera camera;
    /**
     * Index from findBackCamera, or -1 when no back camera was listed and the default camera was
     * opened.
     */
    private int cameraId = -1;
    /**
     * True between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs the surface to
     * exist.
     */
    private boolean surfaceReady = false;
    /**
     * With surfaceReady, gates every path into openCamera.
     */
    private boolean resumed = false;
    /**
     * Set while takePicture waits for its JPEG, so another tap or a focus request is ignored; the
     * callback, a failure or releaseCamera clears it.
     */
    private boolean capturing = false;
    /**
     * The rotated photo awaiting retake or confirm; while non-null, onResume and surfaceCreated
     * leave the camera closed so the photo stays on screen.
     */
    private Bitmap captured;
    /**
     * Reapplied by resetState to restore the capture button's visibility.
     */
    private int features = BUTTON_STATE_BOTH;

    private JCameraListener jCameraListener;
    private ErrorListener errorListener;
    private OnClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the lookups below search the inflated children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.core_widget_jcamera_view, this, true);
        previewView = findViewById(R.id.jcv_preview);
        photoView = findViewById(R.id.jcv_photo);
        maskView = findViewById(R.id.jcv_mask);
        tipView = findViewById(R.id.jcv_tip);
        backButton = findViewById(R.id.jcv_btn_back);
        captureButton = findViewById(R.id.jcv_btn_capture);
        retakeButton = findViewById(R.id.jcv_btn_retake);
        confirmButton = findViewById(R.id.jcv_btn_confirm);

        previewView.getHolder().addCallback(this);
        // Returning true consumes the whole gesture, which is what lets ACTION_UP reach this
        // listener; focus starts when the finger lifts.
        previewView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                handlerFoucs(event.getX(), event.getY());
            }
            return true;
        });
        backButton.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick(v);
        });
        captureButton.setOnClickListener(v -> takePicture());
        retakeButton.setOnClickListener(v -> resetState(TYPE_PICTURE));
        // Does nothing until a photo exists; the view stays in the confirm state after handing it
        // over.
        confirmButton.setOnClickListener(v -> {
            if (jCameraListener != null && captured != null) jCameraListener.captureSuccess(captured);
        });
    }

    /**
     * The buttons' mode: BUTTON_STATE_ONLY_CAPTURE (257), BUTTON_STATE_ONLY_RECORDER or
     * BUTTON_STATE_BOTH. Only capture is offered, so recording alone hides the capture button.
     */
    public void setFeatures(int features) {
        this.features = features;
        captureButton.setVisibility(features == BUTTON_STATE_ONLY_RECORDER ? GONE : VISIBLE);
    }

    /** Shows or hides the face mask over the preview. */
    public void setNeedMask(boolean needMask) {
        maskView.setVisibility(needMask ? VISIBLE : GONE);
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.jCameraListener = listener;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLeftClickListener(OnClickListener listener) {
        this.leftClickListener = listener;
    }

    public void onResume() {
        resumed = true;
        // Without a surface the open waits for surfaceCreated.
        if (surfaceReady && captured == null) openCamera();
    }

    public void onPause() {
        resumed = false;
        releaseCamera();
    }

    private void openCamera() {
        // onResume, surfaceCreated and startPreviewCallback can all reach here, so an open camera
        // is kept.
        if (camera != null) return;
        try {
            cameraId = findBackCamera();
            // Camera.open() returns null when there is no back camera, which the next line turns
            // into the error path.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) throw new IllegalStateException("no camera");
            // A fixed 90° turns the landscape preview for the portrait screen; takePicture rotates
            // the photo by the same angle.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // Any failed step releases the half-opened camera so a later openCamera can start
            // over, then reports the error.
            LogUtil.d("open camera failed: " + e);
            releaseCamera();
            if (errorListener != null) errorListener.onError();
        }
    }

    /**
     * One CameraInfo is reused for every query; the first back-facing index in enumeration order
     * wins.
     */
    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return -1;
    }

    private void releaseCamera() {
        if (camera == null) return;
        // Errors while stopping are swallowed so release below still runs and camera is cleared.
        try {
            camera.stopPreview();
            camera.setPreviewCallback(null);
        } catch (Exception ignored) {
        }
        camera.release();
        camera = null;
        // A released camera delivers no pending picture callback, so the flag must reset here or
        // capture would stay blocked.
        capturing = false;
    }

    private void takePicture() {
        // capturing is set before the call, so a quick double tap takes one photo.
        if (camera == null || capturing) return;
        capturing = true;
        try {
            // Only the JPEG callback is given; the camera stops its preview after a shot, so it
            // must be restarted before the next one.
            camera.takePicture(null, null, (data, cam) -> {
                capturing = false;
                // A missing or undecodable JPEG reports the error and restarts the preview so the
                // user can shoot again.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    if (errorListener != null) errorListener.onError();
                    startPreviewCallback();
                    return;
                }
                // The sensor is landscape: turn the photo upright for the portrait screen.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // The rotation swaps width and height, e.g. a 4000×3000 capture becomes 3000×4000;
                // filter true smooths the resampling.
                captured = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The photo covers the stopped preview; the camera stays open until onPause or
                // surfaceDestroyed.
                showPicture(captured, true);
                confirmState(TYPE_PICTURE);
            });
        } catch (Exception e) {
            capturing = false;
            LogUtil.d("capture failed: " + e);
            if (errorListener != null) errorListener.onError();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Mirrors onResume: opens only if onResume already ran and no photo is waiting.
        surfaceReady = true;
        if (resumed && captured == null) openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The camera must stop using the surface before it goes away.
        surfaceReady = false;
        releaseCamera();
    }

    @Override
    public void showPicture(Bitmap bitmap, boolean isVertical) {
        // Portrait photos fill the view by cropping; other photos fit inside it.
        photoView.setScaleType(isVertical ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        photoView.setImageBitmap(bitmap);
        photoView.setVisibility(VISIBLE);
    }

    @Override
    public void playVideo(Bitmap firstFrame, String url) {
        // No video here: the first frame is shown like a photo.
        showPicture(firstFrame, true);
    }

    @Override
    public void stopVideo() {
        // The photo view also shows playVideo's first frame, so hiding it ends that display.
        photoView.setVisibility(GONE);
    }

    @Override
    public void setTip(String tip) {
        tipView.setText(tip);
    }

    @Override
    public void startPreviewCallback() {
        // openCamera starts the preview itself, hence the return after it.
        if (camera == null) {
            if (resumed && surfaceReady) openCamera();
            return;
        }
        try {
            camera.startPreview();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError();
        }
    }

    @Override
    public boolean handlerFoucs(float x, float y) {
        // The tap position is not passed on; the camera chooses its own focus area.
        if (camera == null || capturing) return false;
        try {
            // With a null callback the focus result is not awaited.
            camera.autoFocus(null);
            return true;
        } catch (Exception e) {
            // false tells the caller autofocus could not be started.
            return false;
        }
    }

    @Override
    public void confirmState(int type) {
        // The type argument is not read; the same controls switch for every call.
        backButton.setVisibility(GONE);
        captureButton.setVisibility(GONE);
        tipView.setVisibility(GONE);
        retakeButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    @Override
    public void resetState(int type) {
        captured = null;
        photoView.setImageBitmap(null);
        photoView.setVisibility(GONE);
        retakeButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        // setFeatures brings the capture button back unless the mode is recorder-only;
        // startPreviewCallback then restarts the stopped preview or reopens a closed camera.
        setFeatures(features);
        startPreviewCallback();
    }
}
