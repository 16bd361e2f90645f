package jp.co.jalralio.ruge;

import android.content.Intent;

import org.junit.Test;

import jp.co.jalralio.ruge.activity.FirstActivity;
import jp.co.jalralio.ruge.activity.TopActivity;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchOpensFirstActivity() {
        TopActivity top = start(TopActivity.class, new Intent());
        assertEquals(FirstActivity.class.getName(), next(top).getComponent().getClassName());
    }
}
