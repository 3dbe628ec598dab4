package com.galsatec.comm.sms;

/**
 * Receives the verification code read from an incoming text message.
 */
public interface ProcessSms {
    /**
     * SmsReceiver passes only the extracted 4 to 6 digits here, not the message text.
     */
    void processCode(String messageWithCode);
}
