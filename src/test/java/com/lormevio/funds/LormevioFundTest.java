package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LormevioFundTest {

    @Test
    public void manifestCreatesTheApplicationAndItsSettingsAreRead() {
        LormevioFund app = (LormevioFund) RuntimeEnvironment.getApplication();
        assertSame(app, LormevioFund.getInstance());
        assertEquals(LormevioFund.APP_TYPE_FUND, LormevioFund.getAppType());
        assertTrue(LormevioFund.isLoanAlwaysShown());
        assertFalse(LormevioFund.isSocialSecurityApp());
        assertTrue(com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized());

        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("appType", LormevioFund.APP_TYPE_SOCIAL_SECURITY);
        assertTrue(LormevioFund.isSocialSecurityApp());
    }
}
