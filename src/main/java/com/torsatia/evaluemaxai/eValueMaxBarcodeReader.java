/*
 * Shows a camera preview over the screen near a given edit field, reads frames with ML Kit barcode
 * scanning and puts the first non-blank code into that field. startCamera builds the overlay
 * inside ui.mConstraintLayout, then asynchronously binds the back camera's preview and an analysis
 * stream to the context's lifecycle. Frames are analysed on one background thread. A successful
 * read vibrates, sets the field text, calls ui.ProcessScan and ends the session through
 * stopScanning, which the Cancel button also calls. Because stopScanning shuts the analysis
 * executor down, each reader instance serves a single scan session.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Color;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.OptIn;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class eValueMaxBarcodeReader {
    private final Context context;
    private final eValueMaxEdit targetEditField;
    private final eValueMaxUI ui;
    /**
     * A single thread runs the analyzer, so frames are decoded one at a time; shutdown() stops it.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    private FrameLayout containerOverlay;
    private PreviewView previewView;
    private Button cancelButton;
    /**
     * Set only once the CameraX provider future completes, so it is still null if stopScanning
     * runs before that.
     */
    private ProcessCameraProvider cameraProvider;
    private BarcodeScanner scanner;

    public eValueMaxBarcodeReader(Context context, eValueMaxEdit targetEditField, eValueMaxUI ui) {
        this.context = context;
        this.targetEditField = targetEditField;
        this.ui = ui;
    }

    public void startCamera() {
        // 1. Calculate overlay dimensions based on target edit field
        int[] screenPos = new int[2];
        targetEditField.getLocationOnScreen(screenPos);
        int x = screenPos[0];
        int y = screenPos[1];
        // Integer math: a 300 x 60 pixel field gives a 600 x 180 preview.
        int width = targetEditField.getWidth() * 20 / 10;   // 2x edit width
        int height = targetEditField.getHeight() * 30 / 10; // 3x edit height

        // 2. Adjust Y position relative to ui's constraint layout
        int[] uiLocation = new int[2];
        ui.mConstraintLayout.getLocationOnScreen(uiLocation);
        // The top margin is measured inside the layout the overlay joins, so the layout's screen
        // top is subtracted: a field at screen y 400 in a layout starting at 80 gets a margin of
        // 320.
        int adjustedY = y - uiLocation[1];

        // 3. Create and configure PreviewView
        previewView = new PreviewView(context);
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(width, height);
        previewParams.leftMargin = x;
        previewParams.topMargin = adjustedY;
        previewView.setLayoutParams(previewParams);

        // 4. Create Cancel Button
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setBackgroundColor(Color.parseColor("#FF4081")); // Accent color
        cancelButton.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END
        );
        buttonParams.setMargins(20, 20, 20, 40); // Right/bottom margin
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setOnClickListener(v -> stopScanning());

        // 5. Build container layout
        containerOverlay = new FrameLayout(context);
        containerOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        containerOverlay.setBackgroundColor(0xCC1A237E); // Semi-transparent dark blue
        containerOverlay.addView(previewView);
        // The overlay fills the layout. The button is added after the preview, so it is drawn on
        // top of it.
        containerOverlay.addView(cancelButton);

        // 6. Add overlay to the main container
        ui.mConstraintLayout.addView(containerOverlay);

        // 7. Initialize CameraX
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        // The listener runs on the main thread once the provider future completes, and the binding
        // and surface hookup happen there.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

                // Image analysis for barcode scanning
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setTargetResolution(new Size(1280, 720))
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

                // Initialize barcode scanner
                scanner = BarcodeScanning.getClient();

                // KEEP_ONLY_LATEST drops frames that arrive while one is still being decoded. Each
                // delivered frame goes to processImageProxy with the shared scanner.
                imageAnalysis.setAnalyzer(analysisExecutor, imageProxy ->
                        processImageProxy(scanner, imageProxy)
                );

                // Bind to lifecycle
                cameraProvider.unbindAll();
                // unbindAll first clears any earlier use cases. The cast needs context to be a
                // LifecycleOwner; if it is not, the ClassCastException is caught below and no
                // camera starts.
                cameraProvider.bindToLifecycle(
                        (LifecycleOwner) context,
                        cameraSelector,
                        preview,
                        imageAnalysis
                );

                // Connect preview to UI
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(context));
    }

    @OptIn(markerClass = ExperimentalGetImage.class)
    private void processImageProxy(BarcodeScanner scanner, ImageProxy imageProxy) {
        if (imageProxy == null || imageProxy.getImage() == null) {
            imageProxy.close();
            return;
        }

        // Passing the frame's rotation lets ML Kit read barcodes whatever the sensor orientation.
        InputImage image = InputImage.fromMediaImage(
                imageProxy.getImage(),
                imageProxy.getImageInfo().getRotationDegrees()
        );

        // Decoding is asynchronous. The frame is closed in the completion listener, which runs
        // after both success and failure, and CameraX delivers no new frame until it is closed.
        scanner.process(image)
                .addOnSuccessListener(barcodes -> {
                    // Blank raw values are skipped, and the loop breaks after the first non-blank
                    // one, so only that barcode is used.
                    for (Barcode barcode : barcodes) {
                        String rawValue = barcode.getRawValue();
                        if (rawValue != null && !rawValue.trim().isEmpty()) {
                            // Vibrate for feedback
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null && vibrator.hasVibrator()) {
                                // A 100 ms one-shot vibration at the default strength, skipped
                                // when no vibrator is present.
                                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                            }

                            // Populate target edit field
                            targetEditField.setText(rawValue.trim());

                            // Trigger UI processing
                            ui.ProcessScan(rawValue.trim());

                            // Stop scanning and clean up
                            stopScanning();
                            break;
                        }
                    }
                })
                .addOnFailureListener(Throwable::printStackTrace)
                .addOnCompleteListener(task -> imageProxy.close());
    }

    /**
     * The overlay is removed only while it is still attached, and the camera is released; a
     * second call repeats the unbind, close and executor shutdown, which have no further effect.
     */
    public void stopScanning() {
        if (containerOverlay != null && containerOverlay.getParent() != null) {
            ((ViewGroup) containerOverlay.getParent()).removeView(containerOverlay);
        }
        // Unbinding stops both preview and analysis. The null checks let Cancel end the session
        // even before the provider or scanner exists.
        if (cameraProvider != null)
            cameraProvider.unbindAll();
        if (scanner != null)
            scanner.close();
        shutdown();
    }

    public void shutdown() {
        // After shutdown a frame already queued can finish, but the executor accepts no new
        // analyzer tasks.
        analysisExecutor.shutdown();
    }
}
