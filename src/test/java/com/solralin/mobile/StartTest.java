package com.solralin.mobile;

import static org.junit.Assert.assertEquals;

import com.solralin.mobile.activities.IAAMainActivity;
import com.solralin.mobile.activities.IAAProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void newUserStartEndsOnProfile() {
        IAAMainActivity main = Robolectric.buildActivity(IAAMainActivity.class).setup().get();
        assertEquals(IAAProfileActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }
}
