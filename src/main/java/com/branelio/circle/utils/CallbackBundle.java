/*
 * Single-method callback that delivers its result as a Bundle.
 */
package com.branelio.circle.utils;

import android.os.Bundle;

public interface CallbackBundle {
	public abstract void callback(Bundle bundle);
}
