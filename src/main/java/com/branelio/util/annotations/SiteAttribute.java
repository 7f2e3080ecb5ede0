/*
 * Maps each view property to a setter name and its parameter types, the pair that Class.getMethod
 * needs to look up that setter by reflection.
 */
package com.branelio.util.annotations;

import android.net.Uri;
import android.view.View;

import com.branelio.circle.adapter.BeanViewAdapter;
import com.branelio.circle.widget.NetImageView;
import com.branelio.circle.widget.SwitchButton;

public enum SiteAttribute {
    /**
     * getMethod matches parameter types exactly, so Text finds only a setter declared with a
     * CharSequence parameter, not one declared with String.
     */
    Text("setText", new Class<?>[]{CharSequence.class}),
    ImageResource("setImageResource", new Class<?>[]{int.class}),
    BackgroundResource("setBackgroundResource", new Class<?>[]{int.class}),
    BackgroundColor("setBackgroundColor", new Class<?>[]{int.class}),
    OnClickListener("setOnClickListener", new Class<?>[]{View.OnClickListener.class}),
    Rating("setRating", new Class<?>[]{float.class}),
    TextColor("setTextColor", new Class<?>[]{int.class}),
    Visibility("setVisibility", new Class<?>[]{int.class}),
    Enabled("setEnabled", new Class<?>[]{boolean.class}),
    /**
     * ImageUrl takes a String while ImageUri below takes a Uri, so the two resolve to different
     * setters.
     */
    ImageUrl("setImageUrl", new Class<?>[]{String.class}),
    ImageUri("setImageUri", new Class<?>[]{Uri.class}),
    Progress("setProgress", new Class<?>[]{float.class}),
    DrawableRight("setDrawableRight", new Class<?>[]{int.class}),
    DrawableLeft("setDrawableLeft", new Class<?>[]{int.class}),
    DrawableTop("setDrawableTop", new Class<?>[]{int.class}),
    DrawableBottom("setDrawableBottom", new Class<?>[]{int.class}),
    Adapter("setAdapter", new Class<?>[]{BeanViewAdapter.class}),
    Switch("setSwitch", new Class<?>[]{boolean.class}),
    OnChangeListener("setOnChangeListener", new Class<?>[]{SwitchButton.OnChangeListener.class}),
    /**
     * The last three entries take types nested in project widget and adapter classes, so only
     * views offering those setters will match.
     */
    HitImageUrl("setHitImageUrl", new Class<?>[]{NetImageView.HitImageUrl.class});

    private String methodName;
    /**
     * getParams returns this array itself, so a caller that writes into it changes the constant
     * for every later user.
     */
    private Class<?>[] params;

    private SiteAttribute(String methodName, Class<?>[] params) {
        this.methodName = methodName;
        this.params = params;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?>[] getParams() {
        return params;
    }
}
