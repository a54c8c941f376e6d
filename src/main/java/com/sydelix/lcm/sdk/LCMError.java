/*
 * Pairs each error kind with a fixed numeric code and default text, and wraps one kind together
 * with an HTTP status and a message. The type-only constructor takes the kind's default text and
 * sets the status to -1. The HttpError constructor takes the status only when a response exists
 * and gets its text from MessageUtils.
 */
package com.sydelix.lcm.sdk;

import com.sydelix.lcm.base.utils.MessageUtils;
import com.sydelix.lcm.http.exception.HttpError;

/**
 * An error handed to the host. It carries its type's code and message; one built from an
 * HttpError keeps the HTTP status (-1 when there was no response) and the server's message.
 */
public class LCMError {

    /**
     * The codes are compared with HTTP statuses in LCMSDK, so none of them is an HTTP status.
     */
    public enum ErrorType {
        /**
         * Codes are grouped by thousands: 1xxx network, 2xxx auth and session, 3xxx bank, 4xxx
         * announcement and agreement, 6xxx real-name registration.
         */
        LCM_NETWORK_ERROR(1001, "Network is not available."),
        AUTH_STORE_TYPE_ERROR(2001, "Init failed: store type not available."),
        AUTH_STORE_PROVIDER_ERROR(2002, "Init failed: store provider not available."),
        AUTH_STORE_CREDENTIAL_ERROR(2003, "Could not get the store credential."),
        AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT(2004, "No Google account is signed in."),
        AUTH_SESSION_ERROR(2005, "Session error."),
        AUTH_SESSION_OCCUPIED(2006, "The session is in use on another device."),
        AUTH_USER_FREEZE_TEMPORARY(2007, "The user is frozen for a while."),
        AUTH_USER_FREEZE_PERMANENT(2008, "The user is frozen."),
        AUTH_GET_ALL_USER_IDS_ERROR(2009, "Could not get the user ids."),
        AUTH_RESET_USER_ERROR(2010, "Could not reset the user."),
        AUTH_SWITCH_USER_ERROR(2011, "Could not switch the user."),
        BANK_REPAY_ERROR(3001, "Repay failed."),
        ANNOUNCEMENT_NONE_ERROR(4001, "No announcement."),
        ANNOUNCEMENT_ERROR(4002, "Could not get the announcement."),
        AGREEMENT_ERROR(4003, "Could not get the agreement."),
        REAL_NAME_CANCEL_AND_CAN_SKIP(6002, "Real-name registration cancelled; it may be skipped."),
        REAL_NAME_CANCEL_AND_NOT_SKIP(6003, "Real-name registration cancelled; it may not be skipped.");

        private final int errorCode;
        /**
         * There is no getter for this field; LCMError's type-only constructor reads it directly,
         * which Java allows because the enum is nested in that class.
         */
        private final String errorMsg;

        ErrorType(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private final ErrorType errorType;
    private final int httpStatus;
    private final String errorMsg;

    public LCMError(ErrorType errorType) {
        this.errorType = errorType;
        this.httpStatus = -1;
        this.errorMsg = errorType.errorMsg;
    }

    /**
     * The type's default message is not used here, and error must not be null because it is
     * dereferenced at once.
     */
    public LCMError(HttpError error, ErrorType errorType) {
        this.errorType = errorType;
        // A 404 response gives 404; an error without a response gives -1, the same value as the
        // type-only constructor.
        this.httpStatus = error.hasNetworkResponse() ? error.networkCode() : -1;
        this.errorMsg = MessageUtils.getErrorMsgFromHttpError(error);
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * This is always the type's fixed code, never the HTTP status; getHttpStatus returns the
     * status.
     */
    public int getErrorCode() {
        return errorType.getErrorCode();
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // For example, new LCMError(LCM_NETWORK_ERROR) prints LCMError{type=LCM_NETWORK_ERROR,
        // code=1001, httpStatus=-1, message=Network is not available.}
        return "LCMError{type=" + errorType + ", code=" + errorType.getErrorCode()
                + ", httpStatus=" + httpStatus + ", message=" + errorMsg + "}";
    }
}
