/*
 * Runs a barcode scan as a small state machine on the caller's thread. The constructor builds
 * decoder hints, starts a DecodeThread and asks the camera for the first preview frame, which goes
 * to that thread's handler. The thread decodes each frame and answers this handler with
 * DECODE_SUCCEEDED or DECODE_FAILED. A failure asks for another frame, while a success hands the
 * Result to the activity and asks for none. state gates the auto-focus loop and the frame
 * requests, and quit() moves it to DONE before stopping the preview and the thread.
 */
package com.sydatix.activity.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.sydatix.activity.zxing.camera.CameraManager;
import com.sydatix.activity.zxing.xmingactivity.MipcaActivityCapture;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: preview frames go to a decode thread, and a decoded code goes to
 * {@link MipcaActivityCapture#handleDecode}. A frame that holds no code asks for the next one.
 */
public final class CaptureHandler extends Handler {

    /**
     * These what codes are shared with DecodeThread: DECODE and QUIT go to the decode thread, the
     * others come back to this handler, and the camera is asked to post AUTO_FOCUS here.
     */
    static final int DECODE = 1;
    static final int QUIT = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int AUTO_FOCUS = 5;

    /**
     * PREVIEW while frames are being requested, SUCCESS after a decode and as the start value, and
     * DONE after quit.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                          String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? new Vector<BarcodeFormat>(java.util.Collections.singleton(BarcodeFormat.QR_CODE))
                : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader calls this from the decode thread, so the viewfinder must accept points from
        // a thread other than its own.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                CaptureHandler.this.activity.bindViews().addPossibleResultPoint(point);
            }
        });
        decodeThread = new DecodeThread(activity, hints);
        decodeThread.start();
        // Must be SUCCESS here, or restartPreviewAndDecode would do nothing and no frame would
        // ever be requested.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Re-arming only in PREVIEW ends the focus loop once a code is found or the scan
                // quits.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // No new frame is requested here, so decoding stops at the first result.
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The decode thread's looper quits on this message, and join waits at most 500 ms for it
        // to end.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // Closing anyway.
        }
        // Results the decode thread posted before it stopped are dropped, so handleDecode cannot
        // run after quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * Decodes preview frames off the main thread and answers the activity's handler.
     */
    static final class DecodeThread extends Thread {
        private final MipcaActivityCapture activity;
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object lock = new Object();

        DecodeThread(MipcaActivityCapture activity, Map<DecodeHintType, Object> hints) {
            this.activity = activity;
            reader.setHints(hints);
        }

        /**
         * Blocks until run() has created the handler, because callers ask right after start(). An
         * interrupt while waiting returns null instead.
         */
        Handler getHandler() {
            synchronized (lock) {
                while (handler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            // The looper must exist before the Handler is built, since a Handler binds to the
            // current thread's looper.
            Looper.prepare();
            synchronized (lock) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == DECODE) {
                            // A DECODE message is read as the frame bytes in obj, the width in
                            // arg1 and the height in arg2.
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == QUIT) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                lock.notifyAll();
            }
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                        CameraManager.get().buildLuminanceSource(data, width, height)));
                result = reader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                // Clears the reader between frames whether or not this one decoded.
                reader.reset();
            }
            // With no handler on the activity the result is dropped. On failure obj is null.
            Handler target = activity.getHandler();
            if (target != null) {
                Message.obtain(target, result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result)
                        .sendToTarget();
            }
        }
    }
}
