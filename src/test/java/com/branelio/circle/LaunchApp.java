package com.branelio.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Client;

/**
 * The start harness (mvn -q test -Dtest=LaunchApp): launches the manifest's launcher as a user
 * would and follows the screens it opens, printing each one's visible views and saving it as
 * target/screens/NN-Name.png. On the login screen it signs in a user registered through the
 * backend stand-in; the left menu of the main screen is opened and saved too.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private int n;

    private void show(Activity a, String what) throws Exception {
        System.out.println(Screens.dump(a));
        System.out.println("saved " + Screens.png(a, String.format("%02d-%s", ++n, what)));
    }

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity a = Screens.start(cls, launch);
        for (int step = 0; a != null && step < 6; step++) {
            show(a, a.getClass().getSimpleName());
            Activity next = null;
            for (int i = 0; i < 10 && next == null; i++) {
                Screens.idleFor(1000);
                Screens.settle();
                next = Screens.next(a);
            }
            if (next == null && a.findViewById(R.id.login_longin_btn) != null) {
                String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
                Client.registerPerson(phone, "secret1");
                ((EditText) a.findViewById(R.id.login_inputPhoneNumber_edt)).setText(phone);
                ((EditText) a.findViewById(R.id.login_inputPassWord_edt)).setText("secret1");
                a.findViewById(R.id.login_longin_btn).performClick();
                Screens.settle();
                next = Screens.next(a);
            }
            if (next == null && a instanceof com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) {
                ((com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) a).getSlidingMenu().toggle(false);
                Screens.settle();
                show(a, a.getClass().getSimpleName() + "-menu");
            }
            a = next;
        }
    }
}
