/*
 * Declares an Activity subclass that adds no fields or behaviour.
 */
package com.zenriRo;

import android.app.Activity;

public class WBShareActivity extends Activity{
}
