/*
 * Stand-in for the dm7 barcode scanner view: a camera preview that decodes barcodes with
 * ZXing. startCamera() opens the back camera (Camera.open(); failures, e.g. no permission or
 * no camera, leave the view without a camera), sets a preview callback and starts the
 * preview, shown on a SurfaceView child once its surface exists. Each preview frame (NV21,
 * sized by getParameters().getPreviewSize()) is decoded with PlanarYUVLuminanceSource +
 * HybridBinarizer + MultiFormatReader; a decoded Result goes to the ResultHandler on the main
 * thread, frames without a code are ignored. stopCamera() removes the callback, stops the
 * preview and releases the camera. getCamera() returns the open camera, or null.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private static final String TAG = "ZXingScannerView";

    private final SurfaceView preview;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler resultHandler;
    private Camera camera;
    private boolean surfaceReady;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera frameCamera) {
            Result result = decode(data, frameCamera != null ? frameCamera : camera);
            if (result != null) {
                deliver(result);
            }
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            if (camera != null) {
                camera.stopPreview();
                startPreview();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }
    };

    public ZXingScannerView(Context context) {
        super(context);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(surfaceCallback);
        // Only the preview surface is added. The dm7 view also draws a viewfinder frame over it.
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * This opens the camera on the calling thread, whereas the dm7 library opens it on a
     * background thread.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot open the camera", e);
            camera = null;
        }
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(previewCallback);
        startPreview();
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        Camera opened = camera;
        camera = null;
        opened.setPreviewCallback(null);
        opened.stopPreview();
        opened.release();
    }

    public Camera getCamera() {
        return camera;
    }

    private void startPreview() {
        try {
            if (surfaceReady) {
                camera.setPreviewDisplay(preview.getHolder());
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot start the camera preview", e);
        }
    }

    private Result decode(byte[] data, Camera frameCamera) {
        if (data == null || frameCamera == null) {
            return null;
        }
        Camera.Size size;
        try {
            size = frameCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return null;
        }
        if (size == null || size.width <= 0 || size.height <= 0 || data.length < size.width * size.height) {
            return null;
        }
        try {
            // Decodes the whole frame as captured, without rotation. The dm7 view decodes only its
            // framing rectangle and rotates the data in portrait.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Every frame with a code is delivered for as long as the camera runs. The dm7 view instead
     * stops the preview after one result and waits for resumeCameraPreview, which this stub does
     * not have.
     */
    private void deliver(final Result result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handOver(result);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handOver(result);
                }
            });
        }
    }

    private void handOver(Result result) {
        ResultHandler handler = resultHandler;
        if (handler != null) {
            handler.handleResult(result);
        }
    }
}
