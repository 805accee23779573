// Stand-in for the identity-verification (face/OCR) SDK (internal class com.baidu.view.a): the SDK's open screens (none here).
package com.baidu.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static List<Activity> D = new ArrayList<>();
}
