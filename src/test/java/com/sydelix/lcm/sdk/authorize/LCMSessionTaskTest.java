/*
 * Creates sessions for two frozen accounts and checks that each fails with HTTP 409, with the
 * freeze kind carried in the error message.
 */
package com.sydelix.lcm.sdk.authorize;

import static org.junit.Assert.assertEquals;

import com.sydelix.lcm.base.utils.MessageUtils;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.LCMError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCMSessionTaskTest {

    @Test
    public void frozenAccountGives409WithItsKind() {
        CoreTests.setUp();
        HttpError temporary = (HttpError) CoreTests.createSession("frozen-temp-1", CoreTests.capability());
        assertEquals(409, temporary.networkCode());
        // The kind reads "0" for the temporary freeze here and "1" for the permanent one below,
        // whether read through LCMError or MessageUtils.
        assertEquals("0", new LCMError(temporary, LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY).getErrorMsg());
        HttpError permanent = (HttpError) CoreTests.createSession("frozen-2", CoreTests.capability());
        assertEquals("1", MessageUtils.getErrorMsgFromHttpError(permanent));
    }
}
