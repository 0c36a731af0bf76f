package com.lormevio.ui;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrescoTmpTest {
    @Test
    public void draweeTakesUri() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        SimpleDraweeView v = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        v.setImageURI("http://127.0.0.1:1/x.png");
        v.getHierarchy().setFadeDuration(300);
        Thread.sleep(500);
        assertTrue(v.getController() != null);
    }
}
