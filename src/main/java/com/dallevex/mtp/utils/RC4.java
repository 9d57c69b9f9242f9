/*
 * Stateful RC4 stream cipher that XORs bytes in place with a keystream, so encrypting and
 * decrypting are the same call. setKey, which the constructor and reset also run, permutes the
 * table and zeroes the indices. Each doFinal continues the keystream where the last one stopped,
 * so both sides must feed bytes in the same order.
 */
package com.dallevex.mtp.utils;

public class RC4 {
    private byte[] engineState = null;
    private int x = 0;
    private int y = 0;
    private byte[] workingKey = null;

    private static final int STATE_LENGTH = 256;

    public RC4(byte[] key) {
        setKey(key);
    }

    public void doFinal(byte[] data) {
        doFinal(data, 0, data.length);
    }

    public void doFinal(byte[] buf, int off, int len) {
        for (int i = off; i < (off + len); i++) {
            this.x = (this.x + 1) & 0xff;
            byte xs = this.engineState[this.x];
            // Bytes are signed, but masking with 0xff keeps every index in 0 to 255; for example,
            // y = 3 and xs = -1 give 2.
            this.y = (this.y + xs) & 0xff;

            // swap
            this.engineState[this.x] = this.engineState[this.y];
            this.engineState[this.y] = xs;

            buf[i] = (byte) (this.engineState[(this.engineState[this.x] + xs) & 0xff] ^ buf[i]);
        }
    }

    public void setKey(byte[] key) {

        this.workingKey = key;

        x = 0;
        y = 0;

        if (engineState == null) {
            engineState = new byte[STATE_LENGTH];
        }

        // reset the state of the cipher.
        for (int i = 0; i < STATE_LENGTH; i++) {
            engineState[i] = (byte) i;
        }

        int keyIndex = 0;
        int j = 0;
        for (int i = 0; i < STATE_LENGTH; i++) {
            // The key must be non-empty, because key[0] is read first and keyIndex then cycles
            // modulo the key length.
            j = ((key[keyIndex] & 0xff) + engineState[i] + j) & 0xff;
            byte tmp = engineState[i];
            engineState[i] = engineState[j];
            engineState[j] = tmp;
            keyIndex = (keyIndex + 1) % key.length;
        }
    }

    public void reset() {
        setKey(this.workingKey);
    }

}
