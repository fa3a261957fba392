/*
 * Receives scanner broadcasts that carry a "BarcodeData" string extra, passes the trimmed barcode
 * to the eValueMaxUI given at construction, and then gives a short beep and a 100 ms vibration.
 * Intents with no extra, a null value or only whitespace are dropped with no feedback.
 */
package com.torsatia.evaluemaxai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class CipherLabScanReceiver extends BroadcastReceiver {
    private final Context appContext;
    private final int activityNo;
    private eValueMaxUI mUI;

    public CipherLabScanReceiver(Context context, eValueMaxUI UI, int activityNoValue) {
        this.appContext = context.getApplicationContext();
        this.activityNo = activityNoValue;
        this.mUI = UI;

    }

    @Override
    public void onReceive(Context contextIgnored, Intent intent) {
        if (intent == null) return;

        if (!intent.hasExtra("BarcodeData")) {
            return;
        }

        String barcode = intent.getStringExtra("BarcodeData");
        if (barcode == null || barcode.trim().isEmpty()) return;
        // The scan is processed before the beep and vibration, so an exception in ProcessScan
        // skips both.
        mUI.ProcessScan(barcode.trim());
        // Beep feedback
        ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        // Its audio track is freed once the beep is over
        new Handler(Looper.getMainLooper()).postDelayed(toneGen::release, 200);

        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is skipped when the service lookup returns null or the device has no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
