/*
 * Callback receiving the text read from a scanned QR code.
 */
package com.dorritix.gym.util.qr;

public interface ICSScanQrResult {
    void onQrResult(String text);
}
